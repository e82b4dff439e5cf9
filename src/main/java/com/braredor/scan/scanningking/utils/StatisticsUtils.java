/*
 * Keeps one process-wide logger for page-exposure and click events. getInstance builds it on the
 * first call with the app's package name. Each event is written as one info log line and is not
 * sent anywhere.
 */
package com.braredor.scan.scanningking.utils;

import android.content.Context;
import android.util.Log;

/**
 * 埋点统计入口。这里代替统计 SDK：事件只写到日志（tag "StatisticsUtils"），不上报。
 * 事件号如 "10001"，value 区分同一事件的分支（"0" 表示无分支）。
 */
public class StatisticsUtils {

    private static final String TAG = "StatisticsUtils";

    //---------------------PDF 工具点击--------------------
    public static final String CODE_PDF_EXTRACT_IMAGE = "12002";
    public static final String CODE_PDF_LONG_PICTURE = "12003";
    public static final String CODE_PDF_MERGE = "12004";
    public static final String CODE_PDF_PAGE_ADJUSTMENT = "12005";
    public static final String CODE_PDF_SLIMMING = "12006";
    public static final String CODE_PDF_ENCRYPTION = "12007";
    public static final String CODE_PDF_ADD_WATER_MARK = "12008";
    public static final String CODE_PDF_SIGN = "12009";

    /**
     * volatile with double-checked locking in getInstance. The context passed on the first call
     * decides packageName, and later contexts are ignored.
     */
    private static volatile StatisticsUtils instance;
    private final String packageName;

    private StatisticsUtils(Context context) {
        // A null context leaves the name empty; otherwise the application context's package name
        // is preferred.
        packageName = context == null ? "" : context.getApplicationContext() != null
                ? context.getApplicationContext().getPackageName() : context.getPackageName();
    }

    public static StatisticsUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (StatisticsUtils.class) {
                if (instance == null) {
                    instance = new StatisticsUtils(context);
                }
            }
        }
        return instance;
    }

    /** 页面曝光 */
    public void onPageStatistics(String eventId, String value) {
        record("page", eventId, value);
    }

    /** 点击事件 */
    public void onClickStatistics(String eventId, String value) {
        record("click", eventId, value);
    }

    private void record(String kind, String eventId, String value) {
        // Null or empty event ids are dropped, and a null value logs as "0". For example,
        // onClickStatistics("12004", null) logs "<package> click 12004=0".
        if (eventId == null || eventId.isEmpty()) return;
        Log.i(TAG, packageName + " " + kind + " " + eventId + "=" + (value == null ? "0" : value));
    }
}
