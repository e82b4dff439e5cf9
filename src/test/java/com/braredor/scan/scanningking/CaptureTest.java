/*
 * Robolectric tests for the camera, gallery picking and crop screens, whose static helpers
 * DocumentTest also imports. Each test begins with main(), which marks the user agreement and
 * guide as done, initializes the app, grants the camera, draws a document page as input and
 * installs an activity monitor. The monitor copies every started intent through a Parcel into
 * STARTED; tests then take the matching intent with started or next and build that activity
 * themselves, since Robolectric does not launch it. Waiting is done by idling the main looper in
 * 50 ms steps until a condition holds, for up to 20 seconds.
 */
package com.braredor.scan.scanningking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.os.*;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.utils.SpUtil;
import com.braredor.common.weight.model.*;
import com.braredor.scan.scanningking.activity.*;
import com.braredor.scan.scanningking.fragment.PhotoCropFragment;
import com.braredor.scan.scanningking.weight.Constant;
import com.jk.camera.CameraView;
import com.jk.camera.MyExecutor;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.imageSlected.ImagineBean;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;

/** Camera and crop; shared flow helpers for DocumentTest. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {
    /**
     * The drawn input page, set by main and reused by helpers and by DocumentTest.
     */
    static File pic;
    /**
     * Main activity from the latest main() call; DocumentTest reads its file list after finishing
     * a save.
     */
    static MainActivity home;
    /**
     * Concurrent queue because it is filled from the monitor callback and drained while other work
     * runs.
     */
    static final Queue<Intent> STARTED = new ConcurrentLinkedQueue<>();

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void nativeTables() throws Exception {
        TestSupport.fillNativeTables();
    }

    /** The app after "agree", a drawn page as camera/gallery input; started intents kept parcelled, as the system passes them. */
    static MainActivity main() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These two flags let the main screen open without the agreement and guide screens.
        SpUtil.saveBoolean(app, "isAgreeUserAgreement", true);
        SpUtil.saveBoolean(app, "isGuide", true);
        ((MyApplication) app).initialize();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        File in = new File(app.getCacheDir(), "in");
        // A page with two text lines; the crop tests expect its document corners near (100,120)
        // and (700,880).
        pic = TestSupport.documentPicture(new File(in, "page.jpg"), "Invoice 42", "Total 17.50");
        // Points this system property at the folder that holds the drawn page.
        System.setProperty("scan.input.dir", in.getPath());
        // Drops intents left by earlier tests so started cannot match them.
        STARTED.clear();
        ShadowInstrumentation.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent i) {
                // Written to a Parcel and read back, so each extra must survive parcelling as on a
                // device and the test holds a copy, not the sender's objects.
                Parcel p = Parcel.obtain();
                i.writeToParcel(p, 0);
                p.setDataPosition(0);
                STARTED.add(Intent.CREATOR.createFromParcel(p));
                // Returning null lets the start continue as normal instead of being intercepted.
                return null;
            }
        });
        // setup runs create, start and resume before the activity is returned.
        return home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle(long ms) {
        // Advances the main looper's clock, running tasks posted or delayed within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void await(BooleanSupplier c) {
        // Each poll idles 50 ms first, so posted work and animations can progress between checks.
        TestSupport.waitFor(() -> {
            idle(50);
            return c.getAsBoolean();
        }, 20000);
    }

    static <T> T until(Supplier<T> s) {
        // A one-element array holds the value because the lambda cannot assign a local variable.
        Object[] v = new Object[1];
        await(() -> (v[0] = s.get()) != null);
        return (T) v[0];
    }

    /** The next started intent that matches. */
    static Intent started(Predicate<Intent> p) {
        return until(() -> {
            // Drains the queue, so intents that don't match are discarded and lost to later calls.
            for (Intent i; (i = STARTED.poll()) != null; ) if (p.test(i)) return i;
            return null;
        });
    }

    static Predicate<Intent> to(Class<?> c) {
        // An intent without an explicit component never matches.
        return x -> x.getComponent() != null && c.getName().equals(x.getComponent().getClassName());
    }

    static <T extends Activity> T next(Class<T> c) {
        // Waits for an intent to that class, then builds and resumes it with that intent.
        return Robolectric.buildActivity(c, started(to(c))).setup().get();
    }

    static Bundle extras(Activity a) {
        // The screens pass their arguments as a Bundle stored under the "bundle" extra.
        return a.getIntent().getBundleExtra("bundle");
    }

    static List<FileItemTableModel> pages(Activity a) {
        Object o = extras(a).getSerializable("filePictureList");
        // The page list arrives either as a plain list or wrapped in the document model.
        return o instanceof List ? (List) o : ((GeneralTableModel) o).getFileItemTableModelList();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // A short idle lets the click's posted work run before the next assertion.
        idle(10);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Home tab scan card -> camera. */
    static CameraActivity camera() throws Exception {
        main().findViewById(R.id.fileScanLayout).performClick();
        return next(CameraActivity.class);
    }

    static void shoot(CameraActivity c, int n) {
        click(c, R.id.iv_camera);
        // Done once the finish label shows the shot count n.
        await(() -> text(c, R.id.tv_finish).equals(c.getString(R.string.str_finish_text, n)));
    }

    /** Opens the gallery picker, checks its limit and hands the pictures back. */
    static Intent pick(Activity a, int max, File... files) {
        // The gallery picker is recognized by its maxSelectedCount extra; the assertion checks
        // that limit.
        Intent p = started(x -> x.hasExtra("maxSelectedCount"));
        assertEquals(max, p.getIntExtra("maxSelectedCount", 0));
        ArrayList<ImagineBean> list = new ArrayList<>();
        for (File f : files) list.add(new ImagineBean(f.getPath()));
        // Hands the files back as the picker result under the key the screens read.
        shadowOf(a).receiveResult(p, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result_list", list));
        return p;
    }

    static PhotoCropFragment page(Activity a, int n) {
        // Counts only fragments whose crop view already has a bitmap, so n is the nth loaded page;
        // waits until it exists.
        return until(() -> (PhotoCropFragment) ((FragmentActivity) a).getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof PhotoCropFragment && ((PhotoCropFragment) x).ivCropView.getBitmap() != null)
                .skip(n).findFirst().orElse(null));
    }

    static String points(PhotoCropFragment f) {
        return f.getMovePointModel().getExtensionFieldBean().getPointStr();
    }

    static int width(FileItemTableModel m) {
        // Width of the image at file index 0 in the page's folder.
        return BitmapFactory.decodeFile(FileCommonUtils.getAbsolutePath(m) + FileCommonUtils.getFileName(0)).getWidth();
    }

    static void corners(String s) {
        String[] c = s.split(",");
        // Expected x,y pairs clockwise from the top-left corner of the drawn page; each may be off
        // by up to 8 px.
        int[] want = {100, 120, 700, 120, 700, 880, 100, 880};
        for (int i = 0; i < 8; i++) assertEquals(want[i], Integer.parseInt(c[i]), 8);
    }

    @Test
    public void cameraCapturesSingleAndMultipleAndPicksFromGallery() throws Exception {
        CameraActivity cam = camera();
        // A new document from the home card allows 30 pictures.
        assertEquals(30, extras(cam).getInt("maxSelectPictureNum"));
        // Gives the recent-photo popup time to appear before it is read by reflection.
        idle(400);
        Field f = CameraActivity.class.getDeclaredField("newestPhotoPopupwindow");
        f.setAccessible(true);
        PopupWindow recent = (PopupWindow) f.get(cam);
        assertTrue(recent.isShowing());
        ((ViewGroup) recent.getContentView()).getChildAt(1).performClick();
        assertEquals(pic.getPath(), pages(next(PhotoCropActivity.class)).get(0).getOriginalPath());
        click(cam, R.id.tv_right_text);
        assertEquals(cam.getString(R.string.str_open), text(cam, R.id.tv_right_text));
        // After one tap the flash label reads "open" and the isFlashClose preference is false.
        assertFalse(SpUtil.getBoolean(cam, "isFlashClose"));
        // Auto crop toggles off and then back on, checked through the stored setting.
        click(cam, R.id.tv_crop_text);
        assertFalse(FufeiCommonDataUtil.isAutoCrop(cam));
        click(cam, R.id.tv_crop_text);
        assertTrue(FufeiCommonDataUtil.isAutoCrop(cam));
        click(cam, R.id.tv_single_model);
        click(cam, R.id.iv_camera);
        // In single mode one shot goes straight to the crop screen with a one-page list.
        List<FileItemTableModel> one = pages(next(PhotoCropActivity.class));
        assertEquals(1, one.size());
        assertEquals(800, BitmapFactory.decodeFile(one.get(0).getOriginalPath()).getWidth());
        click(cam, R.id.tv_multiple_model);
        shoot(cam, 1);
        shoot(cam, 2);
        click(cam, R.id.tv_picture);
        // Two shots taken leave 28 of the 30 places for the gallery; the picked file becomes the
        // third page.
        pick(cam, 28, pic);
        List<FileItemTableModel> three = pages(next(PhotoCropActivity.class));
        assertEquals(pic.getPath(), three.get(2).getOriginalPath());
        click(cam, R.id.tv_picture);
        // After those pages were handed on, the gallery limit is back to 30.
        pick(cam, 30, pic);
    }

    @Test
    public void quickShotsKeepEachPictureAndFinishStaysAfterResume() throws Exception {
        main().findViewById(R.id.fileScanLayout).performClick();
        ActivityController<CameraActivity> ctl = Robolectric.buildActivity(CameraActivity.class, started(to(CameraActivity.class))).setup();
        CameraActivity cam = ctl.get();
        click(cam, R.id.tv_multiple_model);
        CameraView cv = cam.findViewById(R.id.camera_view);
        Field f = CameraView.class.getDeclaredField("callbacks");
        f.setAccessible(true);
        // The first registered camera callback, used to deliver picture bytes directly.
        CameraView.Callback cb = ((List<CameraView.Callback>) f.get(cv)).get(0);
        CountDownLatch hold = new CountDownLatch(1); // the saves wait until both shots are in
        // Fills the executor with 64 blocked tasks, so the saves queue behind them until both
        // pictures are in.
        for (int i = 0; i < 64; i++) MyExecutor.INSTANCE.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        // Two JPEGs of different widths make each saved file identifiable.
        for (int w : new int[]{800, 500}) {
            Bitmap b = Bitmap.createBitmap(w, 600, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
            cb.onPictureTaken(cv, o.toByteArray());
        }
        hold.countDown();
        Field held = CameraActivity.class.getDeclaredField("fileItemTableModelList");
        held.setAccessible(true);
        List<?> list = (List<?>) held.get(cam);
        TestSupport.waitFor(() -> list.size() == 2, 20000);
        Set<Integer> widths = new HashSet<>();
        for (Object m : list) widths.add(BitmapFactory.decodeFile(((FileItemTableModel) m).getOriginalPath()).getWidth());
        // Both widths must be present; a lost or duplicated picture would change the set.
        assertEquals(new HashSet<>(Arrays.asList(800, 500)), widths);
        idle(600); // the capture animation ends
        ctl.pause().resume();
        assertEquals(android.view.View.VISIBLE, cam.findViewById(R.id.tv_finish).getVisibility());
        // adding to a 12-page document: 18 more at most, before any capture too
        Bundle b = new Bundle();
        b.putInt("file_Type", 1);
        b.putInt("maxSelectPictureNum", 30);
        b.putInt(Constant.SELECTED_PICTURE_POSITION, 0);
        b.putBoolean(Constant.ADD_PICTURE_STATE, true);
        b.putInt(Constant.ADD_PICTURE_SIZE, 12);
        CameraActivity add = Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("bundle", b)).setup().get();
        click(add, R.id.tv_picture);
        pick(add, 18, pic);
    }

    @Test
    public void cameraLimitsPerTypeAndHandsOffByType() throws Exception {
        main();
        int[][] cases = {{2, 0, 10, 10, 0}, {3, 301, 1, 1, 2}, {3, 304, 1, 10, 1}, {9, 901, 1, 1, 0}, {10, 0, 1, 1, 0}, {11, 1101, 1, 1, 0}, {3, 302, 1, 2, 2}};
        Class<?>[] target = {PhotoCropActivity.class, PhotoCropActivity.class, PhotoCropActivity.class,
                PhotoCountActivity.class, PhotoAreaActivity.class, PhotoArticleActivity.class, PhotoCropActivity.class};
        CameraActivity c = null;
        for (int i = 0; i < cases.length; i++) {
            Bundle b = new Bundle();
            b.putInt("file_Type", cases[i][0]);
            b.putInt("fileType_child", cases[i][1]);
            b.putInt("maxSelectPictureNum", cases[i][2]);
            c = Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("bundle", b)).setup().get();
            click(c, R.id.tv_picture);
            assertEquals(cases[i][4], pick(c, cases[i][3], pic).getIntExtra("forceSelectedCount", 0));
            // Each picked result must start the screen listed for that row.
            started(to(target[i]));
        }
        // ID card, two sides: the second shot hands both on
        shoot(c, 1);
        click(c, R.id.iv_camera);
        PhotoCropActivity crop = next(PhotoCropActivity.class);
        assertEquals(302, extras(crop).getInt("fileType_child"));
        // The crop screen gets child type 302 and both pages.
        assertEquals(2, pages(crop).size());
        page(crop, 0);
        click(crop, R.id.tv_finish);
        // Finishing crop for this type goes to the certificate detail screen.
        started(to(CertificatesDetailActivity.class));
    }

    @Test
    public void cropFindsCornersCropsWholeRotatesAndFinishesToEdit() throws Exception {
        CameraActivity cam = camera();
        click(cam, R.id.tv_picture);
        pick(cam, 30, pic, pic);
        PhotoCropActivity crop = next(PhotoCropActivity.class);
        PhotoCropFragment f = page(crop, 0);
        corners(until(() -> points(f)));
        // The crop spans 700 - 100 = 600 px of the drawn page, within 16 px.
        assertEquals(600, width(f.getMovePointModel()), 16);
        assertEquals("1/2", text(crop, R.id.tv_num));
        click(crop, R.id.iv_right);
        assertEquals("2/2", text(crop, R.id.tv_num));
        click(crop, R.id.iv_left);
        assertEquals("1/2", text(crop, R.id.tv_num));
        // Sets the page directly, as a swipe would; the left arrow then has to go back from page
        // 2.
        crop.mViewPager.setCurrentItem(1); // a swipe; the arrow goes back from there
        click(crop, R.id.iv_left);
        assertEquals("1/2", text(crop, R.id.tv_num));
        click(crop, R.id.tv_text_two);
        // tv_text_two selects the whole 800 x 1000 image.
        assertEquals("0,0,800,0,800,1000,0,1000", points(f));
        click(crop, R.id.tv_text_three);
        // tv_text_three rotates, so the whole-image points swap to 1000 x 800.
        await(() -> points(f).equals("0,0,1000,0,1000,800,0,800"));
        click(crop, R.id.tv_finish);
        PhotoEditActivity edit = next(PhotoEditActivity.class);
        assertEquals(1, ((GeneralTableModel) extras(edit).getSerializable("filePictureList")).getFileType());
        // The edit screen gets file type 1 and the rotated full page, now 1000 px wide.
        assertEquals(1000, width(pages(edit).get(0)));
    }

    @Test
    public void cornerPointsOnlyWhenAutoCropIsOnOrAsked() throws Exception {
        CameraActivity cam = camera();
        // One tap turns auto crop off, since it starts on.
        click(cam, R.id.tv_crop_text);
        File blank = new File(pic.getParent(), "blank.png");
        // Flat grey with no edges, so detection finds nothing inside it.
        Bitmap grey = Bitmap.createBitmap(800, 1000, Bitmap.Config.ARGB_8888);
        grey.eraseColor(0xff808080);
        try (FileOutputStream o = new FileOutputStream(blank)) {
            grey.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        click(cam, R.id.tv_picture);
        pick(cam, 30, pic, blank);
        PhotoCropActivity crop = next(PhotoCropActivity.class);
        PhotoCropFragment f = page(crop, 0);
        // No points and the full 800 px width: nothing was detected or cropped.
        assertNull(points(f));
        assertEquals(800, width(f.getMovePointModel()));
        click(crop, R.id.tv_text_one);
        corners(points(f));
        assertEquals(600, width(f.getMovePointModel()), 16);
        PhotoCropFragment g = page(crop, 1);
        click(crop, R.id.iv_right);
        click(crop, R.id.tv_text_one);
        // For the grey page the requested detection returns the full 800 x 1000 frame.
        assertEquals("0,0,800,0,800,1000,0,1000", points(g));
    }

    @Test
    public void leavingCropWhileAPageLoadsOrRotates() throws Exception {
        CameraActivity cam = camera();
        List<Throwable> died = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
        // Any uncaught exception from any thread is collected instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> died.add(e));
        click(cam, R.id.tv_picture);
        pick(cam, 30, pic);
        ActivityController<PhotoCropActivity> c = Robolectric.buildActivity(PhotoCropActivity.class, started(to(PhotoCropActivity.class))).setup();
        page(c.get(), 0);
        c.get().findViewById(R.id.tv_text_three).performClick(); // rotate, then leave while it saves
        c.pause().stop().destroy();
        click(cam, R.id.tv_picture);
        pick(cam, 30, pic);
        ActivityController<PhotoCropActivity> d = Robolectric.buildActivity(PhotoCropActivity.class, started(to(PhotoCropActivity.class))).setup();
        CountDownLatch busy = new CountDownLatch(1); // a slow device: the page's decode waits until the screen is gone
        // Blocks processors + 2 executor tasks so the page's decode cannot start before the screen
        // is destroyed.
        for (int i = 0; i < Runtime.getRuntime().availableProcessors() + 2; i++) MyExecutor.INSTANCE.execute(() -> {
            try { busy.await(); } catch (InterruptedException ignored) { }
        });
        await(() -> d.get().getSupportFragmentManager().getFragments().stream().anyMatch(x -> x instanceof PhotoCropFragment));
        d.pause().stop().destroy();
        busy.countDown();
        // Real time lets the released background work finish; the idle then runs what it posted
        // back.
        Thread.sleep(1500);
        idle(100);
        Thread.setDefaultUncaughtExceptionHandler(h);
        // Comparing the string shows any collected exceptions in the failure message.
        assertEquals("[]", died.toString());
    }
}
