/*
 * Shows the splash layout, waits 1.5 seconds on a Handler, then opens LoginActivity and finishes
 * itself; onDestroy drops the pending post.
 */
package com.ralvavex.activity;

import android.content.Intent;
import android.os.Handler;

import com.ralvavex.R;

/**
 * 安装后首次启动的引导页，停留片刻后进入登录
 */
public class SplashActivity extends BaseActivity {

    private final Handler mHandler = new Handler();

    @Override
    public int setContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                // Finishing takes the splash off the back stack, so pressing back from login does
                // not return here.
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停留期间离开则不再进入登录
        mHandler.removeCallbacksAndMessages(null);
    }
}
