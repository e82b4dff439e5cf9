/*
 * Shows the splash screen, loads server configuration and then routes the user to the privacy
 * agreement, the guide or the main screen. initView starts getServiceConfig, which requests the
 * config, saves its flags and then runs the login check. The login check's result, or an error
 * from either request, marks configuration as done and calls goToMainIfReady. goToMainIfReady
 * first passes through applyPrivacyPolicy, then needs both the resumed flag and the config-done
 * flag before it opens MainActivity. If readiness arrives before the activity has resumed,
 * mGotoMainActivity defers the move until onResume.
 */
package com.braredor.scan.scanningking;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jk.fufeicommon.dialog.FufeiCommonXYDialog;
import com.jk.fufeicommon.livedata.FufeiCommonHttpRequest;
import com.braredor.BaseCommonApplication;
import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.http.bean.ConfigBean;
import com.braredor.common.utils.AppKitUtil;
import com.braredor.common.utils.SpUtil;
import com.braredor.common.utils.StartActivityUtil;
import com.braredor.common.utils.VipCommonUtils;
import com.braredor.scan.scanningking.utils.StatisticsUtils;

public class SplashActivity extends BaseCommonActivity {

    @BindView(R.id.tv_appName)
    TextView tvAppName;

    /**
     * Set to true in onResume and not reset in this class, so once the screen has resumed, later
     * readiness checks act at once.
     */
    private boolean mIsResume;
    /**
     * Set when goToMainIfReady ran before the first resume, so onResume repeats the check.
     */
    private boolean mGotoMainActivity;
    /**
     * Becomes true after the login check returns or either startup request fails, so a failed
     * config does not keep the user on the splash.
     */
    private boolean isGetConfig = false;

    @Override
    public int getLayoutId() {
        StatisticsUtils.getInstance(this).onPageStatistics("60003", "0");
        return R.layout.activity_splash;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // Only a launcher start (MAIN action with LAUNCHER category) that does not root its task
        // is dropped; other non-root starts, such as ones from other activities, continue
        // normally.
        if (!isTaskRoot()) {
            //不是根Activity且由桌面图标启动时，直接finish并返回
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        tvAppName.setText(AppKitUtil.getAppMetaData(this, "APP_NAME"));
        getServiceConfig();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResume = true;
        if (mGotoMainActivity) {
            goToMainIfReady();
        }
    }

    /**
     * 获取服务端配置
     */
    private void getServiceConfig() {
        //首先获取配置接口

        FufeiCommonHttpRequest request = ViewModelProviders.of(this).get(FufeiCommonHttpRequest.class);
        // The observers are attached before getConfig is issued at the end of this method. A null
        // parse result skips saving the flags but still runs the login check, so startup goes on
        // without config.
        request.getConfigData().observe(this, json -> {
            ConfigBean configBean = new Gson().fromJson(json, ConfigBean.class);
            if (configBean != null) {
                VipCommonUtils.setConfigBean(configBean);
                SpUtil.saveBoolean(SplashActivity.this, "isPay", configBean.isVip());
                SpUtil.saveBoolean(SplashActivity.this, "isTextOrExcel_Vip", configBean.isTextOrExcel_Vip());
                SpUtil.saveBoolean(SplashActivity.this, "duozhang_vip", configBean.isDuozhang_vip());
                SpUtil.saveBoolean(SplashActivity.this, "show_redpacket", configBean.isShow_redpacket());
                SpUtil.saveString(SplashActivity.this, "shareMore", configBean.getShareMore());
                Log.e("www", "配置接口成功" + json);
            }
            request.checkLogin(SplashActivity.this);
        });
        request.getCheckLoginData().observe(this, result -> {
            Log.e("www", "1");
            isGetConfig = true;
            goToMainIfReady();
        });
        request.getErrorEvent().observe(this, err -> {
            // Only failures from the two startup requests count; errors from other methods on the
            // same request object are ignored.
            if (err.getMethodName().equals("getConfig") || err.getMethodName().equals("checkLogin")) {
                Log.e("www", "配置接口获取失败：" + err.getError() + "====接口请求名========" + err.getMethodName());
                isGetConfig = true;
                goToMainIfReady();
            }
        });
        request.getConfig(this);
    }

    /**
     * 配置获取完成后进入首页
     */
    private void goToMainIfReady() {
        // The privacy agreement and the guide come first, and while either is pending this returns
        // without opening MainActivity.
        if (!applyPrivacyPolicy()) {
            return;
        }
        // If config is still loading, nothing happens here; the later login-check or error
        // callback calls this again.
        if (mIsResume) {
            if (isGetConfig) {
                StatisticsUtils.getInstance(this).onPageStatistics("60003", "2");
                StartActivityUtil.startActivity(this, MainActivity.class);
                finish();
            }
        } else {
            mGotoMainActivity = true;
        }
    }

    /**
     * 同意相应协议
     */
    public boolean applyPrivacyPolicy() {
        // Returns true only when the agreement is stored and "isGuide" is set. A user who declines
        // ends the whole process through System.exit. A user who agrees gets the application
        // initialised, the agreement saved and GuideActivity opened, and this splash finishes. If
        // only the guide is pending, GuideActivity opens but the splash stays.
        if (!SpUtil.getBoolean(mContext, "isAgreeUserAgreement")) {
            new FufeiCommonXYDialog(mContext).setCallBack(
                    new FufeiCommonXYDialog.XYDialogCallback() {
                        @Override
                        public void exit() {
                            System.exit(0);
                        }

                        @Override
                        public void yes() {
                            //授予隐私
                            ((MyApplication) BaseCommonApplication.getInstance()).initialize();
                            SpUtil.saveBoolean(mContext, "isAgreeUserAgreement", true);
                            StartActivityUtil.startActivity(SplashActivity.this, GuideActivity.class);
                            StatisticsUtils.getInstance(SplashActivity.this).onPageStatistics("60003", "1");
                            finish();
                        }
                    }).show();
            return false;
        } else if (!SpUtil.getBoolean(SplashActivity.this, "isGuide")) {
            StartActivityUtil.startActivity(SplashActivity.this, GuideActivity.class);
            return false;
        }
        return true;
    }

    @Override
    public void initData() {
    }

}
