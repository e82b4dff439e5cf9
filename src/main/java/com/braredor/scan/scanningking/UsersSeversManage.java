/*
 * Decides whether a feature needs a VIP check and drives the login or purchase flow that follows.
 * A lazily created single instance registers itself with the event bus. dealVipLogin sets the
 * static isDealVipLogin and isSave flags before opening either the VIP page or the login dialog.
 * onReceiveEvent reads those flags when login, payment or sign-out events arrive, and tells the
 * one registered listener once the user has VIP status.
 */
package com.braredor.scan.scanningking;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.jk.fufeicommon.dialog.FufeiCommonLoginDialog;
import com.jk.fufeicommon.event.FufeiCommonEventMessage;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.fufeicommon.utils.FufeiCommonLogUtil;
import com.braredor.common.event.EvenBusUtil;
import com.braredor.common.utils.SpUtil;
import com.braredor.common.utils.StartActivityUtil;
import com.braredor.scan.scanningking.activity.UserVipActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 用户管理
 */
public class UsersSeversManage {

    private static UsersSeversManage usersSeversManage;
    Context mContext;

    public interface setUserStateLister {
        void onVipState();
    }

    /**
     * Only one listener is held and each setUserStateLister call replaces it; it may be null,
     * which the event handler checks before calling it.
     */
    setUserStateLister userStateLister;

    public void setUserStateLister(setUserStateLister userStateLister) {
        this.userStateLister = userStateLister;
    }

    public static UsersSeversManage getInstance() {
        // Registration with the event bus happens only when the instance is first created, so
        // events reach this single instance.
        if (null == usersSeversManage) {
            usersSeversManage = new UsersSeversManage();
            EvenBusUtil.instance().register(usersSeversManage);
        }
        return usersSeversManage;
    }

    public boolean isVipIntercept() {
        // For example, with "isPay" stored as true, a signed-in non-VIP user gives true and a
        // signed-in VIP gives false; with "isPay" false the result is false for everyone.
        return SpUtil.getBoolean(MyApplication.getInstance(), "isPay") && (!isLogin() || !isVip());
    }

    /**
     * Static flag marking that a login or payment was started from a VIP prompt. onReceiveEvent
     * reads it, and clears it once the prompt's flow ends or the user signs out.
     */
    private static boolean isDealVipLogin = false;

    /**
     * 拦截非会员指令：已登录进入会员页，未登录先登录
     */
    public void dealVipLogin(Context context) {
        // Clears any isSave left over from the two-argument overload, so a VIP page opened later
        // from onReceiveEvent receives "is_save" false.
        isSave = false;
        isDealVipLogin = true;
        if (isLogin()) {
            StartActivityUtil.startActivity(context, UserVipActivity.class);
        } else {
            //当没有开会员时，登录时就不需要做会员处理，也不需要会员
            if (!SpUtil.getBoolean(context, "isPay")) {
                isDealVipLogin = false;
            }
            jumpLoginDialogPage(context);
        }
    }

    private static boolean isSave = false;

    public void dealVipLogin(Context context, boolean isSave) {
        // Kept in a static field so that a VIP page opened after login in onReceiveEvent carries
        // the same "is_save" value as one opened here.
        UsersSeversManage.isSave = isSave;
        isDealVipLogin = true;
        if (isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_save", UsersSeversManage.isSave);
            StartActivityUtil.startActivity(context, UserVipActivity.class, bundle);
        } else {
            //当没有开会员时，登录时就不需要做会员处理，也不需要会员
            if (!SpUtil.getBoolean(context, "isPay")) {
                isDealVipLogin = false;
            }
            jumpLoginDialogPage(context);
        }
    }

    public boolean isLogin() {
        // Signed in means a non-empty JWT; both null and an empty token count as signed out.
        return !TextUtils.isEmpty(FufeiCommonDataUtil.getJWT(MyApplication.getInstance()));
    }

    public boolean isVip() {
        return FufeiCommonDataUtil.isVip(MyApplication.getInstance());
    }

    public void jumpLoginDialogPage(Context context) {
        FufeiCommonLoginDialog.Companion.launchActivity(context);
    }

    /**
     * 处理登录成功、支付成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FufeiCommonEventMessage<Object> code) {
        switch (code.getCode()) {
            case LOGIN_SUCCESS:
                FufeiCommonLogUtil.e(isDealVipLogin + "=======isDealVipLogin=======");
                // Logins started through dealVipLogin continue into the VIP flow, while any other
                // login just notifies the listener.
                if (isDealVipLogin) {
                    boolean isBuySuccess = false;
                    if (code.getData() != null) {
                        // When present, the event data is unboxed as a Boolean; true means the
                        // purchase already completed, so the method returns with the flag still
                        // set.
                        isBuySuccess = (boolean) code.getData();
                        FufeiCommonLogUtil.e(isBuySuccess + "=======(boolean) code.getData()=======");
                    }


                    if (isBuySuccess) {
                        return;
                    }
                    if (isVip()) {
                        if (null != userStateLister) {
                            userStateLister.onVipState();
                        }
                        isDealVipLogin = false;
                    } else {
                        // A non-VIP user is sent to the VIP page with the flag still set, so the
                        // later PAY_SUCCESS event notifies the listener and clears it.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_save", isSave);
                        StartActivityUtil.startActivity(MyApplication.getInstance(), UserVipActivity.class, bundle);
                    }
                } else {
                    if (null != userStateLister) {
                        userStateLister.onVipState();
                    }
                }
                break;
            case PAY_SUCCESS:
                // Payments not started through dealVipLogin are ignored here.
                if (!isDealVipLogin) {
                    return;
                }

                if (null != userStateLister) {
                    userStateLister.onVipState();
                }

                isDealVipLogin = false;
                break;
            case LOGOUT:
                // A pending VIP prompt ends with the sign-out, so the next sign-in is a plain one.
                isDealVipLogin = false;
                break;
            // Any other event code is ignored.
            default:
                break;
        }
    }

}
