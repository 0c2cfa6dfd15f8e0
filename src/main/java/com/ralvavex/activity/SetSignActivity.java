/*
 * Edits the personal signature: the field is prefilled from the "sign" intent extra, and a counter
 * shows the current length against 50. Saving posts the trimmed text as a String event on the
 * default EventBus and closes the screen. An empty or whitespace-only entry shows a toast and
 * keeps the screen open.
 */
package com.ralvavex.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvavex.R;
import com.ralvavex.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置签名
 */
public class SetSignActivity extends BaseTitleActivity implements View.OnClickListener {
    private EditText user_sign;
    private TextView user_sign_num;

    @Override
    protected void initView() {
        user_sign = findViewById(R.id.user_sign);
        user_sign_num = findViewById(R.id.user_sign_num);

        user_sign.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the length from the field itself, so typing "hello" shows "5/50".
                user_sign_num.setText(user_sign.getText().length() +"/50");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        findViewById(R.id.save).setOnClickListener(this);

        // initData runs after the watcher is attached, so setting the prefilled text also updates
        // the counter.
        initData();
    }

    private void initData () {
        String sign = getIntent().getStringExtra("sign");
        if (!TextUtils.isEmpty(sign)) {
            user_sign.setText(sign);
            // Places the cursor at the end of the prefilled text.
            user_sign.setSelection(user_sign.length());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.save) {
            String sign = user_sign.getText().toString().trim();
            if (!TextUtils.isEmpty(sign)) {
                // Subscribers to String events receive the trimmed text, so "  hi " arrives as
                // "hi".
                EventBus.getDefault().post(sign);
                finish();
            } else {
                ToastUtil.showShort(mContext, "签名为空哦！");
            }
        }
    }

    @Override
    public String getTitleContent() {
        return "个性签名";
    }

    @Override
    public int setContentView() {
        return R.layout.activity_set_sign;
    }
}
