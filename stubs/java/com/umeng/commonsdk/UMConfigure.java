// Stand-in for the Umeng analytics SDK (com.umeng.commonsdk): nothing is sent; calls are logged.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static final String TAG = "UMConfigure";
    private static String appKey;

    public static void preInit(Context context, String appkey, String channel) {
        appKey = appkey;
        Log.d(TAG, "preInit key=" + appkey + " channel=" + channel);
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.d(TAG, "init key=" + appKey + " deviceType=" + deviceType);
    }
}
