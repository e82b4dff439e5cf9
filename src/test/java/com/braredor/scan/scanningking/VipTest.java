/*
 * Checks the membership screens, the pay guide, renewal, sign-in and the paywall rule, with
 * billing never reporting a completed payment. Screen and state helpers come from NavigationTest
 * through a static import; this class adds readers for texts, dialog titles and plan lists. Tests
 * move through MainActivity tabs to membership screens, assert prices, dialogs and banner
 * visibility, and post payment events to see that nothing turns paid. One table-driven test fixes
 * the paywall rule over the pay flag, token and is_vip, and another checks that the composing
 * fragment sizes its panel to the photo's pixels and shows a watermark only under the paywall.
 */
package com.braredor.scan.scanningking;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.braredor.scan.scanningking.NavigationTest.*;
import static org.junit.Assert.*;

import android.app.*;
import android.content.*;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.braredor.common.ui.identificationphoto.fragment.ComposingFragment;
import com.braredor.common.utils.VipCommonUtils;
import com.braredor.scan.scanningking.activity.UserVipActivity;
import com.braredor.scan.scanningking.fragment.MainTabToolFragment;
import com.jk.fufeicommon.event.FufeiCommonEventMessage.EventCode;
import com.jk.fufeicommon.fragment.FufeiCommonMineFragment;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** VIP center, pay guide, renewal, sign-in, paywall. Billing never answers paid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void before() throws Exception {
        TestSupport.fillNativeTables();
        // Runs before every test, after the native tables are filled.
        reset();
    }

    @Test
    public void vipCenterShowsPlansAndPayStaysUnpaid() {
        pay(true);
        MainActivity m = main();
        tab(m, R.id.rb_tab_me);
        click(shown(m, FufeiCommonMineFragment.class).getView(), "开通会员");
        UserVipActivity v = open(UserVipActivity.class);
        View r = plans(v);
        // Price, type and original cost for the plan selected by default; choosing the quarterly
        // plan changes only the price read here.
        assertEquals("19", text(v, R.id.tv_selected_price));
        assertEquals("已选月度会员", text(v, R.id.tv_selected_type));
        assertEquals("原价39元", text(v, R.id.tv_selected_original_cost));
        click(r, "季度会员");
        assertEquals("49", text(v, R.id.tv_selected_price));
        click(r, "立即开通");
        // The first pay tap needs a sign-in; the second, once signed in, ends at the
        // unfinished-payment dialog.
        signIn();
        click(r, "立即开通");
        assertEquals("支付未完成", title());
        post(EventCode.PAY_SUCCESS);
        // A posted success event alone does not make the user VIP, and the screen stays open.
        assertFalse(FufeiCommonDataUtil.isVip(m) || v.isFinishing());
        v.findViewById(R.id.tv_user_service).performClick();
        next("FufeiCommonFeedback");
        // Back first raises the discount dialog instead of closing; leave() then closes the
        // screen.
        v.findViewById(R.id.back).performClick();
        assertFalse(v.isFinishing());
        leave();
        assertTrue(v.isFinishing());
        ActivityController<UserVipActivity> again = Robolectric.buildActivity(UserVipActivity.class).setup();
        plans(again.get());
        again.get().findViewById(R.id.back).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        // Destroying the screen must dismiss the offer dialog it showed.
        again.destroy(); // the pay view lets go of its offer
        assertFalse(offer.isShowing());
    }

    @Test
    public void payGuideOnStartAndRenewal() {
        pay(true);
        // With this flag set before MainActivity starts, the pay guide opens on start.
        m().edit().putBoolean("time_limit_index_pay", true).commit();
        MainActivity m = main();
        GuidePayActivity g = open(GuidePayActivity.class);
        View r = plans(g);
        assertEquals(m.getString(R.string.app_name), text(g, R.id.tv_title));
        click(r, "立即开通");
        next("FufeiCommonLoginDialog");
        g.findViewById(R.id.img_close).performClick();
        leave();
        next("Main");
        assertTrue(g.isFinishing());
        user(false);
        // Name and end date are stored before the expiry event so the renewal screen can show
        // them.
        m().edit().putString("user_name", "138****8000").putString("vip_end_date", "2024-05-01 10:00:00").commit();
        post(EventCode.VIP_EXPIRED);
        RenewalVipActivity rv = open(RenewalVipActivity.class);
        click(plans(rv), "立即开通");
        assertEquals("支付未完成", title());
        assertFalse(FufeiCommonDataUtil.isVip(m));
        assertTrue(TestSupport.texts(rv).contains("138****8000"));
        assertTrue(text(rv, R.id.tv_vip_day).contains("2024-05-01"));
        rv.findViewById(R.id.img_close).performClick();
        assertTrue(rv.isFinishing());
    }

    @Test
    public void signInFromToolBannerThenVipPageAndPayEvent() {
        pay(true);
        MainActivity m = main();
        tab(m, R.id.rb_tab_tool);
        View banner = shown(m, MainTabToolFragment.class).getView().findViewById(R.id.rl_top_layout);
        banner.performClick();
        signIn();
        next("UserVip");
        assertTrue(UsersSeversManage.getInstance().isLogin());
        tab(m, R.id.rb_tab_me); // unpaid, signed out, then a plain sign-in: no VIP page
        View me = shown(m, FufeiCommonMineFragment.class).getView();
        click(me, "退出登录");
        click(me, "未登录");
        signIn();
        // Sign-in from the me tab while unpaid starts no screen.
        assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
        tab(m, R.id.rb_tab_tool);
        banner.performClick();
        next("UserVip");
        assertEquals(VISIBLE, banner.getVisibility());
        user(true);
        post(EventCode.PAY_SUCCESS);
        // After the user becomes VIP and the success event arrives, the tool banner hides.
        assertEquals(GONE, banner.getVisibility());
    }

    @Test
    public void paywallRuleAndDealVipLoginWithoutPaywall() {
        UsersSeversManage u = UsersSeversManage.getInstance();
        // Columns: pay flag, token, is_vip, expected paywall. With the pay flag off there is never
        // a paywall; with it on, only the row with token "t" and is_vip true is let through.
        Object[][] cases = {{false, "", false, false}, {false, "t", false, false}, {true, "", false, true},
                {true, "", true, true}, {true, "t", false, true}, {true, "t", true, false}};
        for (Object[] c : cases) {
            pay((Boolean) c[0]);
            m().edit().putString("jwt", (String) c[1]).putBoolean("is_vip", (Boolean) c[2]).commit();
            assertEquals(c[3], u.isVipIntercept());
            // Both entry points must agree on every row.
            assertEquals(c[3], VipCommonUtils.isVipIntercept());
        }
        m().edit().clear().commit();
        pay(false);
        MainActivity m = main();
        int[] calls = {0};
        // Counts how often the user-state listener fires.
        u.setUserStateLister(() -> calls[0]++);
        u.dealVipLogin(m);
        signIn();
        // dealVipLogin(m) signs in and notifies once, starting no membership screen.
        assertEquals(1, calls[0]);
        assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
        u.dealVipLogin(m, true);
        // The two-argument form opens the membership screen with is_save set in its bundle.
        assertTrue(next("UserVip").getBundleExtra("bundle").getBoolean("is_save"));
        post(EventCode.PAY_SUCCESS);
        // The success event notifies the listener a second time.
        assertEquals(2, calls[0]);
    }

    @Test
    public void composingShowsPhotoAtPixelSizeWithWatermarkUnderPaywall() throws Exception {
        // The picture is 800 by 1000 px, the size sheet() draws, so the panel must match it.
        String path = TestSupport.documentPicture(new File(app().getFilesDir(), "id.jpg"), "ID").getPath();
        pay(true);
        View v = compose(path);
        View panel = v.findViewById(R.id.stickerPanel);
        assertEquals(800, panel.getLayoutParams().width);
        assertEquals(1000, panel.getLayoutParams().height);
        // The watermark shows under the paywall and hides once the user is VIP.
        assertEquals(VISIBLE, v.findViewById(R.id.water).getVisibility());
        user(true);
        assertEquals(GONE, compose(path).findViewById(R.id.water).getVisibility());
        user(false);
        v = compose(path + ".missing");
        // For a missing file the panel keeps width -1, the value of MATCH_PARENT, and no watermark
        // shows.
        assertEquals(-1, v.findViewById(R.id.stickerPanel).getLayoutParams().width);
        assertEquals(GONE, v.findViewById(R.id.water).getVisibility());
    }

    static View compose(String path) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow() adds the fragment at once, so its views exist when the content view is
        // returned.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ComposingFragment.newInstance(path)).commitNow();
        return a.findViewById(android.R.id.content);
    }

    static SharedPreferences m() {
        // The same preferences file RecognitionTest.vip() writes the token and is_vip into.
        return app().getSharedPreferences("fufei_common_data", 0);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View plans(Activity a) {
        View r = a.getWindow().getDecorView();
        // The monthly plan line only appears once the plans have loaded, so this waits up to 20 s
        // for it.
        TestSupport.waitFor(() -> byText(r, "月度会员  ¥19.9  原价¥39.9") != null, 20000);
        return r;
    }

    static String title() {
        // Reads the title of the last alert dialog; the pay and leave checks compare it to fixed
        // texts.
        return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    /** The discount dialog on leaving: "残忍离开". */
    static void leave() {
        assertEquals("确定放弃优惠吗？", title());
        // The negative button is the leave choice; idling afterwards lets the screen finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }
}
