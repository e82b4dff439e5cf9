/*
 * Hosts the main screen as four tab fragments that share the fl_container view and are switched by
 * the bottom radio group. A tab change turns a name string into a fragment through
 * getFragmentByID. addFragment then hides every cached tab fragment and shows or adds the chosen
 * one in a single transaction. The cached fragment fields are filled only in onAttachFragment, so
 * a tab fragment is built once and reused after it attaches. EventBus messages switch back to the
 * file tab or react to membership and login changes, and quitting needs a second back press within
 * two seconds.
 */
package com.braredor.scan.scanningking;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.jk.fufeicommon.event.FufeiCommonEventMessage;
import com.jk.fufeicommon.fragment.FufeiCommonMineFragment;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.fufeicommon.utils.FufeiCommonUtil;
import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.dialog.MigrateDataDialog;
import com.braredor.common.event.EventMessage;
import com.braredor.common.utils.FileCopyManager;
import com.braredor.common.utils.FileTypeSharePopupUtils;
import com.braredor.common.utils.SpUtil;
import com.braredor.common.utils.StartActivityUtil;
import com.braredor.common.weight.manager.OnMigrateAndUpGradleDataManager;
import com.braredor.scan.scanningking.activity.UserVipActivity;
import com.braredor.scan.scanningking.fragment.MainTabFileFragment;
import com.braredor.scan.scanningking.fragment.MainTabHomeFragment;
import com.braredor.scan.scanningking.fragment.MainTabToolFragment;
import com.braredor.scan.scanningking.utils.StatisticsUtils;
import com.braredor.scan.scanningking.weight.Constant;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseCommonActivity {

    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    /**
     * Holds the transaction most recently begun by addFragment; it stays null until the first tab
     * is shown.
     */
    private FragmentTransaction transaction;
    @BindView(R.id.rb_tab_file)
    RadioButton rbTabFile;
    private MainTabFileFragment mainTabFileFragment;
    private MainTabHomeFragment mainTabHomeFragment;
    private MainTabToolFragment mainTabToolFragment;
    private FufeiCommonMineFragment mainTabMeFragment;
    public FragmentManager fragmentManager;
    @BindView(R.id.ll_word_delete)
    public LinearLayout llWordDelete;
    /**
     * Static, so it outlives a single activity instance; the first back press sets it and a
     * delayed task clears it 2000 ms later.
     */
    private static boolean isExit = false;//是否在退出程序中退出的

    public MainActivity() {
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Stores each tab fragment the first time one of its type attaches, which is what lets
        // getFragmentByID return the same instance on later tab clicks; fragments the fragment
        // manager restores after recreation are captured here too.
        if (mainTabHomeFragment == null && fragment instanceof MainTabHomeFragment) {
            mainTabHomeFragment = (MainTabHomeFragment) fragment;
        } else if (mainTabFileFragment == null && fragment instanceof MainTabFileFragment) {
            mainTabFileFragment = (MainTabFileFragment) fragment;
        } else if (mainTabMeFragment == null && fragment instanceof FufeiCommonMineFragment) {
            mainTabMeFragment = (FufeiCommonMineFragment) fragment;
        } else if (mainTabToolFragment == null && fragment instanceof MainTabToolFragment) {
            mainTabToolFragment = (MainTabToolFragment) fragment;
        }
    }

    MigrateDataDialog dialog;
    UsersSeversManage usersSeversManage;
    @Override
    public int getLayoutId() {
        // Runs when the layout id is requested, so the pay-guide screen opens along with the main
        // screen, and only when interception is on, the time-limited payment flag is set and the
        // user is not a renewing user.
        usersSeversManage =  new UsersSeversManage();
        if (usersSeversManage.isVipIntercept() && FufeiCommonDataUtil.getTimeLimitIndexPay(this)) {
            if (!FufeiCommonDataUtil.getUserIsRenew(this)) {
                StartActivityUtil.startActivity(this, GuidePayActivity.class);
            }
        }
        return R.layout.activity_main;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        // initData uses this field, so this must run before initData.
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void initData() {
        // Shows the home tab directly through addFragment, without going through the radio
        // listener.
        addFragment("MainTabHomeFragment");

        OnMigrateAndUpGradleDataManager.getInstance().start(null);
        FufeiCommonUtil.checkUpdate(MainActivity.this);
        FileCopyManager.getInstance().start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initListener() {
        // Each checked tab records a page statistic, except the tool tab, and then switches
        // fragments by name; the me tab uses the fragment class's simple name, which matches its
        // key in getFragmentByID.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_tab_home:
                        StatisticsUtils.getInstance(MainActivity.this).onPageStatistics("10048", "0");
                        addFragment("MainTabHomeFragment");
                        break;
                    case R.id.rb_tab_file:
                        StatisticsUtils.getInstance(MainActivity.this).onPageStatistics("10005", "0");
                        addFragment("MainTabFileFragment");
                        break;
                    case R.id.rb_tab_tool:
                        addFragment("MainTabToolFragment");
                        break;
                    case R.id.rb_tab_me:
                        StatisticsUtils.getInstance(MainActivity.this).onPageStatistics("10006", "0");  //主页-我-- 页面进入
                        addFragment(FufeiCommonMineFragment.class.getSimpleName());
                        break;
                    default:
                        break;
                }
            }
        });


    }

    /**
     * Null, empty or unknown names make getFragmentByID return null, and the screen is left
     * unchanged.
     */
    void addFragment(String fragmentId) {
        Fragment currentFragment = getFragmentByID(fragmentId);
        if (null != currentFragment) {
            addFragment(currentFragment);
        }
    }

    private void addFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // A new transaction is begun on every call. Hiding all cached tabs and then showing the
        // target in the same transaction leaves only the target visible. A brand-new fragment is
        // not cached yet, so it is not hidden before it is added.
        transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_container, fragment);
        }
        try {
            // Lets the commit go through even after state has been saved, where a plain commit
            // would throw; the catch keeps any other failure from crashing the tab switch.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    Fragment getFragmentByID(String fragmentId) {
        // Returns the cached fragment once one has attached, otherwise a new instance. For
        // example, the first tool-tab click builds a MainTabToolFragment; when addFragment's
        // commit attaches it, onAttachFragment stores it and later clicks reuse it.
        if (null != fragmentId && !fragmentId.equals("")) {
            if (fragmentId.equals("MainTabHomeFragment")) {
                return mainTabHomeFragment == null ? new MainTabHomeFragment() : mainTabHomeFragment;
            } else if (fragmentId.equals("MainTabFileFragment")) {
                return mainTabFileFragment == null ? new MainTabFileFragment() : mainTabFileFragment;
            } else if (fragmentId.equals("MainTabToolFragment")) {
                return mainTabToolFragment == null ? new MainTabToolFragment() : mainTabToolFragment;
            } else if (fragmentId.equals(FufeiCommonMineFragment.class.getSimpleName())) {
                // The me-tab fragment comes from its factory with fixed arguments instead of a
                // constructor.
                return mainTabMeFragment == null ? FufeiCommonMineFragment.Companion.getInstance(
                        false,
                        false,
                        null,
                        1,
                        "", false) : mainTabMeFragment;
            }
        }
        return null;
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (mainTabHomeFragment != null) {
            transaction.hide(mainTabHomeFragment);
        }
        if (mainTabFileFragment != null) {
            transaction.hide(mainTabFileFragment);
        }
        if (mainTabToolFragment != null) {
            transaction.hide(mainTabToolFragment);
        }
        if (mainTabMeFragment != null) {
            transaction.hide(mainTabMeFragment);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMessage message) {
        // Checking rbTabFile fires the group listener if it was not already checked, and that
        // listener runs addFragment for the file tab and records its statistic.
        if (message.getAction().equals(Constant.EVENT_GO_BACK_MAIN)) {
            Fragment currentFragment = getFragmentByID("MainTabFileFragment");
            transaction.show(currentFragment);
            rbTabFile.setChecked(true);
        }
    }

    /**
     * 接收会员状态变化的EventBus
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveEventVipExpired(FufeiCommonEventMessage<Object> event) {
        // The subscription is sticky, so an event posted before this activity registered is still
        // delivered when it registers.
        switch (event.getCode()) {
            case VIP_EXPIRED:
                // Renewal is offered only when the stored isPay flag is true; otherwise the expiry
                // event is ignored.
                if (!SpUtil.getBoolean(MainActivity.this, "isPay")) {
                    return;
                }
                StartActivityUtil.startActivity(MainActivity.this, RenewalVipActivity.class);
                // Zero resources turn off the enter and exit animations for this launch.
                overridePendingTransition(0, 0);
                break;
            case LOGIN_OVERDUE:
                Toast.makeText(this, R.string.str_expired_login_tips, Toast.LENGTH_SHORT).show();
                UsersSeversManage.getInstance().jumpLoginDialogPage(MainActivity.this);
                break;
            case MINE_GOVIP:
                StartActivityUtil.startActivity(MainActivity.this, UserVipActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first press arms isExit and shows a hint. A second press within 2000 ms finishes the
        // activity and ends the process 200 ms later. For example, presses at 0 ms and 1500 ms
        // exit, while presses at 0 ms and 2500 ms only show the hint twice.
        if (!isExit) {//在退出程序中退出的
            isExit = true;
            Toast.makeText(MainActivity.this, R.string.str_exit_next_pressed,
                    Toast.LENGTH_SHORT).show();
            radioGroup.postDelayed(() -> isExit = false, 2000);
        } else {
            radioGroup.postDelayed(() -> System.exit(0), 200);
            finish();
        }
    }

    /**
     * 监听键盘输入
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key first tries to close the share popup; if a popup was dismissed, the key is
        // consumed and goes no further.
        if (FileTypeSharePopupUtils.getInstance().dismissDialog()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
