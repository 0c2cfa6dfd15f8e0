/*
 * About screen with a share button and two agreement links. Each agreement link opens
 * WebViewActivity on a fixed page address, and share opens ShareActivity.
 */
package com.ralvavex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ralvavex.R;

public class AboutUsActivity extends BaseTitleActivity {

    private ImageView share;
    private ImageView user_agreement;
    private ImageView privacy_agreement;

    /**
     * Views are only wired to this click handler and are not kept in the fields.
     */
    @Override
    protected void initView() {
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);
        findViewById(R.id.privacy_agreement).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // One intent is built up front, but only the two agreement cases start it.
        Intent intent = new Intent(this, WebViewActivity.class);
        // The base class handling runs first for every click, before the cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.share:
                jumpActivity(ShareActivity.class);
                break;
            case R.id.user_agreement:
                // WebViewActivity gets the page to open through the jump_url extra.
                intent.putExtra("jump_url", "http://www.app-site.example/ralvavex_register.html");
                startActivity(intent);
                break;
            case R.id.privacy_agreement:
                intent.putExtra("jump_url", "http://www.app-site.example/ralvavex_privacy.html");
                startActivity(intent);
                break;
        }
    }

    @Override
    public String getTitleContent() {
        // The title text is shown by the titled base activity.
        return "关于酷恋";
    }

    @Override
    public int setContentView() {
        return R.layout.activity_about_us;
    }
}
