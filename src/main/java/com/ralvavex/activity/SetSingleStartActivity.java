/*
 * Last step of profile setup: a date picker sets the single-start date. Next stores it in
 * UserBean.SINGLE_START and sends gender, birthday and that date to the server through
 * KLHttpManager.modifyUserInfo. Code 1 clears the registered setup screens and opens HomeActivity.
 * Any other code or a network error shows a failure toast and leaves the user on this step.
 */
package com.ralvavex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.ralvavex.Listener.KLSimpleListener;
import com.ralvavex.R;
import com.ralvavex.application.KLApplication;
import com.ralvavex.bean.UserBean;
import com.ralvavex.http.KLHttpManager;
import com.ralvavex.utils.SPUtil;
import com.ralvavex.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 设置单身时间
 */
public class SetSingleStartActivity extends BaseActivity implements View.OnClickListener{
    private DatePicker datePicker;
    private Button next_btn;
    private String singleStart;

    @Override
    protected void initView() {
        KLApplication.addActivity(this);
        next_btn= findViewById(R.id.next_btn);
        datePicker = findViewById(R.id.dpPicker);
        findViewById(R.id.back).setOnClickListener(this);
        next_btn.setOnClickListener(this);

        // Opens on 1 January 2020 (the month is zero-based). Only the listener sets singleStart,
        // in the same unpadded year-month-day form as the birthday, so picking that date again
        // gives "2020-1-1".
        datePicker.init(2020, 0, 1, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                singleStart =  year +"-" + (monthOfYear + 1) +"-"+dayOfMonth;
                next_btn.setBackground(mContext.getResources().getDrawable(R.drawable.next_btn_selected_bg));
                next_btn.setEnabled(true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Back clears only this step's answer; gender and birthday stay in UserBean for
                // the previous screen.
                UserBean.SINGLE_START = "";
                finish();
                break;
            case R.id.next_btn:
                UserBean.SINGLE_START = singleStart;
                save();
                break;
        }
    }

    /**
     * 保存
     */
    private void save(){
        final KLSimpleListener listener = new KLSimpleListener() {
            @Override
            public void onSuccessRequest(JSONObject response) {
                // 完善资料成功后，跳转到首页
                if (1 == response.optInt("code")) {
                    KLApplication.cleanAllActivity();
                    jumpActivity(HomeActivity.class);
                } else {
                    ToastUtil.showShort(mContext, "资料完善失败！");
                }
            }

            @Override
            public void onErrorRequest(String error) {
                ToastUtil.showShort(mContext, "资料完善失败！");
            }
        };

        // The user id comes from SPUtil key "user_id" with 0 as the default. Empty strings are
        // passed for the other profile fields.
        KLHttpManager.modifyUserInfo(SPUtil.getLong("user_id",0L),"",
                UserBean.GENDER,"",UserBean.BIRTHDAY,UserBean.SINGLE_START,"",listener);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_set_single_start;
    }
}
