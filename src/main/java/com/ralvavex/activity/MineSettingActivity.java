/*
 * Settings screen whose only handled action is logout: it writes 0 as the stored user id under
 * KLConstant.USERID, clears UserBean.USERID and closes the screen.
 */
package com.ralvavex.activity;

import android.view.View;

import com.ralvavex.R;
import com.ralvavex.bean.UserBean;
import com.ralvavex.constants.KLConstant;
import com.ralvavex.utils.SPUtil;

/**
 * 我的设置
 */
public class MineSettingActivity extends BaseTitleActivity {

    @Override
    protected void initView() {
        findViewById(R.id.logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first so clicks handled by the base title class still reach it.
        super.onClick(view);
        if (view.getId() == R.id.logout) {
            logout();
        }
    }

    /**
     * 退出登录
     */
    private void logout(){
        SPUtil.putLong(KLConstant.USERID, 0L);
        UserBean.USERID = 0;
        finish();
    }

    @Override
    public String getTitleContent() {
        return "我的设置";
    }

    @Override
    public int setContentView() {
        return R.layout.activity_mine_setting;
    }
}
