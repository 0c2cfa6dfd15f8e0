/*
 * Wraps the one SharedPreferences file named user_info in static getters and setters; init, or any
 * constructor call, stores that file and a single shared editor in static fields, and every put
 * writes through that editor and commits at once.
 */
package com.ralvavex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SPUtil {
    private static SharedPreferences mSp;
    private static SharedPreferences.Editor mEditor;
    /**
     * Must run before any getter or setter, since they read mSp and mEditor and throw
     * NullPointerException while those are null; calling it again replaces both.
     */
    public static void init(Context context) { new SPUtil(context); } //手动初始化本工具类
    @SuppressLint("CommitPrefEdits")
    public SPUtil(Context context) {//这里面自定义保存数据的名称(调试方便)
        mSp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        mEditor = mSp.edit();
    }

    public static String getString(String key, String value){ return mSp.getString(key, value); } // Get
    public static Long getLong(String key, long value){ return mSp.getLong(key, value); }
    public static int getInt(String key, int value){ return mSp.getInt(key, value); }
    public static boolean getBoolean(String key, boolean value){ return mSp.getBoolean(key, value); }
    public static Set<String> getSetString(String key, Set<String> value){ return mSp.getStringSet(key, value); }

    /**
     * commit writes synchronously on the calling thread, and its success result is dropped here.
     */
    public static void putString(String key, String value){ mEditor.putString(key, value); mEditor.commit(); } //save
    public static void putLong(String key, Long value){ mEditor.putLong(key, value); mEditor.commit(); }
    public static void putInt(String key, int value){ mEditor.putInt(key, value); mEditor.commit(); }
    public static void putBoolean(String key, boolean value){ mEditor.putBoolean(key, value); mEditor.commit(); }
    public void putSetString(String key, Set<String> value){ mEditor.putStringSet(key, value); mEditor.commit(); }

    public static void putJsonString(String key, String value){ mEditor.putString(key, value); mEditor.commit(); } // Json
}
