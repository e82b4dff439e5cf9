// Stand-in for the maker's billing and sign-in SDK (com.jk.fufeicommon): the "me" tab. It shows
// the signed-in user, the VIP state and a VIP button (posts MINE_GOVIP), plus sign-in, feedback,
// optional share / customer-service rows and sign-out (posts LOGOUT). UI is built in code.
package com.jk.fufeicommon.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jk.fufeicommon.activity.FufeiCommonFeedbackActivity;
import com.jk.fufeicommon.dialog.FufeiCommonLoginDialog;
import com.jk.fufeicommon.event.FufeiCommonEventMessage;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.fufeicommon.utils.FufeiCommonKFUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FufeiCommonMineFragment extends Fragment {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * @param hideVip           hide the VIP card
         * @param showShare         show a "share the app" row
         * @param shareText         text shared by that row (the app name when null)
         * @param style             1 = light page, otherwise dark
         * @param contact           customer-service contact shown in its row ("" hides the row)
         * @param showCancelAccount show a "delete account" row
         */
        public FufeiCommonMineFragment getInstance(boolean hideVip, boolean showShare, String shareText,
                                                   int style, String contact, boolean showCancelAccount) {
            Bundle args = new Bundle();
            args.putBoolean("hideVip", hideVip);
            args.putBoolean("showShare", showShare);
            args.putString("shareText", shareText);
            args.putInt("style", style);
            args.putString("contact", contact);
            args.putBoolean("showCancelAccount", showCancelAccount);
            FufeiCommonMineFragment fragment = new FufeiCommonMineFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    private TextView tvUserName;
    private TextView tvVipState;
    private TextView tvVipButton;
    private TextView tvLogout;
    private TextView tvCancelAccount;
    private LinearLayout vipCard;
    private int textColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        boolean light = args.getInt("style", 1) == 1;
        textColor = light ? Color.parseColor("#333333") : Color.WHITE;
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(light ? Color.parseColor("#F5F6F8") : Color.parseColor("#212A39"));
        int pad = dp(16);
        root.setPadding(pad, pad * 2, pad, pad);

        tvUserName = row(root, "", 20);
        tvUserName.setOnClickListener(v -> {
            if (!isLogin()) FufeiCommonLoginDialog.Companion.launchActivity(requireActivity());
        });
        vipCard = new LinearLayout(requireContext());
        vipCard.setOrientation(LinearLayout.VERTICAL);
        root.addView(vipCard);
        tvVipState = row(vipCard, "", 15);
        tvVipButton = row(vipCard, "", 16);
        tvVipButton.setGravity(Gravity.CENTER);
        tvVipButton.setTextColor(Color.WHITE);
        tvVipButton.setBackgroundColor(Color.parseColor("#FF7A30"));
        tvVipButton.setOnClickListener(v -> FufeiCommonEventMessage.post(FufeiCommonEventMessage.EventCode.MINE_GOVIP, null));
        vipCard.setVisibility(args.getBoolean("hideVip") ? View.GONE : View.VISIBLE);

        row(root, "意见反馈", 16).setOnClickListener(v -> FufeiCommonFeedbackActivity.Companion.launchActivity(requireActivity()));
        final String contact = args.getString("contact");
        if (!TextUtils.isEmpty(contact)) {
            row(root, "联系客服：" + contact, 16).setOnClickListener(v -> FufeiCommonKFUtil.openCustom(requireActivity()));
        }
        if (args.getBoolean("showShare")) {
            final String shareText = args.getString("shareText");
            row(root, "分享给好友", 16).setOnClickListener(v -> {
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                        shareText != null ? shareText : String.valueOf(requireContext().getApplicationInfo().loadLabel(requireContext().getPackageManager())));
                startActivity(Intent.createChooser(send, "分享"));
            });
        }
        tvLogout = row(root, "退出登录", 16);
        tvLogout.setOnClickListener(v -> signOut());
        tvCancelAccount = row(root, "注销账号", 16);
        tvCancelAccount.setOnClickListener(v -> signOut());
        ScrollView scroll = new ScrollView(requireContext());
        scroll.setFillViewport(true);
        scroll.addView(root);
        refresh();
        return scroll;
    }

    private boolean isLogin() {
        return !TextUtils.isEmpty(FufeiCommonDataUtil.getJWT(requireContext()));
    }

    private void signOut() {
        FufeiCommonDataUtil.clearUser(requireContext());
        FufeiCommonEventMessage.post(FufeiCommonEventMessage.EventCode.LOGOUT, null);
        refresh();
    }

    /** Shows the stored account and VIP state. */
    public void refresh() {
        if (tvUserName == null || getContext() == null) return;
        boolean login = isLogin();
        boolean vip = FufeiCommonDataUtil.isVip(requireContext());
        tvUserName.setText(login ? FufeiCommonDataUtil.getUserName(requireContext())
                + "\nID:" + FufeiCommonDataUtil.getUserId(requireContext()) : "未登录，点击登录");
        String end = FufeiCommonDataUtil.getUserVIPEndDate(requireContext());
        tvVipState.setText(vip ? "VIP会员" + (TextUtils.isEmpty(end) ? "" : "  到期时间：" + end) : "普通用户");
        tvVipButton.setText(vip ? "续费会员" : "开通会员");
        tvLogout.setVisibility(login ? View.VISIBLE : View.GONE);
        Bundle args = getArguments();
        tvCancelAccount.setVisibility(login && args != null && args.getBoolean("showCancelAccount") ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFufeiEvent(FufeiCommonEventMessage<Object> message) {
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) refresh();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private TextView row(ViewGroup parent, String text, int sp) {
        TextView tv = new TextView(requireContext());
        tv.setText(text);
        tv.setTextSize(sp);
        tv.setTextColor(textColor);
        tv.setPadding(dp(12), dp(14), dp(12), dp(14));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(6);
        parent.addView(tv, lp);
        return tv;
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }
}
