/*
 * Shows the photo-translation result for the first page of the document passed in the "bundle"
 * extra. initData reads the language pair and a JSON array of line entries, each with words and a
 * location, from the file named by getOriginalStr, and the full translation from the file named by
 * getTxtString. drawLines paints each line's words over the page image on a background thread, and
 * the result is posted to the ImageView. Copy puts the shown text on the clipboard, export hands
 * the whole GeneralTableModel to FileTypeSharePopupUtils, and back first tries to dismiss that
 * popup.
 */
package com.braredor.scan.scanningking.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jk.camera.MyExecutor;
import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.http.bean.ReadReportBean;
import com.braredor.common.utils.FileTypeSharePopupUtils;
import com.braredor.common.weight.FileTypeManager;
import com.braredor.common.weight.model.ExtensionFieldBean;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照翻译结果：第一页图片上按每行的位置盖上译文，下面是译文全文；可复制、导出。
 * 每行的原文、译文、位置在 originalStr 指向的 json 里，译文全文在 txtString 指向的 txt 里。
 */
public class PhotoTranslateActivity extends BaseCommonActivity {

    /** 解码图片的最长边，位置坐标按同样比例缩放 */
    private static final int MAX_SIDE = 2048;

    TextView tvBack, tvTitle, tvLanguage, tvText, tvCopy, tvExport;
    ImageView ivImage;
    GeneralTableModel generalTableModel;
    FileItemTableModel fileItemTableModel;
    List<ReadReportBean.WordsResultDTO> lineList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_translate;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        isImmersionBarEnabled = false;
        tvBack = findViewById(R.id.tv_scr_back);
        tvTitle = findViewById(R.id.tv_scr_title);
        tvLanguage = findViewById(R.id.tv_scr_photo_translate_lang);
        ivImage = findViewById(R.id.iv_scr_photo_translate);
        tvText = findViewById(R.id.tv_scr_photo_translate_text);
        tvCopy = findViewById(R.id.tv_scr_photo_translate_copy);
        tvExport = findViewById(R.id.tv_scr_photo_translate_export);
        tvTitle.setText(FileTypeManager.getFileNameType(6));
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) return;
        generalTableModel = (GeneralTableModel) bundle.getSerializable("filePictureList");
        if (generalTableModel != null && generalTableModel.getFileItemTableModelList() != null
                && !generalTableModel.getFileItemTableModelList().isEmpty()) {
            // Only the first page is read, and later pages are ignored.
            fileItemTableModel = generalTableModel.getFileItemTableModelList().get(0);
        }
    }

    @Override
    public void initData() {
        // Without a page, the image stays empty and the text shows the no-data string.
        if (fileItemTableModel == null) {
            tvText.setText(getString(R.string.str_scr_no_data));
            return;
        }
        ExtensionFieldBean bean = fileItemTableModel.getExtensionFieldBean();
        // The label is set when at least one language is known, and a missing side shows as an
        // empty string.
        if (!TextUtils.isEmpty(bean.getOriginalLanguage()) || !TextUtils.isEmpty(bean.getTargetLanguage())) {
            tvLanguage.setText(String.format(getString(R.string.str_scr_translate_lang),
                    nonNull(bean.getOriginalLanguage()), nonNull(bean.getTargetLanguage())));
        }
        String json = FileCommonUtils.reader(bean.getOriginalStr());
        // With no JSON, lineList stays an empty list, so drawLines returns the plain image.
        if (!TextUtils.isEmpty(json)) lineList = JSON.parseArray(json, ReadReportBean.WordsResultDTO.class);
        String text = FileCommonUtils.reader(bean.getTxtString());
        tvText.setText(TextUtils.isEmpty(text) ? getString(R.string.str_scr_no_data) : text.trim());

        final String imgPath = FileCommonUtils.getAbsolutePath(fileItemTableModel) + FileCommonUtils.getFileName(0);
        // The list is captured in a local so the worker draws exactly the lines read here.
        final List<ReadReportBean.WordsResultDTO> lines = lineList;
        MyExecutor.INSTANCE.execute(() -> {
            Bitmap bitmap = drawLines(imgPath, lines);
            runOnUiThread(() -> {
                // The isFinishing check skips the update when the screen closed while the image
                // was being drawn.
                if (bitmap != null && !isFinishing()) ivImage.setImageBitmap(bitmap);
            });
        });
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * 在图片上每行的位置盖一块白底，写上译文，字号按框高，过宽时缩小到放得下。
     */
    static Bitmap drawLines(String imgPath, List<ReadReportBean.WordsResultDTO> lines) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        // An unreadable image yields null, and the ImageView stays empty.
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // The canvas needs a mutable bitmap. When the decoder ignores inMutable, the ARGB_8888
        // copy below provides one.
        options.inMutable = true;
        Bitmap decoded = BitmapFactory.decodeFile(imgPath, options);
        if (decoded == null) return null;
        Bitmap bitmap = decoded.isMutable() ? decoded : decoded.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint bg = new Paint();
        bg.setColor(Color.argb(235, 255, 255, 255));
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.rgb(33, 42, 57));
        // Locations are in original-image pixels, so they are scaled down by the sample. With
        // sample 4, left 800 becomes 200.
        float f = 1f / sample;
        for (ReadReportBean.WordsResultDTO line : lines) {
            // Lines without a location or text are skipped instead of drawing empty boxes.
            if (line == null || line.getLocation() == null || TextUtils.isEmpty(line.getWords())) continue;
            ReadReportBean.WordsResultDTO.LocationDTO loc = line.getLocation();
            float left = loc.getLeft() * f, top = loc.getTop() * f;
            // Boxes are at least 1 px wide and tall, which keeps the width division below safe.
            float width = Math.max(1, loc.getWidth() * f), height = Math.max(1, loc.getHeight() * f);
            canvas.drawRect(left, top, left + width, top + height, bg);
            // The font starts at 80% of the box height with an 8 px floor. For example, height 30
            // gives 24, and if the text then measures 200 in a 100 px box it shrinks to 12. At the
            // 8 px floor, text can still run past the box.
            float size = Math.max(8f, height * 0.8f);
            textPaint.setTextSize(size);
            float textWidth = textPaint.measureText(line.getWords());
            if (textWidth > width) {
                size = Math.max(8f, size * width / textWidth);
                textPaint.setTextSize(size);
            }
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // This centers the text vertically, since ascent is negative. With height 30, ascent
            // -20 and descent 5 the text is 25 tall, so the baseline is top + 2.5 + 20 = top +
            // 22.5.
            float baseline = top + (height - (fm.descent - fm.ascent)) / 2f - fm.ascent;
            canvas.drawText(line.getWords(), left, baseline, textPaint);
        }
        return bitmap;
    }

    @Override
    public void initListener() {
        tvBack.setOnClickListener(v -> finish());
        tvCopy.setOnClickListener(v -> {
            String text = tvText.getText().toString();
            // The placeholder text is never copied.
            if (TextUtils.isEmpty(text) || text.equals(getString(R.string.str_scr_no_data))) return;
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            ToastUtil.toast(getString(R.string.str_scr_copied));
        });
        tvExport.setOnClickListener(v -> {
            if (generalTableModel == null) return;
            // A missing name becomes the type-6 name plus the current milliseconds, written into
            // the model so the export uses it.
            if (TextUtils.isEmpty(generalTableModel.getFileName())) {
                generalTableModel.setFileName(FileTypeManager.getFileNameType(6) + System.currentTimeMillis());
            }
            FileTypeSharePopupUtils.getInstance().exportFile(this, generalTableModel);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When dismissDialog returns true, the key is consumed and the screen stays open.
        if (FileTypeSharePopupUtils.getInstance().dismissDialog()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
