/*
 * Shows the result of an area measurement for the first item of the GeneralTableModel passed in
 * the intent bundle. Two tab buttons switch between the measured image and the original, and the
 * stored area is formatted into the unit text. The text can be copied to the clipboard, and the
 * whole model can be shared through FileTypeSharePopupUtils. A key press is consumed when the
 * share popup reports that it was dismissed.
 */
package com.braredor.scan.scanningking.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.utils.FileTypeSharePopupUtils;
import com.braredor.common.utils.ToastUtil;
import com.braredor.common.view.MyToolbar;
import com.braredor.common.weight.model.ExtensionFieldBean;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.utils.StatisticsUtils;

import java.util.List;

public class PhotoAreaDetailActivity extends BaseCommonActivity {

    @BindView(R.id.toolbar)
    MyToolbar toolbar;
    @BindView(R.id.img)
    ImageView ivImage;
    @BindView(R.id.unit)
    TextView tvUnit;
    @BindView(R.id.tv_area_copy)
    TextView tvAreaCopy;
    @BindView(R.id.tv_area_share)
    TextView tvAreaShare;
    @BindView(R.id.tv_area_old_image)
    TextView tvAreaOldImage;
    @BindView(R.id.tv_area_result_image)
    TextView tvAreaResultImage;
    List<FileItemTableModel> fileItemTableModelList;
    FileItemTableModel fileItemTableModel;
    ExtensionFieldBean extensionFieldBean;
    private GeneralTableModel generalTableModel;
    /**
     * Selected tab: true for the measured image, false for the original. The Glide callbacks read
     * it when a load finishes.
     */
    boolean isShow = true;
    /**
     * Both paths are built in initData from the first item's absolute path: getFileName(0) for the
     * measured image and getFileName(-1) for the original.
     */
    String cropPath;
    String original;

    @Override
    public void initView(Bundle savedInstanceState) {
        isImmersionBarEnabled = false;
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without the bundle, generalTableModel stays null and initData shows nothing.
        if (bundle == null) return;
        generalTableModel = (GeneralTableModel) bundle.getSerializable("filePictureList");
        setToolbarUp(toolbar, getResources().getString(R.string.str_area_title));
    }

    @Override
    public void initData() {
        // Only the first item is used; a null model or an empty list leaves the image and the text
        // unset.
        if (generalTableModel != null &&
                generalTableModel.getFileItemTableModelList() != null &&
                generalTableModel.getFileItemTableModelList().size() > 0) {
            fileItemTableModelList = generalTableModel.getFileItemTableModelList();
            fileItemTableModel = fileItemTableModelList.get(0);
            if (fileItemTableModel != null) {
                cropPath = FileCommonUtils.getAbsolutePath(fileItemTableModel) + FileCommonUtils.getFileName(0);
                original = FileCommonUtils.getAbsolutePath(fileItemTableModel) + FileCommonUtils.getFileName(-1);
                // isShow starts true, so the measured image is loaded first.
                setImageIsShow(isShow);
                extensionFieldBean = fileItemTableModel.getExtensionFieldBean();
                // The area text is set only when the extension fields hold a non-empty area; the
                // value fills the str_area_result_text format string.
                if (extensionFieldBean != null && !TextUtils.isEmpty(extensionFieldBean.getArea())) {
                    tvUnit.setText(String.format(getResources().getString(R.string.str_area_result_text), extensionFieldBean.getArea()));
                }
            }
        }
    }

    @Override
    public void initListener() {
        tvAreaResultImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is set before loading so that a callback still pending from the other
                // tab sees the change and skips itself.
                isShow = true;
                setImageIsShow(isShow);
            }
        });
        tvAreaOldImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShow = false;
                setImageIsShow(isShow);
            }
        });
        tvAreaCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.getInstance(PhotoAreaDetailActivity.this).onClickStatistics("90004", "0");
                // Copies whatever tvUnit currently shows, which is the formatted area text when
                // initData set it; an empty label copies nothing and shows no toast.
                if (!TextUtils.isEmpty(tvUnit.getText().toString())) {
                    // 获取系统剪贴板
                    ClipboardManager clipboard = (ClipboardManager) getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                    ClipData clipData = ClipData.newPlainText(null, tvUnit.getText().toString());
                    // 把数据集设置（复制）到剪贴板
                    clipboard.setPrimaryClip(clipData);
                    ToastUtil.toast("已复制到粘贴板");
                }
            }
        });
        tvAreaShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.getInstance(PhotoAreaDetailActivity.this).onClickStatistics("90005", "0");
                // Shares the whole GeneralTableModel received from the measuring screen, not just
                // the image being shown.
                FileTypeSharePopupUtils.getInstance().exportFile(PhotoAreaDetailActivity.this, generalTableModel);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_area_detail;
    }

    /**
     * Loads the chosen file into ivImage and highlights the matching tab while clearing the other.
     * SimpleTarget delivers the bitmap by hand, so the null check guards setImageBitmap, and a
     * load that ends after the other tab was chosen is not shown.
     */
    private void setImageIsShow(boolean isShow) {
        if (isShow) {
            Glide.with(mContext).asBitmap().load(cropPath).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource == null || !PhotoAreaDetailActivity.this.isShow) return;
                    ivImage.setImageBitmap(resource);
                }
            });
            tvAreaOldImage.setBackgroundColor(getResources().getColor(R.color.transparent));
            tvAreaResultImage.setBackground(getResources().getDrawable(R.drawable.drawable_radius_white_5));
        } else {
            Glide.with(mContext).asBitmap().load(original).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource == null || PhotoAreaDetailActivity.this.isShow) return;
                    ivImage.setImageBitmap(resource);
                }
            });
            tvAreaResultImage.setBackgroundColor(getResources().getColor(R.color.transparent));
            tvAreaOldImage.setBackground(getResources().getDrawable(R.drawable.drawable_radius_white_5));
        }
    }

    /**
     * When dismissDialog returns true the key is consumed, so a back press that closes the share
     * popup does not also close the activity; otherwise the key is handled as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (FileTypeSharePopupUtils.getInstance().dismissDialog()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
