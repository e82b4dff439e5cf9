/*
 * Shows the before and after images of the first file item of a repaired document and lets the
 * user switch between them or export the document. initData builds the paths of the original at
 * index -1 and the repaired image at index 0, then fills two thumbnails and the large view.
 * isOriginal tracks which image the large view shows, so a thumbnail tap acts only when it changes
 * the selection. The share button passes the whole model to the export popup, and onKeyDown lets a
 * key press close that popup before normal handling.
 */
package com.braredor.scan.scanningking.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.glide.ImageLoaderUtils;
import com.braredor.common.utils.FileTypeSharePopupUtils;
import com.braredor.common.view.CustomTextView;
import com.braredor.common.view.MyToolbar;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.utils.StatisticsUtils;

import java.io.File;

import me.panpf.sketch.SketchImageView;

/**
 * 图片详情界面
 */
public class PhotoRepairDetailActivity extends BaseCommonActivity {

    @BindView(R.id.toolbar)
    MyToolbar toolbar;
    @BindView(R.id.fl_original_container)
    FrameLayout flOriginalContainer;
    @BindView(R.id.iv_original_image)
    ImageView ivOriginalImage;
    @BindView(R.id.iv_original_image_bg)
    ImageView ivOriginalImageBg;
    @BindView(R.id.fl_deal_container)
    FrameLayout flDealContainer;
    @BindView(R.id.iv_deal_image)
    ImageView ivDealImage;
    @BindView(R.id.iv_deal_image_bg)
    ImageView ivDealImageBg;
    @BindView(R.id.iv_image)
    SketchImageView ivImage;
    @BindView(R.id.tv_share)
    CustomTextView tvShare;
    FileItemTableModel fileItemTableModel;
    String cropPath;
    String butStrongPath;
    private GeneralTableModel generalTableModel;

    /**
     * False means the repaired image is in the large view, matching what initData displays first.
     */
    private boolean isOriginal = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_repair_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        isImmersionBarEnabled = false;
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (null == bundle) return;
        generalTableModel = (GeneralTableModel) bundle.getSerializable("filePictureList");
        setToolbarUp(toolbar, getResources().getString(R.string.str_dialog_photo_repair_title));
    }

    @Override
    public void initData() {
        if (generalTableModel != null && generalTableModel.getFileItemTableModelList() != null && generalTableModel.getFileItemTableModelList().get(0) != null) {
            fileItemTableModel = generalTableModel.getFileItemTableModelList().get(0);
            cropPath = FileCommonUtils.getAbsolutePath(fileItemTableModel) + FileCommonUtils.getFileName(-1);//裁切图
            butStrongPath = FileCommonUtils.getAbsolutePath(fileItemTableModel) + FileCommonUtils.getFileName(0);//增强图
            File cropFile = new File(cropPath);
            File butStrongFile = new File(butStrongPath);
            // Both files must exist; if either is missing, the thumbnails and the large view stay
            // empty.
            if (cropFile.exists() && butStrongFile.exists()) {
                ImageLoaderUtils.display(ivOriginalImage, cropPath);
                ImageLoaderUtils.display(ivDealImage, butStrongPath);
                ivImage.displayImage(butStrongPath);
            }
        }
    }

    @Override
    public void initListener() {
        flOriginalContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the already-selected thumbnail does nothing; otherwise the large view
                // swaps to the original and the highlight background moves to its thumbnail.
                if (!isOriginal) {
                    isOriginal = true;
                    ivDealImageBg.setVisibility(View.INVISIBLE);
                    ivOriginalImageBg.setVisibility(View.VISIBLE);
                    ivImage.displayImage(cropPath);

                }
            }
        });
        flDealContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOriginal) {
                    isOriginal = false;
                    ivImage.displayImage(butStrongPath);
                    ivDealImageBg.setVisibility(View.VISIBLE);
                    ivOriginalImageBg.setVisibility(View.INVISIBLE);
                }
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is logged under "70003" before the export popup opens for the whole
                // model.
                StatisticsUtils.getInstance(PhotoRepairDetailActivity.this).onClickStatistics("70003", "0");
                FileTypeSharePopupUtils.getInstance().exportFile(PhotoRepairDetailActivity.this, generalTableModel);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When dismissDialog returns true, the key press is consumed by closing the share popup;
        // otherwise normal key handling, such as back, runs.
        if (FileTypeSharePopupUtils.getInstance().dismissDialog()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
