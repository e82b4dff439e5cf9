// Stand-in for the maker's billing and sign-in SDK (com.jk.fufeicommon): SDK set-up and the
// update check (against the config cached from the server stand-in).
package com.jk.fufeicommon.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

public class FufeiCommonUtil {
    public static void init(Context context, boolean debug) {
        FufeiCommonLogUtil.debug = debug;
        FufeiCommonLogUtil.d("init, package " + context.getPackageName());
    }

    /** The manifest meta-data value, "" when absent. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Base URL of the server, always ending in "/". */
    public static String getApiHost(Context context) {
        String host = System.getProperty("scan.api.host", "");
        if (TextUtils.isEmpty(host)) host = getMetaData(context, "API_HOST");
        return host.endsWith("/") ? host : host + "/";
    }

    /**
     * Compares the installed version with "version_code" of the cached server config and offers
     * the "update_url" when the server has a newer one. Returns whether the dialog was shown.
     */
    public static boolean checkUpdate(Activity activity) {
        String json = FufeiCommonDataUtil.getConfig(activity);
        if (TextUtils.isEmpty(json)) return false;
        try {
            JSONObject config = new JSONObject(json);
            int latest = config.optInt("version_code", 0);
            final String url = config.optString("update_url", "");
            PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            if (latest <= pi.versionCode || TextUtils.isEmpty(url) || activity.isFinishing()) {
                FufeiCommonLogUtil.d("no update: " + pi.versionCode + " >= " + latest);
                return false;
            }
            new AlertDialog.Builder(activity)
                    .setTitle("发现新版本")
                    .setMessage(config.optString("update_desc", "有新版本可以更新"))
                    .setNegativeButton("以后再说", null)
                    .setPositiveButton("立即更新", (d, w) -> {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (RuntimeException e) {
                            FufeiCommonLogUtil.e("cannot open " + url);
                        }
                    }).show();
            return true;
        } catch (Exception e) {
            FufeiCommonLogUtil.e("checkUpdate: " + e);
            return false;
        }
    }
}
