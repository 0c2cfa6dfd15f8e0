/*
 * First step of profile setup: tapping the male or female image records 0 or 1 and enables the
 * next button. Next copies the choice into UserBean.GENDER and opens SetBirthdayActivity. Back
 * resets the gender, birthday and single-start fields in UserBean, closes this screen and opens
 * HomeActivity.
 */
package com.ralvavex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavex.R;
import com.ralvavex.application.KLApplication;
import com.ralvavex.bean.UserBean;

/**
 * 设置性别
 */
public class SetSexActivity extends BaseActivity implements View.OnClickListener{
    private TextView title;
    private ImageView male, female; //男，女
    private Button next_btn;
    /**
     * -1 means no choice yet; setSex is the only place this value changes.
     */
    private int gender = -1; //0:男,1:女

    @Override
    protected void initView() {
        KLApplication.addActivity(this);
        title= findViewById(R.id.title);
        male= findViewById(R.id.male);
        female= findViewById(R.id.female);
        next_btn= findViewById(R.id.next_btn);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.male).setOnClickListener(this);
        findViewById(R.id.female).setOnClickListener(this);
        findViewById(R.id.next_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.male:
                setSex(true);
                break;
            case R.id.female:
                setSex(false);
                break;
            case R.id.back:
                // Leaving from the first step discards all three answers the setup flow collects,
                // so a later run starts empty.
                UserBean.GENDER = -1;
                UserBean.BIRTHDAY = "";
                UserBean.SINGLE_START = "";
                finish();
                jumpActivity(HomeActivity.class);
                break;
            case R.id.next_btn:
                UserBean.GENDER = gender;
                jumpActivity(SetBirthdayActivity.class);
                break;
        }
    }

    /**
     * 选择性别
     * @param isMale 是否为男
     */
    private void setSex(boolean isMale) {
        // Each branch marks one image selected and the other normal, so switching choices keeps
        // exactly one highlighted. Both branches enable the next button.
        if (isMale) {
            male.setImageResource(R.mipmap.male_icon_selected);
            female.setImageResource(R.mipmap.female_icon_normal);
            gender = 0;
        } else {
            female.setImageResource(R.mipmap.female_icon_selected);
            male.setImageResource(R.mipmap.male_icon_normal);
            gender = 1;
        }
        next_btn.setBackground(mContext.getResources().getDrawable(R.drawable.next_btn_selected_bg));
        next_btn.setEnabled(true);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_set_sex;
    }
}
