// Stand-in for the maker's billing and sign-in SDK (com.jk.fufeicommon): customer service entry.
// There is no chat service here; it opens the SDK's feedback screen.
package com.jk.fufeicommon.utils;

import android.content.Context;

import com.jk.fufeicommon.activity.FufeiCommonFeedbackActivity;

public class FufeiCommonKFUtil {

    public static void openCustom(Context context) {
        FufeiCommonFeedbackActivity.Companion.launchActivity(context);
    }
}
