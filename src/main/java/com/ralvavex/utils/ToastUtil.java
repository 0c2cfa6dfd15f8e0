package com.ralvavex.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast统一管理类
 */
public class ToastUtil {

    public static void show(final Context context, final String text, final int duration) {
        // Toast needs a thread with a Looper. Off the main thread, a new thread prepares its own
        // Looper.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(context, text, duration).show();
                    // loop() blocks, so this thread keeps running after the toast is shown.
                    Looper.loop();
                }
            }).start();
        } else {
            Toast.makeText(context, text, duration).show();
        }
    }

    public static void showLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showShort(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }
}
