// Stand-in for the maker's statistics / keep-alive SDK (com.jess.statisticslib): nothing is
// reported anywhere; set-up is only logged.
package com.jess.statisticslib.keepalive;

import android.content.Context;
import android.util.Log;

public class JkKeepAliveManager {

    public static void initTjConfig(Context context, String soft, String channel) {
        Log.d("JkKeepAlive", "initTjConfig " + context.getPackageName() + " soft=" + soft + " channel=" + channel);
    }
}
