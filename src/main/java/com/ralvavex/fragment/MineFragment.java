/*
 * Builds the profile tab: a header that shows either a default view or a user avatar view, and a
 * list of four settings rows whose taps open activities. BaseFragment drives the order:
 * getLayoutId supplies the layout, initView looks up the views and gives the list a vertical
 * layout manager, and initData then fills the header and the list. Rows come from three parallel
 * arrays indexed by position, and the first row sends the user to login when no user id is stored.
 */
package com.ralvavex.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvavex.R;
import com.ralvavex.activity.AboutUsActivity;
import com.ralvavex.activity.LoginActivity;
import com.ralvavex.activity.MineSettingActivity;
import com.ralvavex.activity.SetUserInfoActivity;
import com.ralvavex.activity.SuggestActivity;
import com.ralvavex.adapter.SettingContentAdapter;
import com.ralvavex.bean.SettingContentBean;
import com.ralvavex.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示化的界面用Fragment
 */

public class MineFragment extends BaseFragment{
    private LinearLayout default_head_view,head_view;
    private ImageView user_icon;
    private TextView user_name,user_sign;
    private RecyclerView recyclerView;
    /**
     * Filled by initData from iconArr and nameArr, one bean per row, and then handed to the
     * adapter in a single call.
     */
    private List<SettingContentBean> SettingContentList = new ArrayList<>();
    /**
     * iconArr, nameArr and classArr are parallel: index i gives the icon, the label and the target
     * activity for row i, so all three must keep the same length and order; iconArr's length
     * decides how many rows are built.
     */
    private int[] iconArr = {R.mipmap.mine_user_info_icon, R.mipmap.mine_setting_icon, R.mipmap.mine_suggest_icon, R.mipmap.mine_about_icon};
    private String[] nameArr = {"个人资料", "我的设置", "意见反馈", "关于酷恋"};
    private Class[] classArr = {SetUserInfoActivity.class, MineSettingActivity.class, SuggestActivity.class, AboutUsActivity.class};


    @Override
    protected void initView(View rootView,Bundle savedInstanceState) {
        default_head_view = rootView.findViewById(R.id.default_head_view);
        head_view = rootView.findViewById(R.id.head_view);
        user_icon = rootView.findViewById(R.id.user_icon);
        user_name = rootView.findViewById(R.id.user_name);
        user_sign = rootView.findViewById(R.id.user_sign);
        recyclerView = rootView.findViewById(R.id.setting_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initData(){
        initHeadData();
        SettingContentAdapter adapter = new SettingContentAdapter(mActivity);
        recyclerView.setAdapter(adapter);

        for (int i = 0; i < iconArr.length; i++) {
            SettingContentBean bean = new SettingContentBean(iconArr[i], nameArr[i]);
            SettingContentList.add(bean);
        }
        adapter.addAllData(SettingContentList);
        adapter.setmOnItemClickListener(new SettingContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, List<SettingContentBean> mDatas) {
                // Row 0 needs a logged-in user: a stored user_id of 0 or less (0 is also the
                // default when nothing is saved) opens LoginActivity instead. For example, pos 0
                // with no saved id goes to login, while pos 2 always opens classArr[2].
                if(pos==0 && SPUtil.getLong("user_id",0) <= 0){
                    jumpActivity(LoginActivity.class);
                }else {
                    jumpActivity(classArr[pos]);
                }
            }
        });
    }

    /**
     * 设置头部数据
     */
    private void initHeadData() {

        // icon is an empty literal, so TextUtils.isEmpty is true and the default header is shown;
        // the Glide branch runs only if icon holds a non-empty URL or path.
        String icon = "";
        if(TextUtils.isEmpty(icon)){
            default_head_view.setVisibility(View.VISIBLE);
            head_view.setVisibility(View.GONE);
        }else {
            default_head_view.setVisibility(View.GONE);
            head_view.setVisibility(View.VISIBLE);
            Glide.with(this).load(icon).into(user_icon);
        }

    }

}
