/*
 * Runs each recognition flow end to end under Robolectric against the local API server that
 * TestSupport starts. prepare() writes a picture of dark text into a fresh folder published as
 * scan.input.dir, sets the preference flags and paid state, grants the camera and installs an
 * activity monitor that copies every started Intent into started. Helpers then click the shutter,
 * finish the crop screen and build the next screen from the captured Intent, so each test moves
 * screen by screen as a user would. Tests assert on recognised text, stored documents, page files,
 * the clipboard and toasts, and one test points the host at a closed port to check the failure
 * paths.
 */
package com.braredor.scan.scanningking;

import static com.braredor.scan.scanningking.TestSupport.texts;
import static com.braredor.scan.scanningking.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.braredor.common.utils.SpUtil;
import com.braredor.common.view.ExtractTextImageView;
import com.braredor.common.weight.manager.FileOperationController;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;
import com.braredor.scan.scanningking.activity.*;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Recognition and processing through the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecognitionTest {
    /**
     * Set by prepare() and read by the static helpers and tests; it is the same Robolectric
     * application in every test.
     */
    static Application app;
    /**
     * Copy-on-write because next() removes entries while iterating over the list, and the iterator
     * works on a snapshot, so removal cannot throw ConcurrentModificationException.
     */
    static final List<Intent> started = new CopyOnWriteArrayList<>();

    /**
     * startServer() returns early when the port already answers, so the server process is started
     * only once per test JVM.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void setUp() throws Exception {
        // Must come before the first screen starts, so the native class lookup happens on the main
        // thread rather than on a background worker.
        TestSupport.fillNativeTables();
        // Every test begins with one picture reading HELLO WORLD in the new input folder;
        // excelShowsTableOfFirstPage overwrites the same a.jpg with a table.
        TestSupport.documentPicture(new File(prepare(), "a.jpg"), "HELLO WORLD");
    }

    /** Agreed, paid user, camera allowed; returns the (empty) camera input folder. */
    static File prepare() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SpUtil.saveBoolean(app, "isAgreeUserAgreement", true);
        SpUtil.saveBoolean(app, "isGuide", true);
        SpUtil.saveBoolean(app, "isPay", true);
        // Writes a token and is_vip=true; together with isPay this keeps flows clear of the
        // paywall, as serverDownGivesEachCallersErrorAndUnpaidUserMeetsPaywall shows by calling
        // vip(false).
        vip(true);
        ((MyApplication) app).initialize();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        File in = Files.createTempDirectory("in").toFile();
        // The same property is read back by excelShowsTableOfFirstPage to find the folder it
        // overwrites.
        System.setProperty("scan.input.dir", in.getPath());
        // Cleared so Intents captured in an earlier test cannot satisfy next() in this one.
        started.clear();
        InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent i) {
                Parcel p = Parcel.obtain(); // a copy, as a real start makes
                // Writing and reading back through a Parcel means the test sees the extras as they
                // would survive a real start, including the Serializable model read by model().
                i.writeToParcel(p, 0);
                // Rewinds to the start of the written data; without it createFromParcel would read
                // from the end and get nothing.
                p.setDataPosition(0);
                started.add(Intent.CREATOR.createFromParcel(p));
                // Returning null means the monitor does not block the start.
                return null;
            }
        });
        return in;
    }

    /**
     * commit() writes synchronously, so the next paywall check already sees the new is_vip value.
     */
    static void vip(boolean paid) {
        app.getSharedPreferences("fufei_common_data", 0).edit().putString("jwt", "t").putBoolean("is_vip", paid).commit();
    }

    @After
    public void restore() {
        // Runs after every test, so the closed-port host set in the server-down test does not leak
        // into later tests.
        System.setProperty("scan.api.host", "http://127.0.0.1:" + TestSupport.PORT + "/");
    }

    /**
     * Waits up to 30 s, idling the main looper between checks, for a captured Intent naming class
     * c. Each matching Intent is removed, so two calls for the same screen need two starts; if
     * several match in one pass, all are removed and the last one is used. The screen is then
     * built and taken through setup() with that Intent. A timeout throws AssertionError from
     * waitFor.
     */
    static <T extends Activity> T next(Class<T> c) {
        Intent[] got = new Intent[1];
        waitFor(() -> {
            for (Intent i : started) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName()) && started.remove(i)) got[0] = i;
            }
            return got[0] != null;
        }, 30000);
        return Robolectric.buildActivity(c, got[0]).setup().get();
    }

    static <T extends Activity> T shoot(Activity cam, Class<T> c) {
        // The shutter click is what leads to the start of the expected screen; next() then waits
        // for it.
        cam.findViewById(R.id.iv_camera).performClick();
        return next(c);
    }

    /**
     * file_Type picks the flow after cropping; in these tests 2 leads to TextExtractActivity, 4 to
     * PhotoExcelDetailActivity, 6 to PhotoTranslateActivity, 7 to TestPaperActivity and 8 to
     * PhotoRepairActivity.
     */
    static Activity camera(int type) {
        Bundle b = new Bundle();
        b.putInt("file_Type", type);
        b.putInt("maxSelectPictureNum", 1);
        return Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("bundle", b)).setup().get();
    }

    static void ready() { // as a user: after the progress dialog
        // Expects a dialog to have been shown already; getLatestDialog() returns null when none
        // has been, and the check would then throw.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000);
    }

    static Activity crop(int type) {
        // The crop screen is returned so callers can check it stays open when processing fails.
        Activity crop = shoot(camera(type), PhotoCropActivity.class);
        ready();
        crop.findViewById(R.id.tv_finish).performClick();
        return crop;
    }

    static GeneralTableModel model(Activity a) {
        // Reads the document from the Intent that next() built, that is, from the parcelled copy.
        return (GeneralTableModel) a.getIntent().getBundleExtra("bundle").getSerializable("filePictureList");
    }

    static FileItemTableModel page(Activity a) {
        // Index 0 is the only page, since camera() allows one picture.
        return model(a).getFileItemTableModelList().get(0);
    }

    static File img(FileItemTableModel item, int n) {
        // n selects which variant of the page image is named; tests use -1, 0 and 2.
        return new File(FileCommonUtils.getAbsolutePath(item) + FileCommonUtils.getFileName(n));
    }

    /** The software keyboard up or down: the window's visible height drops by 400 px while it is up. */
    static void keyboard(Activity a, boolean up) {
        // 800 px is the height with the keyboard down and 400 px with it up, so the drop is 400
        // px.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(up ? 400 : 800);
        // A null activity only changes the display height, for use before the screen under test
        // exists; otherwise the global layout pass makes its listeners re-measure.
        if (a != null) a.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
    }

    static void sure() {
        // Clicks the confirm button of whatever dialog was shown last.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_view_dialog_sure).performClick();
    }

    static boolean shows(Activity a, String s) {
        // Searches the joined string of all visible texts, so a match may span the list's
        // separators.
        return texts(a).toString().contains(s);
    }

    @Test
    public void textOcrFromHomeCardShowsWordsCopiesTranslatesAndSaves() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home card starts the camera screen, which next() then picks up from the captured
        // Intents.
        main.findViewById(R.id.textOcrLayout).performClick();
        Activity crop = shoot(next(CameraActivity.class), PhotoCropActivity.class);
        ready();
        crop.findViewById(R.id.tv_finish).performClick();
        // Raised with no activity so the text screen's first layout already sees the shorter
        // window.
        keyboard(null, true); // still up when the text screen first lays out
        TextExtractActivity te = next(TextExtractActivity.class);
        waitFor(() -> shows(te, "HELLO WORLD"), 20000);
        List<GeneralTableModel> docs = FileOperationController.getInstance().queryGeneralTableList();
        // The newest document is first in the list and is stored as type 2, the type passed for
        // text recognition.
        assertEquals(2, docs.get(0).getFileType());
        // Non-empty points show the image view received text regions along with the text.
        assertFalse(((ExtractTextImageView) te.findViewById(R.id.image)).getOriPoints().isEmpty());
        EditText et = te.findViewById(R.id.mEditText);
        // Down then up, then an edit and cursor moves, then down again: the last drop after an
        // edit is what brings up the dialog cancelled below.
        keyboard(te, false);
        keyboard(te, true);
        et.append(" AND MORE");
        et.setSelection(et.length() - 1);
        et.setSelection(et.length());
        keyboard(te, false);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_view_dialog_cancel).performClick(); // keep the recognised text
        // Cancelling the dialog restores the recognised text, so the appended words are gone.
        assertFalse(et.getText().toString().contains("AND MORE"));
        // The first action copies the text; the clipboard's first item must then hold it.
        te.findViewById(R.id.tv_text_one).performClick();
        ClipboardManager cb = (ClipboardManager) app.getSystemService(ClipboardManager.class);
        assertTrue(cb.getPrimaryClip().getItemAt(0).getText().toString().contains("HELLO WORLD"));
        // The second action asks for confirmation before the translation screen starts.
        te.findViewById(R.id.tv_text_two).performClick();
        sure();
        TextTranslateActivity tr = next(TextTranslateActivity.class);
        waitFor(() -> shows(tr, "你好世界"), 20000);
        // Finishing saves the text into the page's text file, which is then read back from the
        // stored item.
        te.findViewById(R.id.tv_finish).performClick();
        assertTrue(te.isFinishing());
        FileItemTableModel it = FileOperationController.getInstance().queryFileItemList(docs.get(0).getId()).get(0);
        assertTrue(FileCommonUtils.reader(it.getExtensionFieldBean().getTxtString()).contains("HELLO WORLD"));
    }

    @Test
    public void textSavedOnConfirmedBackAndIntoTheOneItemShown() throws Exception {
        crop(2);
        TextExtractActivity te = next(TextExtractActivity.class);
        waitFor(() -> shows(te, "HELLO WORLD"), 20000);
        ((android.widget.EditText) te.findViewById(R.id.mEditText)).setText("HELLO EDITED");
        // finish() alone raises the save dialog; the screen is finishing only after sure()
        // confirms.
        te.finish();
        sure();
        assertTrue(te.isFinishing());
        FileItemTableModel it = page(te);
        assertEquals("HELLO EDITED", FileCommonUtils.reader(it.getExtensionFieldBean().getTxtString()).trim());
        // A second page with another result path is put first, and position 1 selects the saved
        // page, so only that page is shown and edited.
        FileItemTableModel other = new FileItemTableModel(null, "x", "x", null);
        other.setResultPath("other");
        GeneralTableModel g = new GeneralTableModel();
        g.setFileType(2);
        g.setFileItemTableModelList(new java.util.ArrayList<>(java.util.Arrays.asList(other, it)));
        Bundle b = new Bundle();
        b.putSerializable("filePictureList", g);
        b.putInt("selected_picture_position", 1);
        TextExtractActivity one = Robolectric.buildActivity(TextExtractActivity.class, new Intent().putExtra("bundle", b)).setup().get();
        waitFor(() -> shows(one, "HELLO"), 20000);
        one.findViewById(R.id.tv_finish).performClick();
        // Finishing the one-page screen must not write a text file for the unselected page.
        assertFalse(new File(FileCommonUtils.getRootFilePath() + "other.txt").exists());
    }

    @Test
    public void excelShowsTableOfFirstPage() throws Exception {
        // Three rows of two cells replace the default picture before the crop, so the crop reads
        // the table.
        TestSupport.tablePicture(new File(System.getProperty("scan.input.dir"), "a.jpg"),
                new String[]{"NAME", "AGE"}, new String[]{"ALICE", "31"}, new String[]{"BOB", "45"});
        crop(4);
        Activity ex = next(PhotoExcelDetailActivity.class);
        String html = shadowOf((WebView) ex.findViewById(R.id.wv_scr_excel)).getLastLoadDataWithBaseURL().data;
        // The HTML loaded into the web view must hold all three rows in the drawn order, header
        // first.
        assertTrue(html, html.contains("<tr><td>NAME</td><td>AGE</td></tr><tr><td>ALICE</td><td>31</td></tr><tr><td>BOB</td><td>45</td></tr>"));
        // The file at the target path is the saved result of the table recognition.
        assertTrue(new File(page(ex).getExtensionFieldBean().getTargetStr()).length() > 0);
    }

    @Test
    public void photoTranslateAsksLanguagesAndShowsTranslation() {
        crop(6);
        // The language dialog has to be confirmed before the translation screen starts.
        sure();
        Activity tr = next(PhotoTranslateActivity.class);
        assertTrue(texts(tr).toString(), shows(tr, "你好世界"));
        // Both the translated text and the chosen language name must appear.
        assertTrue(shows(tr, "中文"));
    }

    @Test
    public void testPaperShowsCleanedPages() {
        crop(7);
        Activity tp = next(TestPaperActivity.class);
        // Variant 2 of the page image must be written, and the list shows one entry for the one
        // page.
        assertTrue(img(page(tp), 2).length() > 0);
        RecyclerView rv = tp.findViewById(R.id.rv_scr_test_paper);
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void photoRepairClearsAndColoursThenComparesAndShares() {
        crop(8);
        Activity rp = next(PhotoRepairActivity.class);
        // Chooses the colouring option before confirming, so the detail screen gets a processed
        // image.
        rp.findViewById(R.id.tv_photo_color_layout).performClick();
        rp.findViewById(R.id.ct_image_sure).performClick();
        Activity d = next(PhotoRepairDetailActivity.class);
        FileItemTableModel it = page(d);
        // Variants -1 and 0 of the page differ in size once the repair has written its result.
        assertNotEquals(img(it, -1).length(), img(it, 0).length());
        d.findViewById(R.id.fl_original_container).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_original_image_bg).getVisibility());
        d.findViewById(R.id.tv_share).performClick();
        // Picking the first share item must start an ACTION_SEND Intent, caught by the activity
        // monitor.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> started.stream().anyMatch(i -> Intent.ACTION_SEND.equals(i.getAction())), 5000);
    }

    @Test
    public void serverDownGivesEachCallersErrorAndUnpaidUserMeetsPaywall() {
        // Port 1 has no listener, so every API call fails; restore() sets the host back
        // afterwards.
        System.setProperty("scan.api.host", "http://127.0.0.1:1/");
        String fail = app.getString(R.string.str_text_ocr_fail);
        // Each row is a file_Type and the toast its caller shows on failure; type 7 reports no
        // data instead of a recognition failure.
        Object[][] cases = {{2, fail}, {4, fail}, {6, fail}, {7, app.getString(R.string.str_no_data)}};
        for (Object[] c : cases) {
            // Reset so a toast from the previous row cannot satisfy the wait.
            ShadowToast.reset();
            Activity crop = crop((int) c[0]);
            if ((int) c[0] == 6) sure();
            waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()), 20000);
            // After a failure the crop screen stays open so the user can retry.
            assertFalse(crop.isFinishing());
        }
        crop(8);
        Activity rp = next(PhotoRepairActivity.class);
        rp.findViewById(R.id.ct_image_sure).performClick();
        // The repair screen shows its own failure toast and also stays open.
        waitFor(() -> "修复失败".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertFalse(rp.isFinishing());
        rp.findViewById(R.id.tv_photo_clear_layout).performClick();
        rp.findViewById(R.id.ct_image_sure).performClick();
        // Choosing the clear option and confirming without any edit is refused at once, with no
        // server call.
        assertEquals(app.getString(R.string.str_photo_repair_edit_bt_tips), ShadowToast.getTextOfLatestToast());
        // With is_vip false the table flow meets the paywall and opens the membership screen
        // instead of the result.
        vip(false);
        crop(4);
        next(UserVipActivity.class);
    }
}
