/*
 * Reads and writes boolean and string values in one private SharedPreferences file named by
 * SP_NAME. Writes use apply, so they update memory at once and reach disk asynchronously.
 */
package com.braredor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取（文件名 sp_common）
 */
public class SpUtil {

    private static final String SP_NAME = "sp_common";

    private static SharedPreferences sp(Context context) {
        // Going through the application context lets any Context be passed in while every call
        // reads the same file.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** 默认 false */
    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    /** 默认 true */
    public static boolean getBooleanNormalTrue(Context context, String key) {
        // Unlike getBoolean, a key that was never saved reads as true here.
        return sp(context).getBoolean(key, true);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
