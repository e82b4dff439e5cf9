// Stand-in for the maker's billing and sign-in SDK (com.jk.fufeicommon): the account, VIP and
// switch data it keeps on the device, stored in SharedPreferences "fufei_common_data".
// Billing answers unpaid: nothing here sets the VIP flag (a test may write KEY_VIP itself).
package com.jk.fufeicommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jk.fufeicommon.bean.FufeiCommonPlanBean;

import java.util.ArrayList;
import java.util.List;

public class FufeiCommonDataUtil {
    public static final String SP_NAME = "fufei_common_data";
    /** Non-empty = signed in. */
    public static final String KEY_JWT = "jwt";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_USER_AVATAR = "user_avatar";
    /** boolean, true = VIP. Only read here. */
    public static final String KEY_VIP = "is_vip";
    /** "yyyy-MM-dd HH:mm:ss". Only read here. */
    public static final String KEY_VIP_END_DATE = "vip_end_date";
    /** boolean, the user has an auto-renewing plan. Only read here. */
    public static final String KEY_USER_IS_RENEW = "user_is_renew";
    public static final String KEY_PLAN_LIST = "plan_list";
    public static final String KEY_GUIDE_PLAN_LIST = "guide_plan_list";
    public static final String KEY_AUTO_CROP = "is_auto_crop";
    public static final String KEY_NEW_PAY = "is_new_pay";
    public static final String KEY_TIME_LIMIT_INDEX_PAY = "time_limit_index_pay";
    public static final String KEY_CONFIG = "config_json";

    static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getJWT(Context context) {
        return sp(context).getString(KEY_JWT, "");
    }

    public static String getUserId(Context context) {
        return sp(context).getString(KEY_USER_ID, "");
    }

    public static String getUserName(Context context) {
        return sp(context).getString(KEY_USER_NAME, "");
    }

    public static String getUserAvatar(Context context) {
        return sp(context).getString(KEY_USER_AVATAR, "");
    }

    /** VIP only while signed in and the stored flag is set. */
    public static boolean isVip(Context context) {
        return !TextUtils.isEmpty(getJWT(context)) && sp(context).getBoolean(KEY_VIP, false);
    }

    public static String getUserVIPEndDate(Context context) {
        return sp(context).getString(KEY_VIP_END_DATE, "");
    }

    public static boolean getUserIsRenew(Context context) {
        return sp(context).getBoolean(KEY_USER_IS_RENEW, false);
    }

    /** 自动裁剪开关, on by default. */
    public static boolean isAutoCrop(Context context) {
        return sp(context).getBoolean(KEY_AUTO_CROP, true);
    }

    public static void setIsAutoCrop(Context context, boolean autoCrop) {
        sp(context).edit().putBoolean(KEY_AUTO_CROP, autoCrop).apply();
    }

    /** 新版支付页开关 (from the server config). */
    public static boolean isNewPay(Context context) {
        return sp(context).getBoolean(KEY_NEW_PAY, false);
    }

    /** Whether the time-limited pay guide opens on the home screen (from the server config). */
    public static boolean getTimeLimitIndexPay(Context context) {
        return sp(context).getBoolean(KEY_TIME_LIMIT_INDEX_PAY, false);
    }

    public static List<FufeiCommonPlanBean.PlanData> getPlanList(Context context) {
        return readPlans(context, KEY_PLAN_LIST);
    }

    /** The guide page's plans; falls back to the normal plans when none are cached for it. */
    public static List<FufeiCommonPlanBean.PlanData> getPlanList(Context context, boolean guide) {
        if (guide) {
            List<FufeiCommonPlanBean.PlanData> list = readPlans(context, KEY_GUIDE_PLAN_LIST);
            if (!list.isEmpty()) return list;
        }
        return getPlanList(context);
    }

    private static List<FufeiCommonPlanBean.PlanData> readPlans(Context context, String key) {
        String json = sp(context).getString(key, "");
        if (TextUtils.isEmpty(json)) return new ArrayList<>();
        try {
            List<FufeiCommonPlanBean.PlanData> list = new Gson().fromJson(json,
                    new TypeToken<List<FufeiCommonPlanBean.PlanData>>() {}.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            FufeiCommonLogUtil.e("bad plan cache: " + e);
            return new ArrayList<>();
        }
    }

    // ---- written by the SDK itself ----

    public static void savePlanList(Context context, String json) {
        sp(context).edit().putString(KEY_PLAN_LIST, json).apply();
    }

    public static void saveConfig(Context context, String json, boolean newPay, boolean timeLimitIndexPay) {
        sp(context).edit().putString(KEY_CONFIG, json)
                .putBoolean(KEY_NEW_PAY, newPay)
                .putBoolean(KEY_TIME_LIMIT_INDEX_PAY, timeLimitIndexPay).apply();
    }

    public static String getConfig(Context context) {
        return sp(context).getString(KEY_CONFIG, "");
    }

    /** Sign-in on this device: stores the account, leaves the VIP state as it is. */
    public static void saveUser(Context context, String userId, String name, String avatar, String jwt) {
        sp(context).edit().putString(KEY_USER_ID, userId).putString(KEY_USER_NAME, name)
                .putString(KEY_USER_AVATAR, avatar).putString(KEY_JWT, jwt).apply();
    }

    /** Sign-out: forgets the account and its VIP state. */
    public static void clearUser(Context context) {
        sp(context).edit().remove(KEY_USER_ID).remove(KEY_USER_NAME).remove(KEY_USER_AVATAR)
                .remove(KEY_JWT).remove(KEY_VIP).remove(KEY_VIP_END_DATE).remove(KEY_USER_IS_RENEW).apply();
    }

    /** The VIP end date has passed: the flag is cleared (never set). */
    public static void clearVip(Context context) {
        sp(context).edit().putBoolean(KEY_VIP, false).apply();
    }
}
