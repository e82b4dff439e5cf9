/*
 * Robolectric tests of the start flow and main screen: splash agreement and guide, tab switching,
 * back-to-exit, event-bus messages, and the home, tool and me tabs with the screens their items
 * start. Each test clears static singletons first so one test cannot leak login, VIP or exit state
 * into the next. Started screens are checked by reading Robolectric's queue of started intents in
 * order through next(), which drops the intents it skips, so each check consumes what came before
 * it. The tall h3000dp screen lets every list row be laid out, which row() needs, because
 * findViewByPosition returns only laid-out rows.
 */
package com.braredor.scan.scanningking;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braredor.common.event.EvenBusUtil;
import com.braredor.common.ui.identificationphoto.MoreSizeActivity;
import com.braredor.common.ui.pdf.*;
import com.braredor.common.ui.tool.ToolUtilsActivity;
import com.braredor.common.utils.*;
import com.braredor.common.weight.FileTypeManager;
import com.braredor.scan.scanningking.adapter.ToolAdapter;
import com.braredor.scan.scanningking.fragment.*;
import com.braredor.scan.scanningking.weight.Constant;
import com.jk.fufeicommon.activity.FufeiCommonFeedbackActivity;
import com.jk.fufeicommon.dialog.FufeiCommonLoginDialog;
import com.jk.fufeicommon.event.FufeiCommonEventMessage.EventCode;
import com.jk.fufeicommon.event.FufeiCommonEventMessage;
import com.jk.fufeicommon.fragment.FufeiCommonMineFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** Start, tabs and the screens they open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class NavigationTest {

    @BeforeClass
    public static void server() throws Exception {
        // One local server for the whole class.
        TestSupport.startServer();
    }

    @Before
    public void before() throws Exception {
        // Static state is cleared before each test.
        reset();
    }

    @Test
    public void agreeingOpensGuideWhoseStartOpensMain() {
        // The launcher intent makes the splash screen show its agreement dialog.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null, 20000);
        // The agree button; pressing it stores both flags checked below and starts the guide.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意");
        GuideActivity g = open(GuideActivity.class);
        assertTrue(SpUtil.getBoolean(app(), "isAgreeUserAgreement") && SpUtil.getBoolean(app(), "isGuide"));
        ViewPager pager = g.findViewById(R.id.mViewPager);
        View dots = g.findViewById(R.id.guide_ll_container), start = g.findViewById(R.id.guide_tv_start);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) dots).getChildCount());
        assertNotEquals(VISIBLE, start.getVisibility());
        // Back on the guide is consumed (dispatchKeyEvent returns true), so the guide stays open.
        assertTrue(g.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Index 3 is the last of the 4 pages; only there does the start button show, and the dots
        // hide.
        pager.setCurrentItem(3);
        idle();
        assertEquals(VISIBLE, start.getVisibility());
        assertEquals(GONE, dots.getVisibility());
        start.performClick();
        open(MainActivity.class);
        assertTrue(g.isFinishing());
    }

    @Test
    public void tabsSwitchInContainer() {
        MainActivity m = main();
        shown(m, MainTabHomeFragment.class);
        tab(m, R.id.rb_tab_file);
        shown(m, MainTabFileFragment.class);
        tab(m, R.id.rb_tab_tool);
        shown(m, MainTabToolFragment.class);
        tab(m, R.id.rb_tab_me);
        // The me tab is FufeiCommonMineFragment; with no login stored it shows the not-logged-in
        // prompt.
        assertTrue(TestSupport.texts(shown(m, FufeiCommonMineFragment.class).getView()).contains("未登录，点击登录"));
        tab(m, R.id.rb_tab_home);
        shown(m, MainTabHomeFragment.class);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity m = main();
        m.onBackPressed();
        assertEquals(m.getString(R.string.str_exit_next_pressed), ShadowToast.getTextOfLatestToast());
        // Idles 2001 ms, just past the two-second window, so the next press counts as a first
        // press again.
        ShadowLooper.idleMainLooper(2001, TimeUnit.MILLISECONDS);
        m.onBackPressed();
        assertFalse(m.isFinishing());
        m.onBackPressed();
        // The third press falls within the window after the second, so the activity finishes.
        assertTrue(m.isFinishing());
    }

    @Test
    public void mainEventsOpenTheirScreens() {
        MainActivity m = main();
        // Drops intents started while opening the main screen so that the first check below sees
        // only what the events start.
        shadowOf(app()).clearNextStartedActivities();
        EvenBusUtil.instance().postEventMesage(Constant.EVENT_GO_BACK_MAIN);
        idle();
        assertTrue(((RadioButton) m.findViewById(R.id.rb_tab_file)).isChecked());
        shown(m, MainTabFileFragment.class);
        post(EventCode.VIP_EXPIRED);
        // With isPay off, VIP expiry starts no screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
        pay(true);
        post(EventCode.VIP_EXPIRED);
        // With isPay on, the same event opens the renewal screen.
        next("RenewalVip");
        post(EventCode.LOGIN_OVERDUE);
        next("FufeiCommonLoginDialog");
        // Login overdue opens the login dialog activity and shows the expired-login toast.
        assertEquals(m.getString(R.string.str_expired_login_tips), ShadowToast.getTextOfLatestToast());
        post(EventCode.MINE_GOVIP);
        next("UserVip");
    }

    @Test
    public void homeCardsAndGridOpenAfterPermission() {
        pay(true);
        MainActivity m = main();
        m.findViewById(R.id.fileScanLayout).performClick();
        idle();
        // The file-scan card first shows an alert; its positive button leads to the permission
        // request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        grant();
        ShadowActivity.PermissionsRequest req = shadowOf(m).getLastRequestedPermission();
        // A new int array is all zeros, which is PERMISSION_GRANTED, so every requested permission
        // is reported as granted.
        m.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[req.requestedPermissions.length]);
        idle();
        checkStart("Camera=1");
        int[] cards = {R.id.textOcrLayout, R.id.photoPDfLayout, R.id.areaLayout, R.id.countLayout};
        // Expected launches for the four cards, in the same order as cards.
        String[] cardWant = {"Camera=2", "SelectedPicture", "Camera=10", "CountTypeChoose"};
        for (int i = 0; i < cards.length; i++) {
            m.findViewById(cards[i]).performClick();
            idle();
            checkStart(cardWant[i]);
        }
        // One entry per grid row in order; the grid must have exactly this many rows.
        String[] grid = ("ChooseCertificateType,Camera=4,Camera=6,Camera=7,Camera=8,"
                + "ChooseImageClassifyType,PDFUtils,ToolUtils,MoreSize,FufeiCommonFeedback").split(",");
        RecyclerView rv = shown(m, MainTabHomeFragment.class).getView().findViewById(R.id.mRecyclerView);
        assertEquals(grid.length, rv.getAdapter().getItemCount());
        for (int i = 0; i < grid.length; i++) {
            row(rv, i);
            checkStart(grid[i]);
        }
        View vip = m.findViewById(R.id.iv_top_right_vip);
        assertEquals(VISIBLE, vip.getVisibility());
        vip.performClick();
        // The VIP icon needs a login first, so the login dialog is filled in before the VIP
        // screen.
        signIn();
        next("UserVip");
        user(true);
        post(EventCode.PAY_SUCCESS);
        // After the user is stored as VIP and pay success is posted, the icon hides.
        assertEquals(GONE, vip.getVisibility());
    }

    @Test
    public void toolTabOpensEachToolByType() {
        pay(true);
        MainActivity m = main();
        grant();
        tab(m, R.id.rb_tab_tool);
        View tool = shown(m, MainTabToolFragment.class).getView();
        assertEquals(VISIBLE, tool.findViewById(R.id.rl_top_layout).getVisibility());
        // "-" marks a header row, which is not clicked; "#n" becomes PDFChooseImage=10000n, so
        // "#3" expects file type 100003.
        String[] want = ("-,Camera=1,ChooseCertificateType,CountTypeChoose,Camera=6,SelectedPicture,"
                + "Camera=7,-,Camera=2,ChooseImageClassifyType,Camera=4,Camera=10,-,"
                + "#1,#2,#3,#4,#5,#6,#7,#8,-,Camera=8,MoreSize,-,Angle=rule,Angle=angle,Compass,Levels,Torch")
                .replace("#", "PDFChooseImage=10000").split(",");
        RecyclerView rv = tool.findViewById(R.id.mRecyclerView);
        ToolAdapter a = (ToolAdapter) rv.getAdapter();
        assertEquals(want.length, a.getItemCount());
        for (int i = 0; i < want.length; i++) {
            // A row is a header exactly where the expected list has "-".
            assertEquals(want[i].equals("-"), a.getItemViewType(i) == ToolAdapter.TYPE_HEADER);
            if (!want[i].equals("-")) {
                row(rv, i);
                checkStart(want[i]);
            }
        }
    }

    @Test
    public void meTabAndPlainScreens() throws Exception {
        MainActivity m = main();
        grant();
        tab(m, R.id.rb_tab_me);
        click(shown(m, FufeiCommonMineFragment.class).getView(), "意见反馈");
        Activity fb = open(FufeiCommonFeedbackActivity.class);
        ((EditText) find(fb.getWindow().getDecorView(), v -> v instanceof EditText)).setText("扫描很好用");
        click(fb.getWindow().getDecorView(), "提交");
        assertTrue(fb.isFinishing());
        // Submitting writes the text into fufei_feedback.txt in the app's files folder.
        assertTrue(Files.readString(new File(app().getFilesDir(), "fufei_feedback.txt").toPath()).contains("扫描很好用"));
        tab(m, R.id.rb_tab_home);
        RecyclerView grid = shown(m, MainTabHomeFragment.class).getView().findViewById(R.id.mRecyclerView);
        // Grid rows 8, 6 and 7 are the MoreSize, PDF tools and tool-utility entries.
        row(grid, 8);
        assertTrue(TestSupport.texts(open(MoreSizeActivity.class)).contains("证件照"));
        row(grid, 6);
        RecyclerView pdfList = open(PDFUtilsActivity.class).findViewById(R.id.rv_scr_tool_list);
        assertEquals(8, pdfList.getAdapter().getItemCount());
        row(pdfList, 0);
        // The first PDF tool opens the image chooser titled with type 100001.
        assertTrue(TestSupport.texts(open(PDFChooseImageActivity.class)).contains(FileTypeManager.getFileNameType(100001)));
        row(grid, 7);
        RecyclerView list = open(ToolUtilsActivity.class).findViewById(R.id.rv_scr_tool_list);
        String[] names = {"尺子", "量角器", "指南针", "水平仪", "手电筒"};
        Activity t = null;
        // Each tool row starts a screen that is built from its own intent and must show the
        // matching name.
        for (int i = 0; i < names.length; i++) {
            row(list, i);
            Intent it = shadowOf(app()).getNextStartedActivity();
            t = Robolectric.buildActivity(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it).setup().get();
            assertTrue(TestSupport.texts(t).contains(names[i]));
        }
        // The last screen built is the torch; pressing its open button changes the text to the on
        // state.
        click(t.getWindow().getDecorView(), "打开");
        assertTrue(TestSupport.texts(t).contains("已打开"));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Sets these static fields back through reflection, because they would otherwise keep their
     * values from the previous test.
     */
    static void reset() throws Exception {
        set(EventBus.class, "defaultInstance", null);
        set(UsersSeversManage.class, "usersSeversManage", null);
        set(UsersSeversManage.class, "isDealVipLogin", false);
        set(MainActivity.class, "isExit", false);
        VipCommonUtils.setConfigBean(null);
    }

    static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // Null receiver: only static fields can be set this way.
        f.set(null, value);
    }

    static void idle() {
        // Runs every task now due on the main looper, so clicks and posts take effect before the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pay(boolean on) {
        // isPay is the flag that decides whether VIP events open paid screens.
        SpUtil.saveBoolean(app(), "isPay", on);
    }

    static void user(boolean vip) {
        // Stores a login token and the VIP flag; commit() writes at once, so the next read sees
        // them.
        app().getSharedPreferences("fufei_common_data", 0).edit().putString("jwt", "t").putBoolean("is_vip", vip).commit();
    }

    static void grant() {
        // Grants camera and storage permissions so that screens asking for them proceed.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void post(EventCode code) {
        // Idles so that subscribers on the main thread handle the event before the caller checks.
        FufeiCommonEventMessage.post(code, null);
        idle();
    }

    static MainActivity main() {
        // Both flags are set so that the main screen opens without the agreement or guide.
        SpUtil.saveBoolean(app(), "isAgreeUserAgreement", true);
        SpUtil.saveBoolean(app(), "isGuide", true);
        ((MyApplication) app()).initialize();
        // The application is initialised first, then the main screen is built and started.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void tab(MainActivity m, int id) {
        m.findViewById(id).performClick();
        // Idles so that the tab's fragment transaction is done before it is checked.
        idle();
    }

    /** The one visible tab in fl_container, of class c. */
    static <T extends Fragment> T shown(MainActivity m, Class<T> c) {
        // Idles first so that pending fragment transactions are done.
        idle();
        T found = null;
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            // Only fragments in fl_container are tabs; any others are ignored.
            if (f.getId() != R.id.fl_container) continue;
            // Each tab must be visible exactly when it is of class c, so two visible tabs or a
            // hidden target fail here.
            assertEquals(f.toString(), c.isInstance(f), f.isVisible());
            if (c.isInstance(f)) found = c.cast(f);
        }
        // Fails when no fragment of class c sits in the container.
        assertNotNull(found);
        return found;
    }

    static View find(View v, Predicate<View> p) {
        // Depth-first, parent before children; the first view that matches wins, and null means
        // none did.
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), p);
            if (r != null) return r;
        }
        return null;
    }

    static View byText(View root, String text) {
        // Prefix match, so a label that only starts with text also counts; the first such view in
        // tree order wins.
        return find(root, x -> x instanceof TextView && ((TextView) x).getText().toString().startsWith(text));
    }

    static void click(View root, String text) {
        View v = byText(root, text);
        // The text is the failure message, so a missing label is named.
        assertNotNull(text, v);
        v.performClick();
        idle();
    }

    static void row(RecyclerView rv, int pos) {
        // Throws if the row is not laid out, since findViewByPosition then returns null.
        rv.getLayoutManager().findViewByPosition(pos).performClick();
        idle();
    }

    /** Next started screen of that simple class name (earlier ones skipped). */
    static Intent next(String cls) {
        // Each call consumes the intent from the queue, so intents skipped here are lost to later
        // calls.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            // Matches "." plus the name anywhere in the class name, so "Camera" matches
            // CameraActivity.
            if (i.getComponent() != null && i.getComponent().getClassName().contains("." + cls)) return i;
        }
        throw new AssertionError("not started: " + cls);
    }

    static <T extends Activity> T open(Class<T> c) {
        // Builds and starts the activity from the intent that actually started it, so its extras
        // are present.
        return Robolectric.buildActivity(c, next(c.getSimpleName())).setup().get();
    }

    /** "Cls=v": Cls started with bundle file_Type v (or extra "type" v); camera with its page limit. */
    static void checkStart(String want) {
        // w[0] is the class to find; w[1], when present, is the expected type.
        String[] w = want.split("=");
        Intent it = next(w[0]);
        Bundle b = it.getBundleExtra("bundle");
        if (w.length > 1) {
            // A bundle gives file_Type as text, such as "10"; without a bundle the "type" string
            // extra is compared, such as "rule".
            assertEquals(want, w[1], b != null ? String.valueOf(b.getInt("file_Type")) : it.getStringExtra("type"));
        }
        if (w[0].startsWith("Camera")) {
            // Camera type 1 allows 30 pictures, type 2 allows 10, and every other type allows 1;
            // each Camera entry in the tests carries a type.
            int n = w[1].equals("1") ? 30 : w[1].equals("2") ? 10 : 1;
            assertEquals(n, b.getInt("maxSelectPictureNum"));
        }
    }

    static void signIn() {
        Activity d = open(FufeiCommonLoginDialog.class);
        View r = d.getWindow().getDecorView();
        ((EditText) find(r, v -> v instanceof EditText)).setText("13800138000");
        ((CheckBox) find(r, v -> v instanceof CheckBox)).setChecked(true);
        click(r, "登录");
    }
}
