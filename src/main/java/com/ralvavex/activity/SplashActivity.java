package com.ralvavex.activity;

import android.content.Intent;
import android.os.Handler;

import com.ralvavex.R;

/**
 * 安装后首次启动的引导页，停留片刻后进入登录
 */
public class SplashActivity extends BaseActivity {

    @Override
    public int setContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                finish();
            }
        }, 1500);
    }
}
