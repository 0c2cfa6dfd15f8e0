/*
 * Second step of profile setup: a date picker yields a birthday string and shows the age from
 * DateUtils.birthdayToAge and the sign from DateUtils.getAstro. Next stores the string in
 * UserBean.BIRTHDAY and opens SetSingleStartActivity. Back clears that field and closes.
 */
package com.ralvavex.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ralvavex.R;
import com.ralvavex.application.KLApplication;
import com.ralvavex.bean.UserBean;
import com.ralvavex.utils.DateUtils;

/**
 * 设置生日
 */
public class SetBirthdayActivity extends BaseActivity implements View.OnClickListener{
    private DatePicker datePicker;
    private TextView age;
    private TextView constellation;
    private Button next_btn;
    private String birthday;

    @Override
    protected void initView() {
        // Registered with KLApplication alongside the other setup screens. SetSingleStartActivity
        // calls KLApplication.cleanAllActivity once the profile is saved.
        KLApplication.addActivity(this);

        next_btn= findViewById(R.id.next_btn);
        datePicker = findViewById(R.id.dpPicker);
        age= findViewById(R.id.age);
        constellation= findViewById(R.id.constellation);
        findViewById(R.id.back).setOnClickListener(this);
        next_btn.setOnClickListener(this);

        // Months are zero-based, so the picker opens on 15 July 1995. The listener is the only
        // place birthday is set, so it stays null until the user changes the date.
        datePicker.init(1995, 6, 15, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // The month is shifted to 1-based with no zero padding: picking 5 March 2000 gives
                // monthOfYear 2 and the string "2000-3-5".
                birthday =  year +"-" + (monthOfYear + 1) +"-"+dayOfMonth;
                String birth = DateUtils.birthdayToAge(birthday);
                if (!TextUtils.isEmpty(birth)) {
                    age.setText(birth+"岁");
                }
                String _constellation = DateUtils.getAstro(monthOfYear + 1,dayOfMonth);
                if (!TextUtils.isEmpty(_constellation)) {
                    constellation.setText(_constellation);
                }
                next_btn.setBackground(mContext.getResources().getDrawable(R.drawable.next_btn_selected_bg));
                next_btn.setEnabled(true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                UserBean.BIRTHDAY = "";
                finish();
                break;
            case R.id.next_btn:
                UserBean.BIRTHDAY = birthday;
                jumpActivity(SetSingleStartActivity.class);
                break;
        }
    }

    @Override
    public int setContentView() {
        return R.layout.activity_set_birthday;
    }
}
