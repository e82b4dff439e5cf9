/*
 * Decides whether a paid feature should be blocked. When the pay switch is on, a user without a
 * stored JWT, or without VIP status from FufeiCommonDataUtil, is intercepted. The switch comes
 * from the config bean set during this launch, or else from the "isPay" preference.
 */
package com.braredor.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.braredor.BaseCommonApplication;
import com.braredor.common.http.bean.ConfigBean;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;

/**
 * 会员拦截：服务端配置打开付费（isPay）时，未登录或非会员的用户被拦截。
 */
public class VipCommonUtils {

    /**
     * Null until setConfigBean is called; while null, the stored preference decides.
     */
    private static ConfigBean configBean;

    public static void setConfigBean(ConfigBean bean) {
        configBean = bean;
    }

    /**
     * 付费开关：本次启动拿到的配置优先，否则用上次存下的 "isPay"
     */
    private static boolean isPay(Context context) {
        // The config bean's isVip value is used as the pay switch here, not as the user's
        // membership.
        if (configBean != null) return configBean.isVip();
        // SpUtil.getBoolean defaults to false, so a switch that was never saved means no
        // interception.
        return SpUtil.getBoolean(context, "isPay");
    }

    /**
     * @return true 需要拦截（付费打开且 未登录 或 不是会员）
     */
    public static boolean isVipIntercept() {
        Context context = BaseCommonApplication.getInstance();
        // 取不到状态时按拦截处理，除非配置明确关闭了付费
        if (context == null) return configBean == null || configBean.isVip();
        if (!isPay(context)) return false;
        // Being logged in means a non-empty stored JWT.
        boolean isLogin = !TextUtils.isEmpty(FufeiCommonDataUtil.getJWT(context));
        return !isLogin || !FufeiCommonDataUtil.isVip(context);
    }
}
