/*
 * Shows a captured photo together with the recognition type text passed in the launch bundle.
 * initView reads the view references, the picture list and the text from the "bundle" extra.
 * initData fills in the type label and decodes the first picture on MyExecutor, then sets the
 * bitmap on the UI thread. The back view just finishes the activity.
 */
package com.braredor.scan.scanningking.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.camera.BitmapUtils;
import com.jk.camera.MyExecutor;
import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.weight.FileTypeManager;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.scan.scanningking.R;

import java.io.File;
import java.util.List;

/**
 * 图片识别：显示拍下的图片和所选的识别类型（相机页按子类型算好的文字，放在 fileScanCountPosition 里）。
 */
public class PhotoArticleActivity extends BaseCommonActivity {

    TextView tvBack, tvTitle, tvType;
    ImageView ivImage;
    List<FileItemTableModel> fileItemTableModelList;
    String articleText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_article;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        isImmersionBarEnabled = false;
        tvBack = findViewById(R.id.tv_scr_back);
        tvTitle = findViewById(R.id.tv_scr_title);
        tvType = findViewById(R.id.tv_scr_article_type);
        ivImage = findViewById(R.id.iv_scr_article_image);
        tvTitle.setText(FileTypeManager.getFileNameType(11));
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without the bundle, the list and the text stay null, and initData handles both.
        if (bundle == null) return;
        fileItemTableModelList = (List<FileItemTableModel>) bundle.getSerializable("filePictureList");
        articleText = bundle.getString("fileScanCountPosition");
    }

    @Override
    public void initData() {
        // A null articleText is shown as an empty string inside the formatted label.
        tvType.setText(String.format(getString(R.string.str_scr_article_type), articleText == null ? "" : articleText));
        if (fileItemTableModelList == null || fileItemTableModelList.isEmpty() || fileItemTableModelList.get(0) == null) {
            return;
        }
        // Uses resultPath when it names an existing file and falls back to originalPath otherwise,
        // for example when resultPath is empty or points to a deleted file.
        FileItemTableModel model = fileItemTableModelList.get(0);
        // 刚拍的图还没裁剪，resultPath 就是图片文件；按拍摄方向转正
        final String path = !TextUtils.isEmpty(model.getResultPath()) && new File(model.getResultPath()).isFile()
                ? model.getResultPath() : model.getOriginalPath();
        MyExecutor.INSTANCE.execute(() -> {
            Bitmap bitmap = BitmapUtils.INSTANCE.decodeSampledBitmapFromResource(path);
            int degree = BitmapUtils.INSTANCE.getBitmapDegree(path);
            // Rotation is skipped when decoding returned null or the reported degree is 0.
            if (bitmap != null && degree != 0) bitmap = BitmapUtils.INSTANCE.rotateBitmapByDegree(bitmap, degree);
            final Bitmap result = bitmap;
            runOnUiThread(() -> {
                // The finishing check keeps the bitmap off a screen that started closing while the
                // decode ran.
                if (result != null && !isFinishing()) ivImage.setImageBitmap(result);
            });
        });
    }

    @Override
    public void initListener() {
        tvBack.setOnClickListener(v -> finish());
    }
}
