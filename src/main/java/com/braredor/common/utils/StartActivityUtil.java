/*
 * Starts an Activity by class and can pass parameters inside a single Bundle stored under the
 * "bundle" extra. It adds FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity, and ignores a
 * null context or class without throwing.
 */
package com.braredor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转：参数放在 "bundle" extra 里，各页面用 getIntent().getBundleExtra("bundle") 读取
 */
public class StartActivityUtil {

    public static final String EXTRA_BUNDLE = "bundle";

    public static void startActivity(Context context, Class<?> clazz) {
        startActivity(context, clazz, null);
    }

    public static void startActivity(Context context, Class<?> clazz, Bundle bundle) {
        if (context == null || clazz == null) return;
        Intent intent = new Intent(context, clazz);
        // Without a bundle no extra is added, so getBundleExtra returns null in the started page.
        if (bundle != null) {
            intent.putExtra(EXTRA_BUNDLE, bundle);
        }
        // 非 Activity 的 Context（如 Application）需要新任务栈
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
