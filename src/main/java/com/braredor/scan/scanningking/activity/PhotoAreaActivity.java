/*
 * Lets the user measure an area on the first picture of a list passed in through the intent
 * bundle. The picture is decoded off the main thread and shown in an AreaView, and a copy is
 * written to a newly named image folder. The back, next, clear and confirm buttons drive the
 * AreaView, which reports back through canvasPoint, getStep, setLineWidth and goResult. Changing
 * the line width and confirming are both gated by the user's VIP state. A successful save stores
 * the drawn bitmap and the computed area, then opens the detail screen; any other exit asks for
 * confirmation and deletes the working images.
 */
package com.braredor.scan.scanningking.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.jk.camera.MyExecutor;
import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.dialog.CommonDialog;
import com.braredor.common.event.EvenBusUtil;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.utils.AppManager;
import com.braredor.common.utils.BitmapUtil;
import com.braredor.common.utils.StartActivityUtil;
import com.braredor.common.view.AreaView;
import com.braredor.common.view.CustomTextView;
import com.braredor.common.view.MyToolbar;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.UsersSeversManage;
import com.braredor.scan.scanningking.utils.SaveFileCommonUtils;
import com.braredor.scan.scanningking.utils.StatisticsUtils;
import com.braredor.scan.scanningking.view.dialog.PhotoArealDialog;
import com.braredor.scan.scanningking.weight.Constant;
import com.lxj.xpopup.XPopup;

import java.util.List;

public class PhotoAreaActivity extends BaseCommonActivity implements PhotoArealDialog.ClickListener, AreaView.LineClickListener, UsersSeversManage.setUserStateLister {

    @BindView(R.id.toolbar)
    MyToolbar toolbar;
    @BindView(R.id.img)
    AreaView ivImage;
    @BindView(R.id.rb_area_right)
    RadioButton rbAreaRight;
    @BindView(R.id.rb_area_left)
    RadioButton rbAreaLeft;
    @BindView(R.id.rb_area_clear)
    RadioButton rbAreaClear;
    @BindView(R.id.ct_area_sure)
    CustomTextView ctAreaSure;
    @BindView(R.id.iv_area_text_tips)
    TextView ivAreaTextTips;
    List<FileItemTableModel> fileItemTableModelList;
    /**
     * Stays false until a real close is wanted; finish() shows the leave-page dialog while it is
     * false, so goToPhotoAreaDetail and the dialog's confirm branch set it first.
     */
    boolean isFinish = false;
    PhotoArealDialog photoArealDialog;
    UsersSeversManage usersSeversManage;
    FileItemTableModel fileItemTableModel;
    /**
     * Assigned on the executor thread and read again in the posted UI runnable, which checks it
     * for null once more.
     */
    Bitmap mBitmap;
    String folderName;
    int fileType;
    String cropPath;

    @Override
    public void initView(Bundle savedInstanceState) {
        isImmersionBarEnabled = false;
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without the bundle the list stays null, so initData loads nothing; the toolbar, dialog
        // and AreaView listener set up below are skipped too.
        if (bundle == null) return;
        fileItemTableModelList = (List<FileItemTableModel>) bundle.getSerializable("filePictureList");
        fileType = bundle.getInt("file_Type");
        setToolbarUp(toolbar, getResources().getString(R.string.str_area_title));
        usersSeversManage = UsersSeversManage.getInstance();
        usersSeversManage.setUserStateLister(this);
        photoArealDialog = new PhotoArealDialog(this);
        photoArealDialog.setClickListener(this);
        ivImage.setLineClickListener(this);
    }

    @Override
    public void initData() {
        // Only the first item is measured; a null or empty list leaves the screen blank.
        if (fileItemTableModelList != null && fileItemTableModelList.size() > 0) {
            fileItemTableModel = fileItemTableModelList.get(0);
            if (fileItemTableModel != null) {
                getCropBitmap(fileItemTableModel);
            }
        }
    }

    /**
     * Decodes the item's resultPath on MyExecutor and resizes it with BitmapUtil.createNewBitmap
     * and 1280. On the UI thread it then shows the bitmap, saves a copy named by getFileName(-1)
     * in a fresh folder, and stores the item back into slot 0. An empty path or an undecodable
     * file does nothing.
     */
    private void getCropBitmap(FileItemTableModel fileItemTableModels) {
        MyExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                String resultPath = fileItemTableModels.getResultPath();
                if (!TextUtils.isEmpty(resultPath)) {
                    mBitmap = BitmapFactory.decodeFile(resultPath);
                    if (mBitmap != null) {
                        mBitmap = BitmapUtil.createNewBitmap(mBitmap, 1280);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mBitmap != null) {
                                    ivImage.setImageBitmap(mBitmap);
                                    folderName = FileCommonUtils.createImagePathGetFileName(true);
                                    FileCommonUtils.saveBitmapToGallery(FileCommonUtils.getRootImagePath(true)
                                            + folderName + "/" + FileCommonUtils.getFileName(-1), mBitmap);
                                    // From here on resultPath holds the folder name rather than
                                    // the decoded file's path, and goResult saves this updated
                                    // item.
                                    fileItemTableModels.setResultPath(folderName);
                                    fileItemTableModelList.set(0, fileItemTableModels);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void initListener() {
        // After a back step, the left button stays usable only while ivImage still reports
        // isBack(); the right button is always checked and enabled.
        rbAreaLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivImage.back();
                if (!ivImage.isBack()) {
                    rbAreaLeft.setChecked(false);
                    rbAreaLeft.setEnabled(false);
                } else {
                    rbAreaLeft.setChecked(true);
                    rbAreaLeft.setEnabled(true);
                }
                rbAreaRight.setChecked(true);
                rbAreaRight.setEnabled(true);
            }
        });
        // Mirror of the left button: it is disabled once isNext() is false after the step, and the
        // left button is always re-enabled.
        rbAreaRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivImage.next();
                if (!ivImage.isNext()) {
                    rbAreaRight.setChecked(false);
                    rbAreaRight.setEnabled(false);
                } else {
                    rbAreaRight.setChecked(true);
                    rbAreaRight.setEnabled(true);
                }
                rbAreaLeft.setChecked(true);
                rbAreaLeft.setEnabled(true);
            }
        });
        rbAreaClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivImage.clear();
            }
        });
        ctAreaSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ivImage.check() runs only when isVipIntercept is false; otherwise dealVipLogin
                // takes over and nothing is checked.
                if (!usersSeversManage.isVipIntercept()) {
                    ivImage.check();
                } else {
                    usersSeversManage.dealVipLogin(PhotoAreaActivity.this);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_area;
    }

    /**
     * Float.parseFloat turns "2.5" into 2.5f and throws NumberFormatException for text that is not
     * a number.
     */
    @Override
    public void onClickItem(String value, String unit) {
        ivImage.setLineWidth(Float.parseFloat(value), unit);
    }

    /**
     * Syncs both step buttons with the AreaView's state. With isBack() true and isNext() false,
     * left ends checked and enabled, right unchecked and disabled.
     */
    @Override
    public void canvasPoint() {
        rbAreaLeft.setChecked(ivImage.isBack());
        rbAreaLeft.setEnabled(ivImage.isBack());
        rbAreaRight.setChecked(ivImage.isNext());
        rbAreaRight.setEnabled(ivImage.isNext());
    }

    /**
     * Same VIP gate as the confirm button; when allowed, the width dialog opens as an XPopup
     * custom view.
     */
    @Override
    public void setLineWidth() {
        if (!usersSeversManage.isVipIntercept()) {
            if (photoArealDialog != null) {
                new XPopup.Builder(mContext).asCustom(photoArealDialog).show();
            }
        } else {
            usersSeversManage.dealVipLogin(this);
        }
    }

    /**
     * Shows the width dialog directly, with no isVipIntercept check of its own.
     */
    @Override
    public void onVipState() {
        if (photoArealDialog != null) {
            new XPopup.Builder(mContext).asCustom(photoArealDialog).show();
        }
    }

    @Override
    public void getStep(String msg) {
        // Empty messages are ignored, so the previous tip stays on screen.
        if (!TextUtils.isEmpty(msg)) {
            ivAreaTextTips.setText(msg);
        }
    }

    /**
     * Saves the drawn bitmap first, then records ivImage.getArea() on the first item's extension
     * fields, so the model that SaveFileCommonUtils persists carries both. Only a Boolean true
     * result closes CameraActivity, posts EVENT_GO_BACK_MAIN and opens the detail screen.
     */
    @Override
    public void goResult() {
        StatisticsUtils.getInstance(this).onClickStatistics("90003", "0");
        onSaveImage();
        fileItemTableModel.getExtensionFieldBean().setArea(ivImage.getArea());
        GeneralTableModel generalTableModel = new GeneralTableModel();
        generalTableModel.setFileType(fileType);
        generalTableModel.setFileItemTableModelList(fileItemTableModelList);
        new SaveFileCommonUtils(this, generalTableModel, new SaveFileCommonUtils.onSaveFileListen() {
            @Override
            public void onSaveFileSuccess(Object object) {
                if ((Boolean) object) {
                    AppManager.getAppManager().finishActivity(CameraActivity.class);
                    EvenBusUtil.instance().postEventMesage(Constant.EVENT_GO_BACK_MAIN);
                    goToPhotoAreaDetail(generalTableModel);
                }
            }
        });
    }

    /**
     * Passes the whole GeneralTableModel under "filePictureList", which the detail screen reads as
     * a GeneralTableModel. isFinish is set before finish() so the leave-page dialog is skipped.
     */
    private void goToPhotoAreaDetail(GeneralTableModel generalTableModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("filePictureList", generalTableModel);
        StartActivityUtil.startActivity(this, PhotoAreaDetailActivity.class, bundle);
        isFinish = true;
        finish();
    }

    /**
     * The detail screen builds its cropPath from this same getAbsolutePath plus getFileName(0)
     * expression.
     */
    private void onSaveImage() {
        FileCommonUtils.saveBitmapToGallery(FileCommonUtils.getAbsolutePath(fileItemTableModel)
                + FileCommonUtils.getFileName(0), ivImage.getBitmap());
    }

    /**
     * Any finish() while isFinish is false opens a dialog. Confirming clears the list, deletes
     * everything under the root image path and sets isFinish, so the repeated finish() goes
     * straight to super.finish(). Cancelling keeps the activity open.
     */
    @Override
    public void finish() {
        if (isFinish) {
            super.finish();
        } else {
            CommonDialog dialog = new CommonDialog(this, getResources().getString(R.string.str_finish_page_tips), new CommonDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        fileItemTableModelList.clear();
                        FileCommonUtils.delAllFile(FileCommonUtils.getRootImagePath(true));
                        isFinish = true;
                        PhotoAreaActivity.this.finish();
                    }
                }
            });
            dialog.setTitle(getResources().getString(R.string.str_finish_page_title));
            dialog.show();
        }
    }
}
