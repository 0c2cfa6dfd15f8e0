/*
 * Application subclass that, when the process starts, keeps the application Context for getContext
 * and initialises SPUtil before any activity runs; it also keeps a static list of activities so
 * that cleanAllActivity can finish them together.
 */
package com.ralvavex.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ralvavex.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存全局 Context，初始化 SPUtil，并记录首次登录流程中的界面
 */
public class KLApplication extends Application {

    private static Context mContext;
    private static List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        SPUtil.init(this);
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * 记录首次登录流程中打开的界面
     */
    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭记录的所有界面
     */
    public static void cleanAllActivity() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // Clearing after the loop releases the references, so a second call finishes nothing.
        activityList.clear();
    }
}
