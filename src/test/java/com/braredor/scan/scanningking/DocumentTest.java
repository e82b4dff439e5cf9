/*
 * Robolectric tests for the edit screen, saving, the result screen's export, the file tab and
 * image-to-PDF, built on the CaptureTest helpers. edit() opens the camera, picks the drawn page
 * twice and passes the crop screen, so most tests start from a two-page document. Saving goes
 * through tapSave, which first gets past the fast-click guard; save() then waits for the result
 * screen. Stored documents are checked through the table list from FileOperationController.
 */
package com.braredor.scan.scanningking;

import static com.braredor.scan.scanningking.CaptureTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.ui.FileResultActivity;
import com.braredor.common.weight.manager.FileOperationController;
import com.braredor.common.weight.model.*;
import com.braredor.scan.scanningking.activity.*;
import com.braredor.scan.scanningking.utils.UiUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;
import java.util.*;

/** Edit and save, export, the file tab, image to PDF. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void nativeTables() throws Exception {
        TestSupport.fillNativeTables();
    }

    /** Crop screen (two pages) -> its finish -> edit screen. */
    static PhotoEditActivity crop() {
        // Waits for the first page to load before finish, so the edit screen receives a cropped
        // page.
        PhotoCropActivity c = next(PhotoCropActivity.class);
        page(c, 0);
        click(c, R.id.tv_finish);
        return next(PhotoEditActivity.class);
    }

    static PhotoEditActivity edit() throws Exception {
        CameraActivity cam = camera();
        click(cam, R.id.tv_picture);
        pick(cam, 30, pic, pic);
        return crop();
    }

    static GeneralTableModel doc(Activity a) {
        return (GeneralTableModel) extras(a).getSerializable("filePictureList");
    }

    static List<GeneralTableModel> db() {
        // Stored documents; the tests read index 0 as the newest one.
        return FileOperationController.getInstance().queryGeneralTableList();
    }

    /** Taps save once the fast-click guard (its time may be left from another test) lets it through. */
    static void tapSave(PhotoEditActivity e) {
        while (UiUtils.isFastClick()) ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // One more second keeps this tap clear of the check just made.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        click(e, R.id.rl_save_file_layout);
    }

    static FileResultActivity save(PhotoEditActivity e) {
        tapSave(e);
        return next(FileResultActivity.class);
    }

    static void rename(PhotoEditActivity e, String name) {
        click(e, R.id.tv_center_text);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).setText(name);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static void deletePage(PhotoEditActivity e) {
        click(e, R.id.tv_text_five);
        // tv_text_five opens a confirm dialog whose delete button removes the current page.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_view_delete).performClick();
    }

    /** Taps an export choice on the result screen and reads the shared file(s). */
    static Intent share(FileResultActivity r, int item) {
        click(r, R.id.doc_tv_share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // startsWith matches both ACTION_SEND and ACTION_SEND_MULTIPLE.
        return started(x -> x.getAction() != null && x.getAction().startsWith(Intent.ACTION_SEND));
    }

    static byte[] read(Activity a, Uri u) throws Exception {
        try (InputStream in = a.getContentResolver().openInputStream(u)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void editSortsFiltersRenamesDeletesAndSaves() throws Exception {
        PhotoEditActivity e = edit();
        // Result paths identify the pages; each page's folder is named after its own.
        String a = doc(e).getFileItemTableModelList().get(0).getResultPath();
        String b = doc(e).getFileItemTableModelList().get(1).getResultPath();
        click(e, R.id.tv_text_one);
        PhotoSortActivity s = next(PhotoSortActivity.class);
        RecyclerView rv = s.findViewById(R.id.rv_scr_sort);
        await(() -> rv.getChildCount() == 2);
        rv.getChildAt(1).performClick();
        // Tapping the second item and then the first reverses the order, so b becomes page one.
        rv.getChildAt(0).performClick();
        click(s, R.id.tv_scr_right);
        assertEquals(b, doc(e).getFileItemTableModelList().get(0).getResultPath());
        click(e, R.id.tv_text_four);
        RecyclerView f = e.findViewById(R.id.mRecyclerView);
        await(() -> f.getAdapter().getItemCount() == 6);
        f.scrollToPosition(4);
        idle(100);
        // The fifth filter entry gives every page filterSelectedPos 3 and writes file index 3 for
        // each.
        f.findViewHolderForAdapterPosition(4).itemView.performClick();
        for (FileItemTableModel p : doc(e).getFileItemTableModelList()) {
            assertEquals(3, p.getExtensionFieldBean().getFilterSelectedPos());
            await(() -> new File(FileCommonUtils.getAbsolutePath(p) + FileCommonUtils.getFileName(3)).exists());
        }
        rename(e, "Receipts");
        assertEquals("Receipts", text(e, R.id.tv_center_text));
        deletePage(e);
        assertEquals(1, doc(e).getFileItemTableModelList().size());
        FileResultActivity r = save(e);
        assertTrue(TestSupport.texts(r).contains("Receipts"));
        GeneralTableModel saved = db().get(0);
        assertEquals("Receipts", saved.getFileName());
        String dir = FileCommonUtils.getAbsolutePath(saved.getFileItemTableModelList().get(0));
        // The surviving page's folder is the image root plus a's result path; its file index 5 is
        // non-empty.
        assertEquals(FileCommonUtils.getRootImagePath(false) + a + "/", dir);
        assertTrue(new File(dir + FileCommonUtils.getFileName(5)).length() > 0);
    }

    @Test
    public void resultScreenSharesThePageImages() throws Exception {
        FileResultActivity r = save(edit());
        assertTrue(TestSupport.texts(r).contains(r.getString(R.string.str_doc_page_count, 2)));
        ArrayList<Uri> u = share(r, 0).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, u.size());
        byte[] jpg = read(r, u.get(1));
        // The page images are shared as cropped, about 600 px wide.
        assertEquals(600, BitmapFactory.decodeByteArray(jpg, 0, jpg.length).getWidth(), 16);
    }

    @Test
    public void fileTabListsNewestFirstAndOpensTheDocument() throws Exception {
        PhotoEditActivity e = edit();
        GeneralTableModel older = new GeneralTableModel();
        older.setFileName("Older");
        older.setFileType(1);
        older.setFileItemTableModelList(new ArrayList<>(List.of(new FileItemTableModel(null, pic.getPath(), pic.getPath(), null))));
        FileOperationController.getInstance().saveGeneralTable(older);
        rename(e, "Newer");
        click(save(e), R.id.doc_tv_finish);
        RecyclerView list = home.findViewById(R.id.doc_rv_file);
        await(() -> list.isShown() && list.getChildCount() == 2);
        assertTrue(TestSupport.texts(list.getChildAt(0)).contains("Newer"));
        assertTrue(TestSupport.texts(list.getChildAt(1)).contains("Older"));
        list.getChildAt(0).performClick();
        PhotoEditActivity opened = next(PhotoEditActivity.class);
        assertEquals(1, extras(opened).getInt("from_activity"));
        assertEquals(db().get(0).getId(), doc(opened).getId());
        assertEquals("Newer", text(opened, R.id.tv_center_text));
    }

    @Test
    public void imageToPdfFromHomeTabSavesAndExportsPdf() throws Exception {
        main().findViewById(R.id.photoPDfLayout).performClick();
        idle(10);
        pick(home, 30, pic, pic);
        PhotoEditActivity e = crop();
        assertEquals(5, doc(e).getFileType());
        Intent pdf = share(save(e), 1);
        assertEquals("application/pdf", pdf.getType());
        // ISO-8859-1 maps each byte to one char, so the PDF header and the two-page "/Count 2" can
        // be searched.
        String s = new String(read(e, pdf.getParcelableExtra(Intent.EXTRA_STREAM)), "ISO-8859-1");
        assertTrue(s.startsWith("%PDF") && s.contains("/Count 2"));
    }

    @Test
    public void saveNeedsTheShadowServerThenUpdatesTheSameRow() throws Exception {
        PhotoEditActivity e = edit();
        String key = "scan.api.host", host = System.getProperty(key);
        // Port 1 on localhost refuses the connection, so the save request fails.
        System.setProperty(key, "http://127.0.0.1:1/");
        try {
            Dialog before = ShadowDialog.getLatestDialog();
            tapSave(e);
            // Done once a new dialog has appeared and closed again.
            await(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restores the host even if the wait fails, so later tests keep the test server.
            if (host == null) System.clearProperty(key);
            else System.setProperty(key, host);
        }
        assertTrue(db().isEmpty());
        assertFalse(STARTED.stream().anyMatch(to(FileResultActivity.class)));
        assertFalse(e.isFinishing());
        save(e);
        long id = db().get(0).getId();
        rename(e, "Tax 2024");
        // The rename updates the stored row without another save.
        assertEquals("Tax 2024", db().get(0).getFileName());
        String gone = FileCommonUtils.getAbsolutePath(doc(e).getFileItemTableModelList().get(0));
        deletePage(e);
        save(e);
        assertEquals(1, db().size());
        assertEquals(id, db().get(0).getId());
        assertEquals(1, db().get(0).getFileItemTableModelList().size());
        // Saving after the delete removes the deleted page's folder.
        assertFalse(new File(gone).exists());
    }

    /** Edit-mode camera: one shot goes straight to the crop screen, whose finish hands it back. */
    static void shot() {
        // In edit mode the shutter hands a single shot to the crop screen.
        click(next(CameraActivity.class), R.id.iv_camera);
        PhotoCropActivity c = next(PhotoCropActivity.class);
        page(c, 0);
        click(c, R.id.tv_finish);
    }

    static Bitmap bmp(FileItemTableModel m) {
        return BitmapFactory.decodeFile(FileCommonUtils.getAbsolutePath(m) + FileCommonUtils.getFileName(0));
    }

    @Test
    public void editReplacesCropsAgainAndAddsPages() throws Exception {
        PhotoEditActivity e = edit();
        List<FileItemTableModel> p = doc(e).getFileItemTableModelList();
        List<String> ab = List.of(p.get(0).getResultPath(), p.get(1).getResultPath());
        click(e, R.id.tv_right_text);
        // Menu item 2 inserts after the current page, giving "2/3".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shot();
        await(() -> p.size() == 3);
        assertEquals(ab, List.of(p.get(0).getResultPath(), p.get(2).getResultPath()));
        assertEquals("2/3", text(e, R.id.tv_num));
        FileItemTableModel added = p.get(1);
        // Redraws the input with other text so the replacement image differs from the inserted
        // one.
        TestSupport.documentPicture(pic, "Receipt 7");
        click(e, R.id.tv_text_two);
        shot();
        await(() -> p.get(1) != added);
        assertEquals(ab, List.of(p.get(0).getResultPath(), p.get(2).getResultPath()));
        assertFalse(bmp(added).sameAs(bmp(p.get(1))));
        corners(p.get(1).getExtensionFieldBean().getPointStr());
        click(e, R.id.tv_text_six);
        PhotoCropActivity c = next(PhotoCropActivity.class);
        assertEquals(p.get(1).getResultPath(), page(c, 0).getMovePointModel().getResultPath());
        click(c, R.id.tv_text_two);
        click(c, R.id.tv_finish);
        // The recrop hands back a new list object, so waiting for that change marks its arrival.
        await(() -> doc(e).getFileItemTableModelList() != p);
        FileItemTableModel m = doc(e).getFileItemTableModelList().get(1);
        assertEquals("0,0,800,0,800,1000,0,1000", m.getExtensionFieldBean().getPointStr());
        assertEquals(600, width(p.get(1)), 16);
        // The old model still points at the 600 px crop while the new one is the full 800 px
        // image.
        assertEquals(800, width(m));
    }
}
