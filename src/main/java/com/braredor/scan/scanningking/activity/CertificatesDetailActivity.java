/*
 * Screen that lays out every side of a certificate document on one white A4-sized bitmap and
 * offers that page for export. initView reads the document from the intent bundle and sets the
 * title. initData copies the page list and, on a background executor, composes the bitmap and
 * wraps it in a new one-page document, then shows the bitmap on the UI thread. Export stays
 * unavailable until pageTableModel has been set.
 */
package com.braredor.scan.scanningking.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jk.camera.MyExecutor;
import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.utils.FileTypeSharePopupUtils;
import com.braredor.common.weight.FileTypeManager;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 证件扫描结果：把证件各面（各页的裁剪图）排到一张 A4 白底页上显示，导出的是这一页。
 */
public class CertificatesDetailActivity extends BaseCommonActivity {

    /** A4 150dpi */
    static final int PAGE_WIDTH = 1240, PAGE_HEIGHT = 1754, PAGE_MARGIN = 80;

    TextView tvBack, tvTitle, tvExport;
    ImageView ivPage;
    ProgressBar progressBar;
    GeneralTableModel generalTableModel;
    /** 排版后的一页文档，排好前为空 */
    GeneralTableModel pageTableModel;
    /**
     * Subtype of the incoming document, or 0 when there is none. It selects both the title and the
     * name prefix.
     */
    int fileChildType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_certificates_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        isImmersionBarEnabled = false;
        tvBack = findViewById(R.id.tv_scr_back);
        tvTitle = findViewById(R.id.tv_scr_title);
        tvExport = findViewById(R.id.tv_scr_certificates_export);
        ivPage = findViewById(R.id.iv_scr_certificates_page);
        progressBar = findViewById(R.id.pb_scr_certificates);
        // The generic certificate title shows even when the intent carries no document.
        tvTitle.setText(FileTypeManager.getFileNameType(3));
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without a bundle the model stays null, and initData then reports no data.
        if (bundle == null) return;
        generalTableModel = (GeneralTableModel) bundle.getSerializable("filePictureList");
        if (generalTableModel != null) {
            fileChildType = generalTableModel.getFileChildType();
            if (fileChildType != 0) tvTitle.setText(FileTypeManager.getFileNameType(fileChildType));
        }
    }

    @Override
    public void initData() {
        if (generalTableModel == null || generalTableModel.getFileItemTableModelList() == null
                || generalTableModel.getFileItemTableModelList().isEmpty()) {
            progressBar.setVisibility(View.GONE);
            ToastUtil.toast(getString(R.string.str_scr_no_data));
            return;
        }
        // Copied so that the worker thread iterates its own list, unaffected by later changes to
        // the model's list.
        final List<FileItemTableModel> sides = new ArrayList<>(generalTableModel.getFileItemTableModelList());
        MyExecutor.INSTANCE.execute(() -> {
            Bitmap page = composePage(sides);
            GeneralTableModel model = page == null ? null : savePage(page);
            runOnUiThread(() -> {
                // The activity may have been closed while the page was being composed; in that
                // case its views are left alone.
                if (isFinishing()) return;
                progressBar.setVisibility(View.GONE);
                if (page == null) {
                    ToastUtil.toast(getString(R.string.str_scr_no_data));
                    return;
                }
                ivPage.setImageBitmap(page);
                pageTableModel = model;
            });
        });
    }

    /**
     * 各面按顺序排版：不超过 3 面时一列，否则两列；每面等比缩放放进自己的格子并居中。
     */
    static Bitmap composePage(List<FileItemTableModel> sides) {
        List<Bitmap> images = new ArrayList<>();
        for (FileItemTableModel side : sides) {
            if (side == null) continue;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 decodes each side at half width and half height, which is a quarter
            // of the pixels. This keeps several sides in memory at once, and the page scales them
            // anyway.
            options.inSampleSize = 2;
            // Prefers the cropped image at slot 0 in the page's folder and falls back to the
            // original photo when that decode fails. Sides with neither image are skipped.
            Bitmap bitmap = BitmapFactory.decodeFile(FileCommonUtils.getAbsolutePath(side) + FileCommonUtils.getFileName(0), options);
            if (bitmap == null && side.getOriginalPath() != null) {
                bitmap = BitmapFactory.decodeFile(side.getOriginalPath(), options);
            }
            if (bitmap != null) images.add(bitmap);
        }
        // No decodable side means no page; the caller then shows the no-data message.
        if (images.isEmpty()) return null;
        Bitmap page = Bitmap.createBitmap(PAGE_WIDTH, PAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        int columns = images.size() <= 3 ? 1 : 2;
        // Rows round up: 5 sides in 2 columns need 3 rows.
        int rows = (images.size() + columns - 1) / columns;
        float cellW = (PAGE_WIDTH - 2f * PAGE_MARGIN) / columns;
        // Worked case with two sides: one column and two rows, so cellW = (1240 - 160) / 1 = 1080
        // and cellH = (1754 - 160) / 2 = 797.
        float cellH = (PAGE_HEIGHT - 2f * PAGE_MARGIN) / rows;
        // 一列时证件宽度不超过页宽的 70%
        float maxW = columns == 1 ? PAGE_WIDTH * 0.7f : cellW * 0.9f;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < images.size(); i++) {
            Bitmap image = images.get(i);
            // Fits each image within maxW and 90% of the cell height, keeping the aspect ratio;
            // small images are enlarged. Example: a 1000x630 side in the two-side case gets
            // min(868/1000, 717.3/630) = min(0.868, 1.139) = 0.868, which gives 868x546.8.
            float scale = Math.min(maxW / image.getWidth(), cellH * 0.9f / image.getHeight());
            float w = image.getWidth() * scale, h = image.getHeight() * scale;
            // Centre of the cell at column i % columns and row i / columns. In the two-side
            // example, the first side is centred at (620, 478.5) and the second at (620, 1275.5).
            float cx = PAGE_MARGIN + cellW * (i % columns) + cellW / 2f;
            float cy = PAGE_MARGIN + cellH * (i / columns) + cellH / 2f;
            canvas.drawBitmap(image, null, new RectF(cx - w / 2f, cy - h / 2f, cx + w / 2f, cy + h / 2f), paint);
        }
        return page;
    }

    /**
     * 排好的页存进新的页文件夹（原图位和裁剪图位各一份），包成一页的文档用于导出。
     */
    GeneralTableModel savePage(Bitmap page) {
        // Runs on the worker thread. The new folder holds only this page.
        String folderName = FileCommonUtils.createImagePathGetFileName(true);
        FileCommonUtils.saveBitmapToGallery(true, folderName, FileCommonUtils.getFileName(-1), page);
        // The same bitmap is written to both slots, so the page looks the same whether the
        // original or the cropped image is read. filterSelectedPos 0 makes the page display the
        // slot-0 copy.
        FileCommonUtils.saveBitmapToGallery(true, folderName, FileCommonUtils.getFileName(0), page);
        FileItemTableModel item = new FileItemTableModel();
        item.setFolderName(folderName);
        // resultPath holds the folder name, matching a page that has already been cropped.
        item.setResultPath(folderName);
        item.setOriginalPath(FileCommonUtils.getRootImagePath(true) + folderName + "/" + FileCommonUtils.getFileName(-1));
        item.getExtensionFieldBean().setFilterSelectedPos(0);
        List<FileItemTableModel> list = new ArrayList<>();
        list.add(item);
        GeneralTableModel model = new GeneralTableModel();
        model.setFileType(3);
        model.setFileChildType(fileChildType);
        // Keeps the source document's name. Without one, the name is the subtype name, or the
        // generic certificate name, followed by the current time in milliseconds.
        model.setFileName(!TextUtils.isEmpty(generalTableModel.getFileName()) ? generalTableModel.getFileName()
                : FileTypeManager.getFileNameType(fileChildType != 0 ? fileChildType : 3) + System.currentTimeMillis());
        model.setFileItemTableModelList(list);
        return model;
    }

    @Override
    public void initListener() {
        tvBack.setOnClickListener(v -> finish());
        tvExport.setOnClickListener(v -> {
            // Null until background composition finishes, and it stays null if no page was
            // produced.
            if (pageTableModel == null) {
                ToastUtil.toast(getString(R.string.str_scr_loading));
                return;
            }
            FileTypeSharePopupUtils.getInstance().exportFile(this, pageTableModel);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key first closes an open share dialog and is consumed. Normal handling, such as
        // back, runs only when no dialog was showing.
        if (FileTypeSharePopupUtils.getInstance().dismissDialog()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
