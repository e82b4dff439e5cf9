/*
 * Reads one application-level meta-data entry from the manifest and always returns a string, never
 * null.
 */
package com.braredor.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取清单里 application 的 meta-data
 */
public class AppKitUtil {

    /**
     * @return meta-data 的值（数字也按文字返回），没有时返回空串
     */
    public static String getAppMetaData(Context context, String key) {
        // A null context or key returns the empty result without querying the package manager.
        if (context == null || key == null) return "";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object value = metaData.get(key);
                if (value != null) {
                    // String.valueOf turns a numeric or boolean entry into its text, so an integer
                    // 5 comes back as "5".
                    return String.valueOf(value);
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Reached when the package lookup fails, when there is no meta-data bundle, or when the
        // key is absent.
        return "";
    }
}
