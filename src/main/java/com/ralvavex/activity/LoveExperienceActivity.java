/*
 * Shows a paid "love experience" screen: a server list of entries, each an image and a voice file,
 * fills a row of seven horizontal icons, and seven voice buttons play those entries back one by
 * one. The start button opens a web payment page. An order number kept in SPUtil under "order" is
 * then checked with the server. A reply code of 2000 swaps the purchase view for the paid view and
 * fills the seven user icons with the same images. The check runs once after the list first loads
 * and again on every later onResume.
 */
package com.ralvavex.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvavex.Listener.KLSimpleListener;
import com.ralvavex.R;
import com.ralvavex.bean.LoveExperienceBean;
import com.ralvavex.bean.UserBean;
import com.ralvavex.http.KLHttpManager;
import com.ralvavex.http.UrlManager;
import com.ralvavex.manager.MediaManager;
import com.ralvavex.utils.KLLog;
import com.ralvavex.utils.KLUtils;
import com.ralvavex.utils.SPUtil;
import com.ralvavex.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 爱情体验
 */
public class LoveExperienceActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout pay_view;//购买的视图
    private TextView original_price;
    private ImageView bg;//已购买的背景
    private RelativeLayout paid_view;//已经购买的视图

    private CircleImageView HorizontalIcon1,HorizontalIcon2, HorizontalIcon3, HorizontalIcon4, HorizontalIcon5,HorizontalIcon6, HorizontalIcon7;  //体验中的横向头像
    private CircleImageView user_icon1, user_icon2, user_icon3, user_icon4, user_icon5, user_icon6, user_icon7;    //已经购买的视图 - 用户头像
    private RelativeLayout mul_user_icon_view;

    /**
     * Entries from the love list in server order. Index i feeds horizontal icon i, user icon i and
     * voice button i+1, so the three lists must stay in the same order.
     */
    private List<LoveExperienceBean> loveExperienceBeanList = new ArrayList<>();
    private List<CircleImageView> horizontalIconList = new ArrayList<>();
    private List<CircleImageView> userIconList = new ArrayList<>();
    /**
     * True until the first onResume. That first resume skips the order check because getLoveList
     * runs it once entries exist, so the paid view is not filled from an empty list.
     */
    private boolean isFirstRequestLoveList = true;

    @Override
    protected void initView() {
        pay_view = findViewById(R.id.pay_view);//购买的视图
        original_price = findViewById(R.id.original_price);
        bg = findViewById(R.id.bg);
        paid_view = findViewById(R.id.paid_view);//已经购买的视图

        original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
        HorizontalIcon1 = findViewById(R.id.icon1);
        HorizontalIcon2 = findViewById(R.id.icon2);
        HorizontalIcon3 = findViewById(R.id.icon3);
        HorizontalIcon4 = findViewById(R.id.icon4);
        HorizontalIcon5 = findViewById(R.id.icon5);
        HorizontalIcon6 = findViewById(R.id.icon6);
        HorizontalIcon7 = findViewById(R.id.icon7);


        user_icon1 = findViewById(R.id.user_icon1);
        findViewById(R.id.single_voice1).setOnClickListener(this); //播放语音
        user_icon2 = findViewById(R.id.user_icon2);
        findViewById(R.id.single_voice2).setOnClickListener(this);//播放语音
        user_icon3 = findViewById(R.id.user_icon3);
        findViewById(R.id.single_voice3).setOnClickListener(this);//播放语音
        user_icon4 = findViewById(R.id.user_icon4);
        findViewById(R.id.single_voice4).setOnClickListener(this);//播放语音
        user_icon5 = findViewById(R.id.user_icon5);
        findViewById(R.id.single_voice5).setOnClickListener(this);//播放语音
        user_icon6 = findViewById(R.id.user_icon6);
        findViewById(R.id.single_voice6).setOnClickListener(this);//播放语音
        user_icon7 = findViewById(R.id.user_icon7);
        findViewById(R.id.single_voice7).setOnClickListener(this);//播放语音

        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.start_experience_btn).setOnClickListener(this);

        initData();
    }

    private void initData(){
        // Icons are added in layout order 1 to 7, matching the server index: entry 0 lands on
        // icon1 and entry 6 on icon7.
        horizontalIconList.add(HorizontalIcon1);
        horizontalIconList.add(HorizontalIcon2);
        horizontalIconList.add(HorizontalIcon3);
        horizontalIconList.add(HorizontalIcon4);
        horizontalIconList.add(HorizontalIcon5);
        horizontalIconList.add(HorizontalIcon6);
        horizontalIconList.add(HorizontalIcon7);

        userIconList.add(user_icon1);
        userIconList.add(user_icon2);
        userIconList.add(user_icon3);
        userIconList.add(user_icon4);
        userIconList.add(user_icon5);
        userIconList.add(user_icon6);
        userIconList.add(user_icon7);

        // The request starts only after both icon lists are built, since its callback indexes into
        // horizontalIconList.
        getLoveList();
    }

    /**
     * 获取恋爱列表
     */
    private void getLoveList(){
        KLHttpManager.getLoveList(new KLSimpleListener() {
            @Override
            public void onSuccessRequest(JSONObject object) {
                // Only code 1 counts as success. Any other code, or a missing data array, leaves
                // the screen untouched and skips the order check.
                if (1 == object.optInt("code")) {
                    JSONArray array = object.optJSONArray("data");
                    if (array != null) {
                        for (int i = 0;i<array.length();i++) {
                            // Entry i is loaded into horizontal icon i and appended to the bean
                            // list. A reply of three entries fills icon1 to icon3 and leaves the
                            // other four icons as the layout defines them.
                            JSONObject itemObj = (JSONObject) array.opt(i);
                            String image = itemObj.optString("image");
                            String voiceFile = itemObj.optString("voicefile");
                            Glide.with(mContext).load(image).into(horizontalIconList.get(i));
                            loveExperienceBeanList.add(new LoveExperienceBean(image, voiceFile));
                        }

                        // Checking the saved order here, after the beans exist, lets a user who
                        // already paid see the paid view with images on first open. An empty
                        // string means no order and sends no request.
                        String  orderNo = SPUtil.getString("order","");
                        if(!TextUtils.isEmpty(orderNo)){
                            checkOrderInfo(orderNo);
                        }
                    }
                }
            }

            @Override
            public void onErrorRequest(String error) {

            }
        });
    }

    /**
     * 设置爱情体验的用户
     */
    private void setLoveExperienceUser(){
        // An empty list loads no images and leaves the user icons as laid out.
        if(loveExperienceBeanList == null){
            return;
        }

        for (int i = 0;i<loveExperienceBeanList.size();i++) {
            LoveExperienceBean loveExperienceBean = loveExperienceBeanList.get(i);
            Glide.with(mContext).load(loveExperienceBean.getImage()).into(userIconList.get(i));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.single_voice1:

                // Each voice button plays the entry at its own number minus one. The size check
                // makes a tap do nothing when the list is shorter, for example before the request
                // returns.
                if(loveExperienceBeanList != null && loveExperienceBeanList.size() > 0 && loveExperienceBeanList.get(0) != null){
                    MediaManager.playSound(mContext,loveExperienceBeanList.get(0).getVoiceFile());
                }

                break;
            case R.id.single_voice2:
                if(loveExperienceBeanList != null && loveExperienceBeanList.size() > 1 && loveExperienceBeanList.get(1) != null){

                    MediaManager.playSound(mContext,loveExperienceBeanList.get(1).getVoiceFile());
                }

                break;
            case R.id.single_voice3:
                if(loveExperienceBeanList != null && loveExperienceBeanList.size() > 2 && loveExperienceBeanList.get(2) != null){
                    MediaManager.playSound(mContext,loveExperienceBeanList.get(2).getVoiceFile());
                }
                break;
            case R.id.single_voice4:
                if(loveExperienceBeanList != null && loveExperienceBeanList.size() > 3 && loveExperienceBeanList.get(3) != null){
                    MediaManager.playSound(mContext,loveExperienceBeanList.get(3).getVoiceFile());
                }
                break;
            case R.id.single_voice5:
                if(loveExperienceBeanList != null && loveExperienceBeanList.size() > 4 && loveExperienceBeanList.get(4) != null){
                    MediaManager.playSound(mContext,loveExperienceBeanList.get(4).getVoiceFile());
                }
                break;
            case R.id.single_voice6:
                if(loveExperienceBeanList != null && loveExperienceBeanList.size() > 5 && loveExperienceBeanList.get(5) != null){
                    MediaManager.playSound(mContext,loveExperienceBeanList.get(5).getVoiceFile());
                }
                break;
            case R.id.single_voice7:
                if(loveExperienceBeanList != null && loveExperienceBeanList.size() > 6 && loveExperienceBeanList.get(6) != null){
                    MediaManager.playSound(mContext,loveExperienceBeanList.get(6).getVoiceFile());
                }
                break;
            case R.id.start_experience_btn:
                // 进入爱情体验的支付界面
                Intent intent = new Intent(this, WebViewActivity.class);
                // The payment URL carries the user id, channel, a price of 6, the subject and
                // goods id 1001. The paid view is not shown here; it appears only after a later
                // order check reports code 2000.
                intent.putExtra("jump_url",UrlManager.H5PayUrl + "&user_id=" + UserBean.USERID + "&channel="+ KLUtils.getChannel(mContext)  + "&price=6&subject=恋爱体验&goods_id=1001");
                startActivity(intent);

                break;
        }
    }

    /**
     *  开始爱情体验
     */
    private void startExperience(){

        // Zero or below under SPUtil key "user_id" means no login, so the login screen opens and
        // the paid view stays hidden.
        if(SPUtil.getLong("user_id",0) <= 0){

            jumpActivity(LoginActivity.class);
            return;
        }


        // Fills the user icons, hides the purchase view, shows the paid view and switches the
        // background. Calling it again repeats the same steps.
        setLoveExperienceUser();
        pay_view.setVisibility(View.GONE);
        paid_view.setVisibility(View.VISIBLE);
        bg.setImageResource(R.mipmap.paid_bg);
    }


    @Override
    protected void onResume() {
        super.onResume();

        KLLog.d("onResume");

        //第一次onResume时不检查订单
        if(isFirstRequestLoveList){
            // Clearing the flag first means every later resume, such as returning from the payment
            // page, rechecks the order.
            isFirstRequestLoveList = false;
            return;
        }

        String  orderNo = SPUtil.getString("order","");
        if(!TextUtils.isEmpty(orderNo)){
            checkOrderInfo(orderNo);
        }
    }

    /**
     * 检查订单
     * @param orderNo 订单号
     */
    private void checkOrderInfo(final String orderNo){

        // A network failure or any code other than 2000 leaves the purchase view in place. The
        // check runs again on the next resume while an order number is saved.
        KLHttpManager.getCheckOrder(orderNo, new KLSimpleListener() {
            @Override
            public void onSuccessRequest(JSONObject object) {
                if (2000 == object.optInt("code")) {
                    startExperience();
                }
            }

            @Override
            public void onErrorRequest(String error) {
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases MediaManager when the screen closes, after the voice buttons may have started
        // playback.
        MediaManager.release();
    }

    @Override
    public int setContentView() {
        return R.layout.activity_love_experience;
    }
}
