/*
 * Full-screen launch logo. After a short delay it routes to the intro, home or login screen, based
 * on saved install and login state, then closes itself.
 */
package com.ralvavex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.ralvavex.R;
import com.ralvavex.utils.SPUtil;

public class LogoActivity extends Activity {

    /**
     * Holds the delayed routing task so onDestroy can remove it.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_logo);

        // After 1.5 s, the first launch goes to SplashActivity. Later launches go to the home
        // screen when the saved user_id is above 0, otherwise to login. Leaving before then
        // cancels it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every branch assigns an intent, so startActivity always receives one.
                Intent intent = null;
                if (SPUtil.getBoolean("is_first_install", true)) {
                    // The flag is cleared before leaving, so the intro is shown once per install.
                    SPUtil.putBoolean("is_first_install", false);
                    intent = new Intent(getApplicationContext(), SplashActivity.class);
                } else {
                    long userId = SPUtil.getLong("user_id", 0L);
                    if (userId > 0) {
                        intent = new Intent(getApplicationContext(), HomeActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), LoginActivity.class);
                    }
                }
                startActivity(intent);
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }
}
