/*
 * Shows a counting result over a photo and lets the user correct it, add notes, and save or share
 * it. The file model arrives as a serialized GeneralTableModel in the intent bundle, and initView
 * must set it before initData reads from it. initData loads the first item's image, the two point
 * lists stored as JSON files, and an optional crop rectangle into CoverImageView. Point taps, the
 * reset button and the detail dialog's onClickSure all update a summary of count, unit length and
 * total. Share and save first call saveDate, which writes the rendered canvas and the point files
 * and records their paths in extensionFieldBean.
 */
package com.braredor.scan.scanningking.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.bean.SteelTubeBean;
import com.braredor.common.dialog.CommonDialog;
import com.braredor.common.event.EvenBusUtil;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.utils.AppKitUtil;
import com.braredor.common.utils.FileTypeSharePopupUtils;
import com.braredor.common.utils.JsonUtil;
import com.braredor.common.utils.SpUtil;
import com.braredor.common.utils.StartActivityUtil;
import com.braredor.common.view.CoverImageView;
import com.braredor.common.view.CustomTextView;
import com.braredor.common.weight.FileTypeManager;
import com.braredor.common.weight.model.ExtensionFieldBean;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;
import com.braredor.scan.scanningking.MainActivity;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.utils.DateUtil;
import com.braredor.scan.scanningking.utils.SaveFileCommonUtils;
import com.braredor.scan.scanningking.utils.StatisticsUtils;
import com.braredor.scan.scanningking.view.dialog.CountDetailDialog;
import com.braredor.scan.scanningking.view.dialog.CountTipsDialog;
import com.braredor.scan.scanningking.weight.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CountDetailDialog.ClickListener so that the values edited in the detail dialog come
 * back through onClickSure.
 */
public class PhotoCountDetailActivity extends BaseCommonActivity implements CountDetailDialog.ClickListener {
    @BindView(R.id.back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_count_reset)
    TextView ivReset;
    @BindView(R.id.coverImage)
    CoverImageView coverImage;

    @BindView(R.id.rl_top_layout)
    RelativeLayout rlTopLayout;
    @BindView(R.id.rl_root_layout)
    RelativeLayout rlRootLayout;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.tv_camera)
    TextView tvCamera;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.ct_save)
    CustomTextView ctSave;

    /**
     * Decoded in initData, but only handed to coverImage after layout, inside the posted Runnable.
     */
    Bitmap mBitmap;
    CountDetailDialog countDetailDialog;
    /**
     * Copied from generalTableModel in initView; only the first entry of fileItemTableModelList is
     * ever used, and it is kept in fileItemTableModel.
     */
    int fileType, fileChildType;
    List<FileItemTableModel> fileItemTableModelList;
    FileItemTableModel fileItemTableModel;

    String countDetail, countRemake, companyName;
    /**
     * A value of 0 means no summary text is drawn, and every summary refresh checks it first.
     */
    double countLength;
    int countNum;

    /**
     * Both lists start empty, so setPoints gets empty lists rather than null when no JSON path is
     * stored.
     */
    List<SteelTubeBean> steelTubeBeansList = new ArrayList<>();
    List<SteelTubeBean> editSteelTubeBeansList = new ArrayList<>();
    /**
     * Set from a comma-separated point string; setRect reads it only when it has at least four
     * entries.
     */
    String[] point = null;
    private GeneralTableModel generalTableModel;
    /**
     * Set by the first point tap; the reset button does nothing until it is true.
     */
    boolean isChangeView = false;
    ExtensionFieldBean extensionFieldBean;
    /**
     * getInt gives 0 when the key is absent, so only an explicit 1 skips the exit confirmation and
     * the return to MainActivity in finish.
     */
    int fromActivity;
    /**
     * Lets the second call to finish, made after the user confirms, pass straight through.
     */
    boolean isFinish = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_count_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatisticsUtils.getInstance(this).onPageStatistics("80008", "0");
        isImmersionBarEnabled = false;
        // With no bundle, every model field stays null and initData loads nothing, because
        // fileItemTableModelList is null.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            return;
        }

        generalTableModel = (GeneralTableModel) bundle.getSerializable("filePictureList");

        fromActivity = bundle.getInt("from_activity");

        fileType = generalTableModel.getFileType();
        fileChildType = generalTableModel.getFileChildType();
        fileItemTableModelList = generalTableModel.getFileItemTableModelList();

        // The title is the display name of the child file type followed by the counting suffix
        // string.
        tvTitle.setText(FileTypeManager.getFileNameType(fileChildType) + getResources().getString(R.string.str_count_tips));
        // Created once here and reused by each tap on the detail button.
        countDetailDialog = new CountDetailDialog(PhotoCountDetailActivity.this);
        countDetailDialog.setClickListener(this);

        isShowCountTipsDialog();
    }

    private void isShowCountTipsDialog() {
        // While the stored flag is false the tips dialog is shown; its callback saves whichever
        // boolean the dialog reports, so the dialog decides whether it appears next time.
        boolean isFirstCountTipsView = SpUtil.getBoolean(this, "isFirstCountTipsView");
        if (!isFirstCountTipsView) {
            CountTipsDialog countTipsDialog = new CountTipsDialog(PhotoCountDetailActivity.this);
            countTipsDialog.setClickListener(new CountTipsDialog.ClickListener() {
                @Override
                public void onClickSure(boolean isFirstCountTipsView) {
                    SpUtil.saveBoolean(PhotoCountDetailActivity.this,"isFirstCountTipsView",isFirstCountTipsView);
                }
            });
            countTipsDialog.show();
        }
    }

    @Override
    public void initData() {
        if (fileItemTableModelList != null && fileItemTableModelList.size() > 0) {
            fileItemTableModel = fileItemTableModelList.get(0);
            if (fileItemTableModel != null && fileItemTableModel.getExtensionFieldBean() != null) {
                extensionFieldBean = fileItemTableModel.getExtensionFieldBean();
                if (!TextUtils.isEmpty(extensionFieldBean.getOriginalStr())) {
                    // The extension field holds a file path; reader returns that file's text,
                    // which is parsed as a SteelTubeBean array.
                    String json = FileCommonUtils.reader(extensionFieldBean.getOriginalStr());
                    if (!TextUtils.isEmpty(json)) {
                        steelTubeBeansList = JSON.parseArray(json, SteelTubeBean.class);
                    }
                }
                if (!TextUtils.isEmpty(extensionFieldBean.getTargetStr())) {
                    String json = FileCommonUtils.reader(extensionFieldBean.getTargetStr());
                    if (!TextUtils.isEmpty(json)) {
                        editSteelTubeBeansList = JSON.parseArray(json, SteelTubeBean.class);
                    }
                }
                if (!TextUtils.isEmpty(extensionFieldBean.getPointStr())) {
                    // The stored point string is split into the four crop bounds that setRect
                    // reads below.
                    point = extensionFieldBean.getPointStr().split(",");
                }

                // The source image sits in the item's directory under getFileName(-1); saveDate
                // writes the rendered result to getFileName(0) in that same directory.
                String path = FileCommonUtils.getAbsolutePath(fileItemTableModel) + FileCommonUtils.getFileName(-1);
                if (!TextUtils.isEmpty(path)) {
                    mBitmap = BitmapFactory.decodeFile(path);
                    // Posting defers the work until after layout, when the three heights are
                    // known. For example, a root of 1920 with a top bar of 150 and a bottom bar of
                    // 200 leaves 1570 for the image.
                    rlTopLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            int imageHeight = rlRootLayout.getHeight() - rlTopLayout.getHeight() -
                                    bottomLayout.getHeight();
                            coverImage.setImageBitmap(mBitmap, imageHeight);
                        }
                    });
                }
                companyName = extensionFieldBean.getCompany();
                countRemake = extensionFieldBean.getDetails();
                countLength = extensionFieldBean.getLength();
                // The watermark text uses the manifest meta-data value APP_NAME and the current
                // time.
                coverImage.setAppName(AppKitUtil.getAppMetaData(PhotoCountDetailActivity.this,"APP_NAME"));
                coverImage.setTime(DateUtil.setCurrentTime(System.currentTimeMillis()));
                // The crop rectangle is only known when a point string was stored
                if (point != null && point.length > 3) {
                    // Integer.parseInt throws NumberFormatException if any of the first four
                    // entries is not a plain integer.
                    coverImage.setRect(Integer.parseInt(point[0]), Integer.parseInt(point[1]),
                            Integer.parseInt(point[2]), Integer.parseInt(point[3]));
                }
                // The original and edited lists are passed together; getPointsSize then reports
                // the count that coverImage holds.
                coverImage.setPoints(steelTubeBeansList, editSteelTubeBeansList);

                if (countLength != 0) {
                    // The length is truncated to an int before it is multiplied. For example, 25
                    // points with a length of 6.5 give 25, 6 and a total of 150.
                    countDetail = String.format(getString(R.string.str_ocr_detail), coverImage.getPointsSize(), (int) countLength, coverImage.getPointsSize() * (int) countLength);
                    coverImage.setOtherText(countDetail, companyName, countRemake);
                }
            }
        }
    }


    @Override
    public void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check skips the confirm dialog when the activity is already finishing.
                if(!isFinishing()){
                    if (isChangeView) {
                        CommonDialog mCommonDialog = new CommonDialog(mContext, getResources().getString(R.string.str_count_clear), new CommonDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Restoring calls setPoints again with the lists
                                            // loaded in initData, then rebuilds the summary from
                                            // the new count.
                                            coverImage.setPoints(steelTubeBeansList, editSteelTubeBeansList);
                                            if (countLength != 0) {
                                                countDetail = String.format(getString(R.string.str_ocr_detail), coverImage.getPointsSize(), (int) countLength, coverImage.getPointsSize() * (int) countLength);
                                                coverImage.setOtherText(countDetail, companyName, countRemake);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        mCommonDialog.setTitle("提示");
                        mCommonDialog.show();
                    }
                }
            }
        });

        coverImage.setOnPointClickListener(new CoverImageView.OnPointClickListener() {
            @Override
            public void onClick() {
                isChangeView = true;
                // Refreshed after every tap, so removing the last point shows a count of zero.
                if (countLength != 0) {
                    countDetail = String.format(getString(R.string.str_ocr_detail), coverImage.getPointsSize(), (int) countLength, coverImage.getPointsSize() * (int) countLength);
                    coverImage.setOtherText(countDetail, companyName, countRemake);
                }
            }
        });

        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtils.getInstance(PhotoCountDetailActivity.this).onClickStatistics("80010", "0");
                // The dialog opens only when coverImage holds at least one point.
                if(countDetailDialog != null && coverImage.getPointsSize() > 0){
                    // The dialog gets the current count and the last known length, company and
                    // remark, and returns the edits through onClickSure.
                    countDetailDialog.setContNum(coverImage.getPointsSize(), countLength, companyName, countRemake);
                    countDetailDialog.show();
                }
            }
        });

        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.getInstance(PhotoCountDetailActivity.this).onClickStatistics("80009", "0");
                Bundle bundle = new Bundle();
                // The camera is asked for a single picture with the same file type and child type
                // as this file.
                bundle.putInt("maxSelectPictureNum", 1);
                bundle.putInt("file_Type", generalTableModel.getFileType());
                bundle.putInt("fileType_child", generalTableModel.getFileChildType());
                StartActivityUtil.startActivity(PhotoCountDetailActivity.this, CameraActivity.class, bundle);
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtils.getInstance(PhotoCountDetailActivity.this).onClickStatistics("80011", "0");
                // saveDate runs before export so that the exported model carries the newly written
                // image and the point paths.
                saveDate();
                FileTypeSharePopupUtils.getInstance().exportFile(PhotoCountDetailActivity.this, generalTableModel);
            }
        });

        ctSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtils.getInstance(PhotoCountDetailActivity.this).onClickStatistics("80012", "0");
                saveDate();
                new SaveFileCommonUtils(PhotoCountDetailActivity.this, generalTableModel, new SaveFileCommonUtils.onSaveFileListen() {
                    @Override
                    public void onSaveFileSuccess(Object data) {
                        // The callback result is unboxed to a boolean, and export only follows a
                        // successful save.
                        boolean isSuccess = (boolean) data;
                        if (isSuccess) {
                            FileTypeSharePopupUtils.getInstance().exportFile(PhotoCountDetailActivity.this, generalTableModel);
                        }
                    }
                });
            }
        });
    }


    /**
     * Writes the rendered canvas as the item's image, then writes the two point lists to JSON
     * files under the root path and stores those paths in extensionFieldBean. Both file names
     * share one generated base with suffixes 1 and 2, so they stay paired. A path is recorded even
     * when its list was empty and no file was written.
     */
    private void saveDate() {
        // 保存图片到文件
        FileCommonUtils.saveBitmapToGallery(FileCommonUtils.getAbsolutePath(fileItemTableModel) + FileCommonUtils.getFileName(0), coverImage.getCurCancas());

        // 保存坐标
        String originalPath, targetPath;
        String imageName = FileCommonUtils.createImagePathGetFileName(true);
        originalPath = FileCommonUtils.getRootFilePath() + imageName + "1.json";
        if (coverImage.getPoints() != null && coverImage.getPoints().size() > 0) {
            FileCommonUtils.saveDataToFile(originalPath, JsonUtil.toJson(coverImage.getPoints()));
        }

        targetPath = FileCommonUtils.getRootFilePath() + imageName + "2.json";
        if (coverImage.getPoints2() != null && coverImage.getPoints2().size() > 0) {
            FileCommonUtils.saveDataToFile(targetPath, JsonUtil.toJson(coverImage.getPoints2()));
        }

        extensionFieldBean.setOriginalStr(originalPath);
        extensionFieldBean.setTargetStr(targetPath);
    }


    @Override
    public void onClickSure(double countLength, String companyName, String countRemake) {
        // Reads the count when the dialog is confirmed, so it reflects any taps made before then.
        countNum = coverImage.getPointsSize();
        this.countLength = countLength;
        this.companyName = companyName;
        this.countRemake = countRemake;
        // A length of 0 clears the company and remark text along with the summary, not only the
        // count line.
        if (countLength != 0) {
            countDetail = String.format(getString(R.string.str_ocr_detail), coverImage.getPointsSize(), (int) countLength, coverImage.getPointsSize() * (int) countLength);
            coverImage.setOtherText(countDetail, companyName, countRemake);
        } else {
            coverImage.setOtherText("", "", "");
        }
        // These values are only kept in memory here; nothing is written to disk until share or
        // save runs. Later taps and the detail dialog use them.
        extensionFieldBean.setLength(countLength);
        extensionFieldBean.setCompany(companyName);
        extensionFieldBean.setDetails(countRemake);
    }

    @Override
    public void finish() {
        // When fromActivity is not 1, the first call only shows a confirm dialog and returns,
        // which leaves the activity open. Confirming sets isFinish and calls finish again. That
        // second call takes the branch below, posting the go-back event and starting MainActivity
        // before super.finish closes this screen. When fromActivity is 1, the activity simply
        // closes.
        if (!isFinish && fromActivity != 1) {
            CommonDialog mCommonDialog = new CommonDialog(this, getResources().getString(R.string.str_finish_page_title), new CommonDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        isFinish = true;
                        finish();
                    }
                }
            });
            mCommonDialog.setTitle(getResources().getString(R.string.str_finish_page_tips));
            mCommonDialog.show();
            return;
        } else if (fromActivity != 1) {
            EvenBusUtil.instance().postEventMesage(Constant.EVENT_GO_BACK_MAIN);
            StartActivityUtil.startActivity(PhotoCountDetailActivity.this, MainActivity.class);
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the share popup reports that it dismissed a dialog, the key is consumed, so back
        // closes the popup first and the finish confirmation only comes on a later press.
        if (FileTypeSharePopupUtils.getInstance().dismissDialog()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
