// Stand-in for the maker's billing and sign-in SDK (com.jk.fufeicommon): its log helper.
package com.jk.fufeicommon.utils;

import android.util.Log;

public class FufeiCommonLogUtil {
    private static final String TAG = "FufeiCommon";
    /** Set by FufeiCommonUtil.init; errors are always logged. */
    static boolean debug = true;

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (debug) Log.d(TAG, String.valueOf(msg));
    }
}
