/*
 * Phone-number login with an SMS verification code. Requesting a code checks the number and calls
 * the server; on success it starts a 60-second countdown that locks the resend button. Logging in
 * checks both fields, and a response with code 1 fills the static UserBean fields, saves the
 * account and user id, and moves on. The first successful login goes to SetSexActivity, and later
 * ones go to HomeActivity unless one already exists. A tip line carries two tappable links to the
 * agreement pages.
 */
package com.ralvavex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvavex.Listener.KLSimpleListener;
import com.ralvavex.R;
import com.ralvavex.bean.UserBean;
import com.ralvavex.constants.KLConstant;
import com.ralvavex.http.KLHttpManager;
import com.ralvavex.utils.KLLog;
import com.ralvavex.utils.PhoneNumUtils;
import com.ralvavex.utils.SPUtil;
import com.ralvavex.utils.ToastUtil;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private EditText mPhoneNum;
    private EditText mVerityCode;
    private TextView mGetVCode;
    private TextView mTips;
    private Button mLogin;
    /**
     * Set only after a code request succeeds, so it may be null until then.
     */
    private MyCountTimer myCountTimer;

    @Override
    protected void initView() {
        findViewById(R.id.close).setOnClickListener(this);

        mPhoneNum = findViewById(R.id.login_input_phone_num);
        mVerityCode = findViewById(R.id.login_input_verity_code);
        mGetVCode = findViewById(R.id.login_get_verity_code);
        mLogin = findViewById(R.id.login);
        mTips = findViewById(R.id.tips);

        setTipsEvent();

        // Taps on the two input fields reach onClick but match no case there.
        mPhoneNum.setOnClickListener(this);
        mGetVCode.setOnClickListener(this);
        mVerityCode.setOnClickListener(this);
        mLogin.setOnClickListener(this);
    }

    /**
     * Span indices must match the text: 6 to 10 covers the four characters after the first space,
     * and 13 to 17 covers the last four. If the wording changes, these indices must change too.
     */
    private void setTipsEvent() {
        SpannableString spannableString = new SpannableString("登陆即同意 脱单用户 和 隐私协议");
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each link has a color span and a click span over the same range. The click span opens
        // the matching agreement page in WebViewActivity.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("jump_url", "http://www.app-site.example/ralvavex_register.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Leaves the link text without an underline, so only the color marks it.
                ds.setUnderlineText(false);
            }
        }, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("jump_url", "http://www.app-site.example/ralvavex_privacy.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTips.setText(spannableString);
        // 文字变成了超链接
        mTips.setMovementMethod(LinkMovementMethod.getInstance());
        // 链接背景
        mTips.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing the screen opens the home screen unless one was already created.
            case R.id.close:
                finish();
                //没有创建HomeActivity就创建
                if (!KLConstant.HOME_ACTIVITY_CREATE) {
                    jumpActivity(HomeActivity.class);
                }
                break;
            case R.id.login:
                login();
                break;
            case R.id.login_get_verity_code:
                getVerityCode();
                break;
        }
    }

    /**
     * Turns the code button into a countdown label and restores it when time runs out.
     */
    class MyCountTimer extends CountDownTimer {

        public MyCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mGetVCode.setEnabled(false);
            // mutate keeps the grey filter on this button's drawable only, not on others that
            // share it.
            mGetVCode.getBackground().mutate().setColorFilter(0xffe8e8e8, PorterDuff.Mode.SRC);
            // Integer division rounds down, so 59999 ms left shows "重新发送(59s)".
            mGetVCode.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            mGetVCode.setEnabled(true);
            // The original background is set again, because the filtered one stays grey.
            mGetVCode.setBackground(getResources().getDrawable(R.drawable.next_btn_selected_bg));
            mGetVCode.setText("获取验证码");
        }
    }


    private void login() {
        final String phoneNum = mPhoneNum.getText().toString().trim();
        String verityCode = mVerityCode.getText().toString().trim();

        // The request is sent only with a valid phone number and a non-empty code; an invalid
        // number has its own toast from the check.
        boolean phoneOk = PhoneNumUtils.checkCompleteForPhone(this, phoneNum);
        if (phoneOk && !TextUtils.isEmpty(verityCode)) {

            KLHttpManager.login(phoneNum, verityCode, new KLSimpleListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    // Only code 1 counts as success; any other code or a null body is a failed
                    // login.
                    if(jsonObject != null && 1 == jsonObject.optInt("code")) {
                        JSONObject userInfo = jsonObject.optJSONObject("data");
                        // Fills the static UserBean fields that other screens read for the
                        // signed-in user.
                        UserBean.USERID = userInfo.optLong("user_id");
                        UserBean.USERNAME = userInfo.optString("username");
                        UserBean.VIP = userInfo.optString("vip");
                        UserBean.AVATAR = userInfo.optString("avatar");
                        UserBean.GENDER = userInfo.optInt("gender");
                        UserBean.BIRTHDAY = userInfo.optString("birthday");
                        UserBean.SINGLE_START = userInfo.optString("single_start");
                        UserBean.BIO = userInfo.optString("bio");
                        UserBean.USER_TYPE = userInfo.optString("user_type");
                        UserBean.USER_ASSESS = userInfo.optInt("user_assess");

                        long userId = userInfo.optLong("user_id");
                        // A saved user_id above 0 is what makes LogoActivity skip login on the
                        // next launch.
                        SPUtil.putString("account_value", phoneNum);
                        SPUtil.putLong("user_id", userId);

                        finish();
                        // Only the first successful login on this install goes to SetSexActivity,
                        // and then the flag is cleared.
                        if (SPUtil.getBoolean("is_first_login", true)) {
                            jumpActivity(SetSexActivity.class);
                            SPUtil.putBoolean("is_first_login", false);
                        } else {
                            finish();
                            // HomeActivity is opened only if none has been created in this process
                            // yet.
                            if (!KLConstant.HOME_ACTIVITY_CREATE) {
                                jumpActivity(HomeActivity.class);
                            }
                        }
                    } else {
                        ToastUtil.showShort(mContext, "登录失败！");
                    }

                }
                @Override
                public void onErrorRequest(String string) {
                    KLLog.d("login errorMessage == " + string);
                    ToastUtil.showShort(mContext, "登录失败！");
                }
            });

        } else if (phoneOk) {
            ToastUtil.showShort(mContext, "验证码不能为空");
        }
    }

    private void getVerityCode() {
        String phoneNum = mPhoneNum.getText().toString().trim();

        // The check runs before any request, so an invalid number never reaches the server.
        if (PhoneNumUtils.checkCompleteForPhone(this, phoneNum)) {

            KLHttpManager.getVerityCode(phoneNum, new KLSimpleListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    // The countdown starts only after the request succeeds: 60 s in total, ticking
                    // each second, until it ends or onDestroy cancels it.
                    myCountTimer = new MyCountTimer(60000, 1000);
                    myCountTimer.start();
                }
                @Override
                public void onErrorRequest(String string) {
                    KLLog.d("login getVerityCode == " + string);
                    // On failure the button stays enabled and no countdown starts.
                    ToastUtil.showShort(mContext, "获取验证码失败！");
                }
            });
        }
    }

    @Override
    public int setContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button after the screen is gone.
        if (myCountTimer != null) {
            myCountTimer.cancel();
        }
    }
}
