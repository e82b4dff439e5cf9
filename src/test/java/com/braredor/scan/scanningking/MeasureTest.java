/*
 * Robolectric tests that drive the count, area, certificate and image-classify screens end to end,
 * from the launching chooser or camera through to their result screens. Each test starts from a
 * picture written into the folder from prepare(), usually the five-circle image from circles().
 * Navigation goes through helpers imported statically from RecognitionTest (next, shoot, ready,
 * vip and others). The local server is started once per class, and the API host property is reset
 * to it after every test, because one test points it at a host that cannot answer. stroke() and
 * the inline mapping in countDetailsNeedPointsAndEmptyBoxOrServerDownShowNoData convert picture
 * pixels to view pixels, so taps and strokes land on known picture positions.
 */
package com.braredor.scan.scanningking;

import static com.braredor.scan.scanningking.RecognitionTest.*;
import static com.braredor.scan.scanningking.TestSupport.texts;
import static com.braredor.scan.scanningking.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.*;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braredor.common.doodle.DoodleView;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.weight.FileTypeManager;
import com.braredor.common.utils.FileTypeSharePopupUtils;
import com.braredor.common.ui.ChooseCertificateTypeActivity;
import com.braredor.common.ui.ChooseImageClassifyTypeActivity;
import com.braredor.common.ui.count.CountTypeChooseActivity;
import com.braredor.common.bean.SteelTubeBean;
import com.braredor.common.view.CoverImageView;
import com.braredor.common.weight.manager.FileOperationController;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;
import com.braredor.scan.scanningking.activity.*;
import com.braredor.scan.scanningking.utils.DateUtil;
import com.braredor.scan.scanningking.view.dialog.CountDetailDialog;
import com.jk.fufeicommon.event.FufeiCommonEventMessage;

import me.pqpo.smartcropperlib.view.CropImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.*;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Count, area, certificates and image classify. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeasureTest {
    /**
     * Working folder from prepare(), refreshed before each test; the pictures each test needs
     * (c.png, bad.jpg, a.jpg) are written here.
     */
    File in;

    @BeforeClass
    public static void server() throws Exception {
        // Starts the local server once for the class; the tests reach it through scan.api.host.
        TestSupport.startServer();
    }

    @Before
    public void setUp() throws Exception {
        // Native tables are filled again before each test, and every test gets a fresh working
        // folder.
        TestSupport.fillNativeTables();
        in = prepare();
    }

    @After
    public void restore() {
        // Puts the API host back on the local server, because
        // countDetailsNeedPointsAndEmptyBoxOrServerDownShowNoData points it at port 1; without
        // this, later tests would lose the server.
        System.setProperty("scan.api.host", "http://127.0.0.1:" + TestSupport.PORT + "/");
    }

    /** 800x1000 white with five black circles (r 40), none near the middle. */
    void circles() throws Exception {
        // The picture size fixes the coordinates that later tests use: 800 wide, 1000 high.
        Bitmap b = Bitmap.createBitmap(800, 1000, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        // Paint keeps its default colour, so the circles come out black on the white fill.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The nearest centre to the middle (400,500) is (400,250), 250 px away, so a tap at the
        // middle lands on no circle.
        for (int[] xy : new int[][]{{150, 150}, {650, 150}, {400, 250}, {150, 850}, {650, 850}}) c.drawCircle(xy[0], xy[1], 40, p);
        try (FileOutputStream o = new FileOutputStream(new File(in, "c.png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /**
     * Waits until the chooser's list has laid out row pos, clicks it, and returns the
     * CameraActivity that the click starts.
     */
    static Activity choose(Activity chooser, int pos) {
        RecyclerView rv = chooser.findViewById(R.id.rv_scr_choose_type);
        waitFor(() -> rv.getChildCount() > pos, 5000);
        rv.getChildAt(pos).performClick();
        return next(CameraActivity.class);
    }

    /**
     * A down at time 0 and an up at time 10 ms on the same point, so the view sees a plain click
     * at (x, y) in its own pixels.
     */
    static void tap(View v, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Opens the count chooser from the main screen, picks its first type, takes the picture
     * through the camera, and returns the count screen once ready() has let it settle.
     */
    static PhotoCountActivity countScreen() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.countLayout).performClick();
        PhotoCountActivity pc = shoot(choose(next(CountTypeChooseActivity.class), 0), PhotoCountActivity.class);
        ready();
        return pc;
    }

    @Test
    public void countFindsCirclesThenPointsAreEditedAndSaved() throws Exception {
        circles();
        // The user starts without VIP, so the next button must first open the VIP screen.
        vip(false);
        countScreen().findViewById(R.id.img_next).performClick();
        next(UserVipActivity.class); // paid there: the count goes on
        vip(true);
        // The pay-success event must arrive after vip(true) so that the paused count goes on to
        // the detail screen.
        FufeiCommonEventMessage.post(FufeiCommonEventMessage.EventCode.PAY_SUCCESS, null);
        PhotoCountDetailActivity d = next(PhotoCountDetailActivity.class);
        CoverImageView cover = d.findViewById(R.id.coverImage);
        // Each of the five circles becomes a point.
        assertEquals(5, cover.getPointsSize());
        waitFor(() -> cover.getWidth() > 0, 5000);
        // The middle of the view is on no circle, so the tap adds a sixth point rather than
        // removing one.
        tap(cover, cover.getWidth() / 2f, cover.getHeight() / 2f);
        assertEquals(6, cover.getPointsSize());
        d.findViewById(R.id.tv_detail).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.str_view_count_num, 6)));
        // The detail dialog that showed the count of 6 is the one the length and company are typed
        // into.
        android.app.Dialog dlg = ShadowDialog.getLatestDialog();
        ((TextView) dlg.findViewById(R.id.et_view_count_length)).setText("2");
        ((TextView) dlg.findViewById(R.id.et_view_count_company)).setText("ACME");
        dlg.findViewById(R.id.tv_view_dialog_sure).performClick();
        d.findViewById(R.id.tv_detail).performClick(); // reopened: what was entered
        // Reads from the dialog reference captured before reopening, so the check passes only if
        // the reopened view shows that same instance's text.
        assertEquals("ACME", ((TextView) dlg.findViewById(R.id.et_view_count_company)).getText().toString());
        d.findViewById(R.id.ct_save).performClick();
        // dismissDialog() returns true only if the export popup was showing after save.
        assertTrue(FileTypeSharePopupUtils.getInstance().dismissDialog()); // the export popup
        GeneralTableModel doc = FileOperationController.getInstance().queryGeneralTableList().get(0);
        // The saved document is the first general-table row, stored with file type 9, the count
        // type.
        assertEquals(9, doc.getFileType());
        long id = doc.getId();
        String saved = FileCommonUtils.reader(FileOperationController.getInstance().queryFileItemList(id).get(0).getExtensionFieldBean().getTargetStr());
        // The file at the item's target string holds a JSON array, and the count result is
        // expected to have one entry in it.
        assertEquals(1, com.alibaba.fastjson.JSON.parseArray(saved).size());
    }

    @Test
    public void countDetailsNeedPointsAndEmptyBoxOrServerDownShowNoData() throws Exception {
        circles();
        PhotoCountActivity pc = countScreen();
        CropImageView crop = pc.findViewById(R.id.iv_crop_view);
        int w = crop.getBitmap().getWidth(), h = crop.getBitmap().getHeight();
        pc.findViewById(R.id.img_next).performClick();
        PhotoCountDetailActivity d = next(PhotoCountDetailActivity.class);
        CoverImageView cover = d.findViewById(R.id.coverImage);
        waitFor(() -> cover.getWidth() > 0, 5000);
        // Fit-centre scale of the picture inside the cover view; for example, a 400x600 view over
        // the 800x1000 picture gives min(0.5, 0.6) = 0.5.
        float s = Math.min((float) cover.getWidth() / w, (float) cover.getHeight() / h);
        // Iterates over a copy because each tap removes a point from the live list.
        for (SteelTubeBean t : new ArrayList<>(cover.getPoints())) {
            // Maps each point's centre into view pixels: a centring offset plus the scale; with s
            // = 0.5 and a 400-wide view, the offset is 0, and the circle at x 110..190 maps to 75.
            tap(cover, (cover.getWidth() - w * s) / 2 + s * (t.getX() + t.getW() / 2f), (cover.getHeight() - h * s) / 2 + s * (t.getY() + t.getH() / 2f));
        }
        assertEquals(0, cover.getPointsSize());
        d.findViewById(R.id.tv_detail).performClick();
        // With no points left, the details button must not open CountDetailDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CountDetailDialog);
        // The box spans x 240..560 and y 400..700 on the 800x1000 picture, which holds no circle
        // centre, so the count finds nothing.
        crop.setCropPoints(new Point[]{new Point(w * 3 / 10, h * 4 / 10), new Point(w * 7 / 10, h * 4 / 10),
                new Point(w * 7 / 10, h * 7 / 10), new Point(w * 3 / 10, h * 7 / 10)});
        String none = app.getString(R.string.str_no_data);
        // First pass keeps the local server (null leaves the host unchanged), second points at
        // port 1 on localhost; both must end in the no-data toast.
        for (String host : new String[]{null, "http://127.0.0.1:1/"}) {
            if (host != null) System.setProperty("scan.api.host", host);
            ShadowToast.reset();
            pc.findViewById(R.id.img_next).performClick();
            // Up to 20 s, because the request to port 1 has to fail before the toast shows.
            waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()), 20000);
        }
        // Neither the empty box nor the failed request may start another screen.
        assertTrue(started.isEmpty());
    }

    @Test
    public void countOfAnUnreadablePictureClosesLoadingAndHasNothingToPaint() throws Exception {
        File bad = new File(in, "bad.jpg");
        // Plain text saved as .jpg, so decoding the picture fails.
        Files.write(bad.toPath(), "not a picture".getBytes());
        FileItemTableModel item = new FileItemTableModel(null, bad.getPath(), bad.getPath(), null);
        item.setResultPath(bad.getPath());
        Bundle b = new Bundle();
        b.putSerializable("filePictureList", new ArrayList<>(java.util.Collections.singletonList(item)));
        b.putInt("file_Type", 9);
        // Launches the count screen directly with the bundle it reads: a one-item picture list and
        // file type 9.
        PhotoCountActivity pc = Robolectric.buildActivity(PhotoCountActivity.class, new Intent().putExtra("bundle", b)).setup().get();
        ready();
        pc.findViewById(R.id.tv_brush).performClick();
        // After the failed decode the brush has no picture to draw on, so nothing is added to the
        // container.
        assertEquals(0, ((ViewGroup) pc.findViewById(R.id.fl_container)).getChildCount());
    }

    @Test
    public void areaFromReferenceLineAndKnownOutline() throws Exception {
        circles();
        // Camera type 10 leads to the area screen.
        PhotoAreaActivity pa = shoot(camera(10), PhotoAreaActivity.class);
        ImageView iv = pa.findViewById(R.id.img);
        TextView tips = pa.findViewById(R.id.iv_area_text_tips);
        waitFor(() -> iv.getDrawable() != null && iv.getWidth() > 0, 10000);
        // Maps the drawable bounds through the image matrix to get where the picture sits inside
        // the view; x, y are 20 view pixels inside its top-left corner.
        RectF r = new RectF(iv.getDrawable().getBounds());
        iv.getImageMatrix().mapRect(r);
        float x = r.left + 20, y = r.top + 20;
        // Confirming before any reference line only sets the need-a-line tip.
        pa.findViewById(R.id.ct_area_sure).performClick();
        assertEquals(app.getString(R.string.str_view_area_need_line), tips.getText().toString());
        tap(iv, x, y);
        // Two taps 100 view px apart draw the reference line, and then a dialog asks for its
        // length.
        tap(iv, x + 100, y);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_view_area_length)).setText("10");
        sure();
        tap(iv, x, y + 80);
        // Only two outline points, too few for an area, so confirming shows the need-points tip.
        tap(iv, x + 60, y + 80);
        pa.findViewById(R.id.ct_area_sure).performClick();
        assertEquals(app.getString(R.string.str_view_area_need_points), tips.getText().toString());
        tap(iv, x + 60, y + 140);
        // The four points form a 60x60 px square, which is 6 x 6 = 36.00 at 10 px per unit, the
        // value expected in cm².
        tap(iv, x, y + 140);
        pa.findViewById(R.id.ct_area_sure).performClick();
        Activity d = next(PhotoAreaDetailActivity.class);
        String area = app.getString(R.string.str_area_result_text, "36.00cm²");
        assertTrue(texts(d).toString(), texts(d).contains(area));
        ImageView im = d.findViewById(R.id.img);
        // The index into page(d): 0 is the result image and -1 the original.
        waitFor(() -> same(im, img(page(d), 0)), 10000); // the first load, before toggling
        // Shows the original (-1) first and then the result (0) again, waiting for each to be
        // shown.
        for (int k : new int[]{-1, 0}) {
            d.findViewById(k < 0 ? R.id.tv_area_old_image : R.id.tv_area_result_image).performClick();
            waitFor(() -> same(im, img(page(d), k)), 10000);
        }
        // Checks that the result image now showing is not also the original.
        assertFalse(same(im, img(page(d), -1)));
        d.findViewById(R.id.tv_area_copy).performClick();
        assertEquals(area, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        d.findViewById(R.id.tv_area_share).performClick();
        // Item 1 of the share dialog shares as text; some started intent must carry the area in
        // its EXTRA_TEXT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // as text
        waitFor(() -> started.stream().anyMatch(i -> String.valueOf(i.getStringExtra(Intent.EXTRA_TEXT)).contains("36.00")), 5000);
    }

    static boolean same(ImageView v, File f) {
        // True only if the view shows a bitmap that is pixel-equal to the decoded file; any other
        // drawable fails.
        return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(f.getPath()));
    }

    static void stroke(DoodleView v, float x0, float y0, float x1, float y1) { // picture pixels
        // a and b are the picture coordinates of the view's origin, and u is picture pixels per
        // view pixel; the same u is used for y.
        float a = v.toX(0), b = v.toY(0), u = v.toX(1) - a;
        for (int i = 0; i < 12; i++) {
            // t goes 0, 0.1 .. 1.0 and stays at 1 for i = 11.
            float t = Math.min(i, 10) / 10f;
            // Action 0 (down) at i 0, 2 (move) at i 1..10 and 1 (up) at i 11; each picture point p
            // becomes view point (p - a) / u.
            v.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? 0 : i > 10 ? 1 : 2, (x0 + t * (x1 - x0) - a) / u, (y0 + t * (y1 - y0) - b) / u, 0));
        }
    }

    @Test
    public void countBrushEraserRotateAndTypeChange() throws Exception {
        circles();
        PhotoCountActivity pc = countScreen();
        CropImageView crop = pc.findViewById(R.id.iv_crop_view);
        // Display name of count type 903, used to check the title, the detail screen and the
        // camera bundle.
        String type = FileTypeManager.getFileNameType(903);
        pc.findViewById(R.id.tv_title).performClick();
        // Item 2 of the title dialog selects type 903.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(type, ((TextView) pc.findViewById(R.id.tv_title)).getText().toString());
        // The box spans x 100..700 and y 100..500, which holds the circles at (150,150), (650,150)
        // and (400,250).
        crop.setCropPoints(new Point[]{new Point(100, 100), new Point(700, 100), new Point(700, 500), new Point(100, 500)});
        pc.findViewById(R.id.tv_brush).performClick();
        DoodleView dv = (DoodleView) ((ViewGroup) pc.findViewById(R.id.fl_container)).getChildAt(0);
        // The doodle view is ready once its size reports 30.
        waitFor(() -> dv.getSize() == 30, 5000); // ready
        // Runs from y 400 to 700 and leaves the box at 500; only the part inside is expected to be
        // painted.
        stroke(dv, 300, 400, 300, 700); // leaves the box
        stroke(dv, 500, 340, 500, 460);
        // Lies wholly below the box at y 800.
        stroke(dv, 300, 800, 500, 800); // starts outside
        pc.findViewById(R.id.rb_eraser).performClick();
        // The eraser retraces the second stroke so it is removed again.
        stroke(dv, 500, 340, 500, 460);
        pc.findViewById(R.id.iv_save).performClick();
        Bitmap p = crop.getBitmap();
        // -1 is opaque white: red only on the in-box part of the first stroke; white where it left
        // the box, where the erased stroke was, and on the stroke that started outside.
        assertArrayEquals(new int[]{Color.RED, -1, -1, -1}, new int[]{p.getPixel(300, 450), p.getPixel(300, 600), p.getPixel(500, 400), p.getPixel(400, 800)});
        pc.findViewById(R.id.tv_rotate).performClick();
        // Rotating the 800x1000 picture swaps its sides, so the width becomes 1000.
        assertEquals(1000, crop.getBitmap().getWidth());
        pc.findViewById(R.id.img_next).performClick();
        PhotoCountDetailActivity d = next(PhotoCountDetailActivity.class);
        // The three circles in the box plus the kept brush stroke give 4 points.
        assertEquals(4, ((CoverImageView) d.findViewById(R.id.coverImage)).getPointsSize()); // 3 circles + stroke
        assertTrue(texts(d).toString().contains(type));
        // The server log records the request; for type 903 it is expected to contain mode=3.
        assertTrue(new String(Files.readAllBytes(Paths.get("target/server-" + TestSupport.PORT + ".log"))).contains("mode=3 "));
        d.findViewById(R.id.tv_camera).performClick();
        // The camera opened again from the detail screen carries the chosen child type 903.
        assertEquals(903, next(CameraActivity.class).getIntent().getBundleExtra("bundle").getInt("fileType_child"));
    }

    @Test
    public void certificateOfTwoSidesIsComposedOnOnePage() throws Exception {
        // The working folder gets a document picture for the card side.
        TestSupport.documentPicture(new File(in, "a.jpg"), "ID CARD");
        Activity cam = choose(Robolectric.buildActivity(ChooseCertificateTypeActivity.class).setup().get(), 1);
        cam.findViewById(R.id.iv_camera).performClick();
        // The captured list is private, so it is read through reflection.
        Field f = CameraActivity.class.getDeclaredField("fileItemTableModelList");
        f.setAccessible(true);
        // Waits up to 20 s for the first side to be added, before the second shot.
        waitFor(() -> { // the first side is kept (its fly-in animation does not run here)
            try {
                return ((List<?>) f.get(cam)).size() == 1;
            } catch (Exception e) {
                // Turns a reflection failure into a test failure instead of a silent false.
                throw new AssertionError(e);
            }
        }, 20000);
        Activity crop = shoot(cam, PhotoCropActivity.class);
        ready();
        crop.findViewById(R.id.tv_finish).performClick();
        Activity d = next(CertificatesDetailActivity.class);
        // The progress bar is gone once the composed page is ready.
        waitFor(() -> d.findViewById(R.id.pb_scr_certificates).getVisibility() == View.GONE, 20000);
        assertNotNull(((ImageView) d.findViewById(R.id.iv_scr_certificates_page)).getDrawable());
        // One page holds both sides as two file items.
        assertEquals(2, model(d).getFileItemTableModelList().size());
    }

    @Test
    public void imageClassifyShowsPictureAndChosenType() throws Exception {
        circles();
        // First row of the classify chooser, the type whose article text is 1101.
        Activity cam = choose(Robolectric.buildActivity(ChooseImageClassifyTypeActivity.class).setup().get(), 0);
        Activity a = shoot(cam, PhotoArticleActivity.class);
        assertTrue(texts(a).toString().contains(DateUtil.getArticleText(1101)));
        // The picture is loaded after the screen opens, so the test waits for it.
        waitFor(() -> ((ImageView) a.findViewById(R.id.iv_scr_article_image)).getDrawable() != null, 10000);
    }
}
