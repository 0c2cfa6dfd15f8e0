/*
 * Base for screens with a title bar: onCreate puts the subclass's getTitleContent text into the
 * title view and routes clicks on the back view to onClick, which finishes the screen.
 */
package com.ralvavex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvavex.R;

/**
 * 带标题栏的界面：标题取自 getTitleContent，返回键关闭界面。
 * 子类的 onClick 先调用 super.onClick。
 */
public abstract class BaseTitleActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(getTitleContent());
        // The activity itself is the listener, so any subclass overriding onClick receives back
        // clicks too.
        findViewById(R.id.back).setOnClickListener(this);
    }

    public abstract String getTitleContent();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
