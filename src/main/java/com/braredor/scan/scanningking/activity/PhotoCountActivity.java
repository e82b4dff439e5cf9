/*
 * Loads the first picture of a passed list, lets the user set a crop box over it, rotate it or
 * paint on it, then uploads it with the crop box and a count mode and opens
 * PhotoCountDetailActivity with the result. initData starts initCropImageTask, which decodes and
 * saves the picture, then hands it to the crop view and builds the paint view. The current picture
 * lives in mBitmap and its saved copy in originalPath: decoding, rotating and saving a painting
 * each replace both, and the Next button or onVipState uploads originalPath. The crop view lives
 * in switchLayout's content view and the paint tools in its empty view, and showContent and
 * showEmpty switch between them.
 */
package com.braredor.scan.scanningking.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jk.camera.BitmapUtils;
import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.bean.SteelTubeBean;
import com.braredor.common.dialog.CommonDialog;
import com.braredor.common.doodle.DoodleColor;
import com.braredor.common.doodle.DoodleOnTouchGestureListener;
import com.braredor.common.doodle.DoodleParams;
import com.braredor.common.doodle.DoodlePen;
import com.braredor.common.doodle.DoodleShape;
import com.braredor.common.doodle.DoodleTouchDetector;
import com.braredor.common.doodle.DoodleView;
import com.braredor.common.doodle.IDoodleListener;
import com.braredor.common.doodle.core.IDoodle;
import com.braredor.common.doodle.core.IDoodleColor;
import com.braredor.common.doodle.core.IDoodleItem;
import com.braredor.common.doodle.core.IDoodleItemListener;
import com.braredor.common.doodle.core.IDoodlePen;
import com.braredor.common.doodle.core.IDoodleSelectableItem;
import com.braredor.common.doodle.core.IDoodleShape;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.http.Cb_NetApi;
import com.braredor.common.http.bean.BaseBean;
import com.braredor.common.http.util.NetWorkListener;
import com.braredor.common.utils.AppKitUtil;
import com.braredor.common.utils.BitmapUtil;
import com.braredor.common.utils.CommonDialogUtil;
import com.braredor.common.utils.JsonUtil;
import com.braredor.common.utils.MD5ToolsUtil;
import com.braredor.common.utils.SpUtil;
import com.braredor.common.utils.StartActivityUtil;
import com.braredor.common.utils.UIUtils;
import com.braredor.common.view.CustomTextView;
import com.braredor.common.view.SwitchContentLayout;
import com.braredor.common.weight.FileTypeManager;
import com.braredor.common.weight.model.ExtensionFieldBean;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.UsersSeversManage;
import com.braredor.scan.scanningking.utils.DateUtil;
import com.braredor.scan.scanningking.utils.StatisticsUtils;
import com.braredor.scan.scanningking.utils.ToastUtil;
import com.braredor.scan.scanningking.view.dialog.CountAnimationDialog;
import com.braredor.scan.scanningking.view.dialog.ScanAnimationDialog;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.pqpo.smartcropperlib.view.CropImageView;

import okhttp3.RequestBody;

/**
 * 扫描计数
 */
public class PhotoCountActivity extends BaseCommonActivity implements UsersSeversManage.setUserStateLister {

    @BindView(R.id.back)
    ImageView ivBack;

    /**
     * A CheckBox used as the title: it shows the count type's name and opens the type chooser when
     * tapped.
     */
    @BindView(R.id.tv_title)
    CheckBox tvTitle;

    @BindView(R.id.img_next)
    CustomTextView imgNext;

    /**
     * Holds the working picture and the four-corner crop box; those corners set the paint area,
     * the point strings and the uploaded region.
     */
    @BindView(R.id.iv_crop_view)
    CropImageView ivCropView;

    @BindView(R.id.tv_all_crop)
    AppCompatTextView tvAllCrop;

    @BindView(R.id.tv_rotate)
    AppCompatTextView tvRotate;

    @BindView(R.id.tv_brush)
    AppCompatTextView tvBrush;

    @BindView(R.id.ll_root_layout)
    LinearLayout llRootLayout;

    /**
     * Content view is the crop screen; the empty view holds the paint tools that findBrushViewId
     * looks up.
     */
    @BindView(R.id.switchLayout)
    SwitchContentLayout switchLayout;

    @BindView(R.id.rl_top_layout)
    RelativeLayout rlTopLayout;

    /**
     * Hint image that setBrushIsShow shows once per install and hides afterwards.
     */
    @BindView(R.id.iv_photo_count_tips)
    ImageView ivPhotoCountTips;


    /**
     * Current working picture, replaced by decoding, rotating and saving a painting; when decoding
     * fails it stays null and no crop or paint view is set up.
     */
    Bitmap mBitmap;
    /**
     * Passed through to the scan dialog and to the table model sent to the detail screen.
     */
    int fileType;
    /**
     * Chooses the title text and export file name; the type chooser changes it.
     */
    int fileChildType;
    CountAnimationDialog countAnimationDialog;
    String TAG = "PhotoCountActivity";
    Point[] point = new Point[4];
    /**
     * Eight corner coordinates in the order x0,y0,x1,y1,x2,y2,x3,y3, filled by getCropPoints.
     */
    long[] movePoint = new long[8];
    UsersSeversManage usersSeversManage;
    private ScanAnimationDialog scanImageAnimationDialog;
    /**
     * Loading dialog shown while initCropImageTask runs.
     */
    ProgressDialog proDialog;
    /**
     * Picture file that Next uploads; while it is empty, Next does nothing.
     */
    String originalPath;
    String imgPath;
    /**
     * First item of fileItemTableModelList; the only item processed here, and the one whose paths
     * and point strings are updated.
     */
    FileItemTableModel fileItemTableModel;
    List<FileItemTableModel> fileItemTableModelList;
    private GeneralTableModel generalTableModel;
    /**
     * Frame in the paint screen that initBrushView fills with a new paint view each time it runs.
     */
    private FrameLayout flBrushContainer;

    private SeekBar seekBar;
    private RadioGroup radioGroup;
    private ImageView ivLeft;
    private ImageView ivRight;
    private ImageView ivReset;
    private ImageView ivCancel;
    private ImageView ivSave;
    private AppCompatTextView tvBrushTip;

    /**
     * Same object as mDoodleView, used through the IDoodle interface.
     */
    private IDoodle mDoodle;            // 涂鸦对象
    private DoodleView mDoodleView;
    /**
     * Created once on the first initBrushView call and reused when the paint view is rebuilt.
     */
    private DoodleParams mDoodleParams;

    public static final int DEFAULT_MOSAIC_SIZE = 20; // 默认的马赛克笔刷大小
    public static final int DEFAULT_COPY_SIZE = 20; // 默认的仿制笔刷大小
    public static final int DEFAULT_TEXT_SIZE = 18; // 默认的文字笔刷大小
    public static final int DEFAULT_BITMAP_SIZE = 80; // 默认初始贴图的宽高
    /**
     * Default size per pen, filled in onReady.
     */
    private Map<IDoodlePen, Float> mPenSizeMap = new HashMap<IDoodlePen, Float>();

    private DoodleOnTouchGestureListener mTouchGestureListener;

    /**
     * Sent as mode_type on upload; it starts from the bundle and the type chooser recomputes it.
     */
    int countOCRType = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_count;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatisticsUtils.getInstance(this).onPageStatistics("80002", "0");
        isImmersionBarEnabled = false;
        // With no bundle, the method returns before anything else is set up,
        // fileItemTableModelList stays null, and initData treats that as no data.
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            return;
        }
        fileItemTableModelList = (List<FileItemTableModel>) bundle.getSerializable("filePictureList");
        fileType = bundle.getInt("file_Type");
        fileChildType = bundle.getInt("fileType_child");
        countOCRType = bundle.getInt("fileScanCountPosition");
        countAnimationDialog = new CountAnimationDialog(this);
        usersSeversManage = UsersSeversManage.getInstance();
        // Registers for UsersSeversManage callbacks, which reach onVipState.
        usersSeversManage.setUserStateLister(this);

        // Horizontal progress bar; initData sets its maximum to the list size.
        proDialog = new ProgressDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        proDialog.setProgressDrawable(getResources().getDrawable(R.drawable.circular_progress_dialog));

        setBottomView();
        // Called once here, so a first launch shows the hint.
        setBrushIsShow();
        // Looks up the paint controls; initListener and initBrushView read these fields.
        findBrushViewId();


    }

    @Override
    public void initData() {

        // Only item 0 is loaded; the maximum is the list size but the task reports just 1, so with
        // 3 items the bar stops at 1 of 3.
        if (fileItemTableModelList != null && fileItemTableModelList.size() > 0) {
            tvTitle.setText("" + FileTypeManager.getFileNameType(fileChildType));

            fileItemTableModel = fileItemTableModelList.get(0);
            if (fileItemTableModel != null) {
                proDialog.setTitle(getResources().getString(R.string.str_loading));
                proDialog.setMax(fileItemTableModelList.size());
                proDialog.setProgress(0);
                proDialog.show();
                new initCropImageTask().execute();
            }
        } else {
            ToastUtil.toast(getResources().getString(R.string.str_no_data));
        }

    }

    /**
     * Decodes the first picture off the main thread, saves a working copy, then sets up the crop
     * and paint views on the main thread.
     */
    class initCropImageTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Builds the item's file path from its folder and the name for index 0.
            String rootImagePath = FileCommonUtils.getAbsolutePath(fileItemTableModel);
            String fileName = FileCommonUtils.getFileName(0);
            String path = rootImagePath + fileName;
            File file = new File(path);
            // The picture is decoded only when that file is missing; otherwise mBitmap stays null
            // and onPostExecute sets nothing up.
            if (!file.exists()) {
                publishProgress(1);
                // The rotation is read from the source file's EXIF data, because
                // BitmapFactory.decodeFile does not apply the orientation itself.
                int photoDegree = BitmapUtils.INSTANCE.getBitmapDegree(fileItemTableModel.getResultPath());
                mBitmap = BitmapFactory.decodeFile(fileItemTableModel.getResultPath());

                if (photoDegree != 0) {
                    mBitmap = BitmapUtils.INSTANCE.rotateBitmapByDegree(mBitmap, photoDegree);
                }

                if (mBitmap != null) {
                    // BitmapUtil.createNewBitmap is given 1280 and its result replaces the decoded
                    // bitmap.
                    mBitmap = BitmapUtil.createNewBitmap(mBitmap, 1280);
                }

                if (mBitmap != null) {
                    // The copy goes into a new folder under the image root, named by
                    // createImagePathGetFileName, and originalPath points at it.
                    String imgName = FileCommonUtils.createImagePathGetFileName(true);
                    String rootImagePathDir = FileCommonUtils.getRootImagePath(true);
                    originalPath = rootImagePathDir + imgName + "/" + FileCommonUtils.getFileName(-1);

                    FileCommonUtils.saveBitmapToGallery(originalPath, mBitmap);
                    // The item's result path is set to the new folder name only, not the full file
                    // path.
                    fileItemTableModel.setResultPath(imgName);
                }
            }
            // The result is unused; onPostExecute checks mBitmap instead.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread; the only value published is 1.
            proDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // Without a decoded bitmap, neither the crop view nor the brush view is set up; the
            // loading dialog closes either way.
            proDialog.dismiss();
            if (mBitmap == null) return;
            setBitmapToCrop();
            initBrushView();
        }
    }


    /**
     * Shows mBitmap in the crop view with corners moving together, and the crop box starts as the
     * whole picture.
     */
    private void setBitmapToCrop() {
        ivCropView.setPointAloneMove(false);
        ivCropView.setAutoScanEnable(true);

        ivCropView.setImageToCrop(mBitmap);
        ivCropView.setFullImgCrop();
        ivCropView.setDragLimit(false);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Type chooser; the child type is set first because the count mode sent on upload is
        // derived from it.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialogUtil.getInstance().chooseSteelTubeTypeDialog(PhotoCountActivity.this, tvTitle, fileChildType, new CommonDialogUtil.OnChooseCountTypeListener() {
                    @Override
                    public void onSelected(String model, int position) {
                        tvTitle.setText(model);
                        fileChildType = DateUtil.getScanCountChildType(position);
                        countOCRType = DateUtil.getScanCountType(fileChildType);
                    }
                });
            }
        });

        // Resets the crop box to the whole picture and stores its corners on the item, marking it
        // edited.
        tvAllCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.getInstance(PhotoCountActivity.this).onClickStatistics("80003", "0");
                setBrushIsShow();

                if (ivCropView != null) {
                    ivCropView.setFullImgCrop();
                    getCropPoints();
                }
            }
        });

        // Rotates the crop view's picture, saves it as the new working copy and rebuilds the paint
        // view.
        tvRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.getInstance(PhotoCountActivity.this).onClickStatistics("80004", "0");
                setBrushIsShow();

                if (ivCropView != null) {
                    ivCropView.rotate();
                    // The crop box is now in the rotated picture's pixels, so Next must upload
                    // the rotated picture: it is saved and originalPath follows it.
                    if (ivCropView.getBitmap() != null) {
                        mBitmap = ivCropView.getBitmap();
                        originalPath = FileCommonUtils.getRootImagePath(true) + FileCommonUtils.createImagePathGetFileName(true)
                                + "/" + FileCommonUtils.getFileName(-1);
                        FileCommonUtils.saveBitmapToGallery(originalPath, mBitmap);
                    }
                    // The paint view is rebuilt from the crop view's bitmap, so it shows the
                    // rotated picture.
                    initBrushView();
                }
            }
        });

        // Opens the paint screen, limiting painting to the current crop box.
        tvBrush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.getInstance(PhotoCountActivity.this).onClickStatistics("80006", "0");
                // No picture was loaded, so there is nothing to paint on.
                if (mDoodleView == null) return;

                setBrushIsShow();
                Point[] points = ivCropView.getCropPoints();
                // Corner 0 gives the top-left, corner 1 the right edge and corner 3 the bottom;
                // corners (100,200), (900,200), (900,1000) and (100,1000) give the rect 100,200 to
                // 900,1000.
                mDoodleView.setRect(points[0].x, points[0].y, points[1].x, points[3].y);
                switchLayout.showEmpty();
            }
        });

        tvBrushTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnimationView();
            }
        });

        // Drops all strokes and returns to the crop screen without saving.
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDoodle.clear();
                switchLayout.showContent();
            }
        });

        // Saves the painted picture as the new working copy and shows it in the crop view.
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.getInstance(PhotoCountActivity.this).onClickStatistics("80005", "0");

                // The doodle bitmap includes the strokes, so they are part of the uploaded
                // picture.
                mBitmap = mDoodle.getDoodleBitmap();
                String imgName = FileCommonUtils.createImagePathGetFileName(true);

                String rootImagePath = FileCommonUtils.getRootImagePath(true);
                // Each save goes to a new folder, and originalPath follows it so Next uploads the
                // painted version.
                originalPath = rootImagePath + imgName + "/" + FileCommonUtils.getFileName(-1);

                FileCommonUtils.saveBitmapToGallery(originalPath, mBitmap);
                ivCropView.setImageBitmap(mBitmap);

                switchLayout.showContent();
            }
        });

        // Undo and redo each step one stroke through the paint view's history.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDoodle.undo();
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDoodle.redo(1);
            }
        });

        // Clears all strokes only after the user confirms.
        ivReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog commonDialog = new CommonDialog(mContext, getResources().getString(R.string.str_brush_clear), new CommonDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            mDoodle.clear();
                        }
                    }
                });
                commonDialog.setTitle(getResources().getString(R.string.str_common_dialog_tips));
                commonDialog.show();
            }
        });

        // The bar's progress is the paint size; onReady reads the same bar, so both start equal.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mDoodle.setSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ivPhotoCountTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBrushIsShow();
            }
        });

        // rb_brush selects the brush; any other checked id selects the eraser.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_brush) {
                    mDoodle.setPen(DoodlePen.BRUSH);
                } else {
                    mDoodle.setPen(DoodlePen.ERASER);
                }
            }
        });

        // Uploads the working copy unless membership blocks it, in which case the login or
        // membership flow starts instead.
        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.getInstance(PhotoCountActivity.this).onClickStatistics("80007", "0");
                setBrushIsShow();
                if (!usersSeversManage.isVipIntercept()) {
                    if (!TextUtils.isEmpty(originalPath)) {
                        // The dialog is created before onUploadImage, because every response
                        // branch dismisses it.
                        scanImageAnimationDialog = new ScanAnimationDialog(PhotoCountActivity.this, originalPath, fileType, true);
                        scanImageAnimationDialog.show();
                        onUploadImage(originalPath);
                    }
                } else {
                    usersSeversManage.dealVipLogin(PhotoCountActivity.this, true);
                }

            }
        });

    }


    /**
     * Sends the picture, crop box, count mode and signature to the recognition service; on a
     * non-empty result it stores the picture and the data, then opens the detail screen.
     */
    private void onUploadImage(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) return;
        Map<String, RequestBody> createPaperMap = new HashMap<>();
        // Read once and also used in the success callback to build the point string.
        Point[] cropPoints = ivCropView.getCropPoints();
        SteelTubeBean steelTubeBean = new SteelTubeBean();
        steelTubeBean.setX(cropPoints[0].x);
        steelTubeBean.setY(cropPoints[0].y);
        // Width and height come from corners 1 and 3: with corners (100,200), (900,200) and
        // (100,1000), the body is x=100, y=200, w=800, h=800.
        steelTubeBean.setW(cropPoints[1].x - cropPoints[0].x);
        steelTubeBean.setH(cropPoints[3].y - cropPoints[0].y);

        String md5NetKey = "YOUR_SIGN_KEY";
        // The signature is the MD5 of the file's own MD5 joined with the key string.
        String sign = MD5ToolsUtil.getMD5(MD5ToolsUtil.getFileMD5(new File(imgPath)) + md5NetKey);
        // Read from the app's manifest meta-data under "SOFT".
        String soft = AppKitUtil.getAppMetaData(mContext, "SOFT");
        createPaperMap.put("sign", RequestBody.create(null, sign));
        createPaperMap.put("soft", RequestBody.create(null, soft));
        // Count mode as text, e.g. "0" when countOCRType is 0.
        createPaperMap.put("mode_type", RequestBody.create(null, "" + countOCRType));
        createPaperMap.put("main_body", RequestBody.create(null, new Gson().toJson(steelTubeBean)));

        // All three branches dismiss the scan dialog; both failure branches show only the no-data
        // toast.
        Cb_NetApi.distinguish(okHttpApi, createPaperMap, new File(imgPath), new NetWorkListener<BaseBean<List<SteelTubeBean>>>() {

            @Override
            public void onSucc(BaseBean<List<SteelTubeBean>> response) {
                scanImageAnimationDialog.dismiss();
                // Only a response with at least one entry counts as success; an empty list shows
                // the no-data toast.
                if (response != null && response.getData() != null && response.getData().size() > 0) {
                    StringBuffer stringBuffer = new StringBuffer();
                    // Four values, left,top,right,bottom: corners (100,200), (900,200) and
                    // (100,1000) give "100,200,900,1000", which replaces the eight-value string
                    // from getCropPoints.
                    stringBuffer.append(cropPoints[0].x).append(",").append(cropPoints[0].y)
                            .append(",").append(cropPoints[1].x).append(",").append(cropPoints[3].y);
                    if (fileItemTableModel != null) {
                        String createImgFileName = FileCommonUtils.createImagePathGetFileName(true);
                        String saveReplenishImgPath = FileCommonUtils.getRootImagePath(true) +
                                createImgFileName + "/" + FileCommonUtils.getFileName(-1);
                        // The crop view's current picture is saved to a new folder, whose name
                        // becomes the item's result path.
                        FileCommonUtils.saveBitmapToGallery(saveReplenishImgPath, ivCropView.getBitmap());

                        // The recognized entries are written as JSON to the file root, named after
                        // the new folder plus "1.json"; the item keeps that path.
                        String jsonFilePath = FileCommonUtils.getRootFilePath() + createImgFileName + "1.json";
                        FileCommonUtils.saveDataToFile(jsonFilePath, JsonUtil.toJson(response.getData()));

                        ExtensionFieldBean extensionFieldBean = fileItemTableModel.getExtensionFieldBean();
                        extensionFieldBean.setPointStr(stringBuffer.toString());
                        extensionFieldBean.setOriginalStr(jsonFilePath);
                        fileItemTableModel.setResultPath(createImgFileName);
                    }

                    // Wraps the whole list, including the updated first item, and names the export
                    // after the type plus the current time in milliseconds.
                    GeneralTableModel generalTableModel = new GeneralTableModel();
                    generalTableModel.setFileType(fileType);
                    generalTableModel.setFileChildType(fileChildType);
                    String exportFileName = FileTypeManager.getFileNameType(fileChildType) + System.currentTimeMillis();
                    generalTableModel.setFileName(exportFileName);
                    generalTableModel.setFileItemTableModelList(fileItemTableModelList);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("filePictureList", generalTableModel);
                    StartActivityUtil.startActivity(PhotoCountActivity.this, PhotoCountDetailActivity.class, bundle);
                } else {
                    ToastUtil.toast(getResources().getString(R.string.str_no_data));
                }

            }

            @Override
            public void onNetError(Throwable e) {
                scanImageAnimationDialog.dismiss();
                ToastUtil.toast(getResources().getString(R.string.str_no_data));
            }

            @Override
            public void onFail(BaseBean<List<SteelTubeBean>> response) {
                scanImageAnimationDialog.dismiss();
                ToastUtil.toast(getResources().getString(R.string.str_no_data));
            }
        });

    }


    /**
     * Builds a new paint view over the crop view's current bitmap and puts it in the paint frame;
     * it runs after loading and again after each rotation.
     */
    private void initBrushView() {
        // Removes the previous paint view so a rebuild does not stack two views.
        flBrushContainer.removeAllViews();
        if (mDoodleParams == null) {
            mDoodleParams = new DoodleParams();
            mDoodleParams.mPaintUnitSize = 15.0f;
        }

        if (mDoodleParams == null) {
            finish();
        } else {
            // Goes full screen only when the params ask for it.
            if (mDoodleParams.mIsFullScreen)
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The listener's onReady sets pen, shape, size and scale once the view is ready;
            // onError closes the screen, through the confirm dialog in finish.
            mDoodleView = new DoodleViewWrapper(this, ivCropView.getBitmap(), mDoodleParams.mOptimizeDrawing, new IDoodleListener() {
                @Override
                public void onSaved(IDoodle doodle, Bitmap bitmap, Runnable callback) {
                }

                @Override
                public void onReady(IDoodle doodle) {
                    // The starting size comes from the seek bar so the bar and the pen agree.
                    mDoodle.setSize(seekBar.getProgress());
                    mDoodle.setPen(DoodlePen.BRUSH);
                    mDoodle.setShape(DoodleShape.HAND_WRITE);
                    mDoodle.setColor(new DoodleColor(mDoodleParams.mPaintColor));
                    mDoodle.setZoomerScale(mDoodleParams.mZoomerScale);
                    mTouchGestureListener.setSupportScaleItem(mDoodleParams.mSupportScaleItem);

                    // 设置每种笔刷的缺省大小
                    // 如IDoodlePen.BRUSH, 设置为当前大小
                    mPenSizeMap.put(DoodlePen.BRUSH, mDoodle.getSize());
                    // 如IDoodlePen.MOSAIC, 设置为一定倍数的当前大小
                    mPenSizeMap.put(DoodlePen.MOSAIC, mDoodle.getUnitSize() * DEFAULT_MOSAIC_SIZE);
                    // 如IDoodlePen.COPY, 设置为一定倍数的当前大小
                    mPenSizeMap.put(DoodlePen.COPY, mDoodle.getUnitSize() * DEFAULT_COPY_SIZE);
                    // 如IDoodlePen.ERASER, 设置为当前大小
                    mPenSizeMap.put(DoodlePen.ERASER, mDoodle.getSize());
                    // 如IDoodlePen.TEXT, 设置为一定倍数的当前大小
                    mPenSizeMap.put(DoodlePen.TEXT, mDoodle.getUnitSize() * DEFAULT_TEXT_SIZE);
                    // 如IDoodlePen.BITMAP, 设置为一定倍数的当前大小
                    mPenSizeMap.put(DoodlePen.BITMAP, mDoodle.getUnitSize() * DEFAULT_BITMAP_SIZE);
                }

                public void onError(int type, String msg) {
                    finish();
                }
            });
            // mDoodle must be set before the touch listener and the onReady callback use it.
            mDoodle = mDoodleView;

            // Reads x1, y1, x2 and y2 from the intent, each 0 when absent; the brush button later
            // replaces this with the crop box.
            mDoodleView.setRect(getIntent().getIntExtra("x1", 0), getIntent().getIntExtra("y1", 0),
                    getIntent().getIntExtra("x2", 0), getIntent().getIntExtra("y2", 0));

            // While an item is selected its pen and size are applied, and the previous values are
            // restored once nothing is selected.
            mTouchGestureListener = new DoodleOnTouchGestureListener(mDoodleView,
                    new DoodleOnTouchGestureListener.ISelectionListener() {
                        // 进入编辑前记录之前的画笔各项参数
                        IDoodlePen mLastPen = null;
                        IDoodleColor mLastColor = null;
                        Float mSize = null;
                        IDoodleItemListener mIDoodleItemListener = new IDoodleItemListener() {
                            @Override
                            public void onPropertyChanged(int type) {
                                mTouchGestureListener.getSelectedItem();
                            }
                        };

                        @Override
                        public void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected) {
                            // Earlier values are saved only when none are stored yet, so moving
                            // from one selected item to another keeps the values from before the
                            // first selection.
                            if (selected) {
                                if (mLastPen == null)
                                    mLastPen = mDoodle.getPen();
                                if (mLastColor == null)
                                    mLastColor = mDoodle.getColor();
                                if (mSize == null)
                                    mSize = mDoodle.getSize();
                                // setEditMode and setColor are empty overrides in
                                // DoodleViewWrapper, so these calls have no effect.
                                mDoodleView.setEditMode(true);
                                mDoodle.setPen(selectableItem.getPen());
                                mDoodle.setColor(selectableItem.getColor());
                                mDoodle.setSize(selectableItem.getSize());
                                selectableItem.addItemListener(mIDoodleItemListener);
                            } else {
                                selectableItem.removeItemListener(mIDoodleItemListener);
                                // Values are restored only when no item is still selected, and
                                // each stored value is cleared after it is restored.
                                if (mTouchGestureListener.getSelectedItem() == null) {
                                    if (mLastPen != null) { // 恢复编辑前的画笔各项参数
                                        mDoodle.setPen(mLastPen);
                                        mLastPen = null;
                                    }
                                    if (mLastColor != null) { // 恢复编辑前的画笔各项参数
                                        mDoodle.setColor(mLastColor);
                                        mLastColor = null;
                                    }
                                    if (mSize != null) { // 恢复编辑前的画笔各项参数
                                        mDoodle.setSize(mSize);
                                        mSize = null;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCreateSelectableItem(IDoodle doodle, float x, float y) {
                        }
                    }) {
                @Override
                public void setSupportScaleItem(boolean supportScaleItem) {
                    super.setSupportScaleItem(supportScaleItem);
                }
            };
            // Attaching the detector sends touches on the view to the gesture listener.
            DoodleTouchDetector detector = new DoodleTouchDetector(getApplicationContext(),
                    mTouchGestureListener);
            mDoodleView.setDefaultTouchDetector(detector);

            // Drawing outside the picture follows the params.
            mDoodle.setIsDrawableOutside(mDoodleParams.mIsDrawableOutside);
            flBrushContainer.addView(mDoodleView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            // Zoom limits come from the params.
            mDoodle.setDoodleMinScale(mDoodleParams.mMinScale);
            mDoodle.setDoodleMaxScale(mDoodleParams.mMaxScale);
        }
    }


    /**
     * Paint view that keeps the brush and eraser buttons' selected state matching the pen, ignores
     * color and edit-mode changes, and drops the selection when cleared.
     */
    private class DoodleViewWrapper extends DoodleView {
        /**
         * Maps each pen to its button id in the paint screen.
         */
        private Map<IDoodlePen, Integer> mBtnPenIds = new HashMap<IDoodlePen, Integer>();

        public DoodleViewWrapper(Context context, Bitmap bitmap, boolean optimizeDrawing, IDoodleListener listener) {
            super(context, bitmap, optimizeDrawing, listener);

            mBtnPenIds.put(DoodlePen.BRUSH, R.id.rb_brush);
            mBtnPenIds.put(DoodlePen.ERASER, R.id.rb_eraser);
        }

        /**
         * Left empty, so color changes from onReady and the selection listener are ignored.
         */
        @Override
        public void setColor(IDoodleColor color) {
        }

        /**
         * Left empty, so edit mode is never switched on.
         */
        @Override
        public void setEditMode(boolean isEditMode) {
        }

        /**
         * After switching the pen, marks its button as selected and the other one as not selected.
         */
        @Override
        public void setPen(IDoodlePen pen) {
            this.getPen();
            super.setPen(pen);

            // Only BRUSH and ERASER have ids, and the lookup is unboxed to int, so this method
            // expects one of those two pens.
            setSingleSelected(mBtnPenIds.values(), mBtnPenIds.get(pen));
        }

        @Override
        public void setShape(IDoodleShape shape) {
            super.setShape(shape);

        }

        @Override
        public void setSize(float paintSize) {
            super.setSize(paintSize);

        }

        @Override
        public void enableZoomer(boolean enable) {
            super.enableZoomer(enable);

        }

        @Override
        public boolean undo() {
            return super.undo();
        }

        /**
         * Clearing also drops the selected item, so the selection listener can restore the saved
         * pen values.
         */
        @Override
        public void clear() {
            super.clear();
            mTouchGestureListener.setSelectedItem(null); // 去掉已选中的item
        }

        @Override
        public void addItem(IDoodleItem item) {
            super.addItem(item);

        }

        /**
         * Sets each listed button's selected state, true only for the button whose id matches.
         */
        private void setSingleSelected(Collection<Integer> ids, int selectedId) {
            for (int id : ids) {
                if (id == selectedId)
                    switchLayout.getEmptyView().findViewById(id).setSelected(true);
                else
                    switchLayout.getEmptyView().findViewById(id).setSelected(false);
            }
        }
    }

    /**
     * Flattens the four crop corners into movePoint and stores them as the item's point string,
     * e.g. corners (0,0), (1280,0), (1280,960) and (0,960) give the values
     * 0,0,1280,0,1280,960,0,960.
     */
    private void getCropPoints() {
        Point[] cropPoints = ivCropView.getCropPoints();
        movePoint[0] = cropPoints[0].x;
        movePoint[1] = cropPoints[0].y;
        movePoint[2] = cropPoints[1].x;
        movePoint[3] = cropPoints[1].y;
        movePoint[4] = cropPoints[2].x;
        movePoint[5] = cropPoints[2].y;
        movePoint[6] = cropPoints[3].x;
        movePoint[7] = cropPoints[3].y;
        fileItemTableModel.getExtensionFieldBean().setPointStr(DateUtil.arrayListToString(movePoint));
        // Marks the item as edited.
        fileItemTableModel.setEdit(true);
    }

    /**
     * Called through the listener registered in initView; starts the same upload as Next, without
     * checking for an empty path.
     */
    @Override
    public void onVipState() {
        // Uploads originalPath, as the Next button does.
        scanImageAnimationDialog = new ScanAnimationDialog(PhotoCountActivity.this, originalPath, fileType, true);
        scanImageAnimationDialog.show();
        onUploadImage(originalPath);
    }

    /**
     * Becomes true only when the user confirms leaving.
     */
    boolean isFinish = false;

    /**
     * The first call asks for confirmation; confirming sets isFinish and calls finish again, which
     * then really closes. Back, initData-free exits and paint errors all come through here.
     */
    @Override
    public void finish() {
        if (isFinish) {
            super.finish();
            return;
        }
        CommonDialog commonDialog = new CommonDialog(this, getResources().getString(R.string.str_finish_page_title), new CommonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    isFinish = true;
                    finish();
                }
            }
        });
        commonDialog.setTitle(getResources().getString(R.string.str_finish_page_tips));
        commonDialog.show();
    }

    /**
     * Runs after layout so the measured widths are non-zero, then places the hint image.
     */
    private void setBottomView() {
        llRootLayout.post(new Runnable() {
            @Override
            public void run() {
                int mLayoutWidth = llRootLayout.getWidth();
                int mPaddingEnd = tvBrush.getWidth() / 2;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivPhotoCountTips.getLayoutParams();
                // The end margin is 20dp plus the root width plus half the brush button width,
                // minus 26dp; at 3 pixels per dp with a 1080 root and a 200 button, that is
                // 60+1080+100-78 = 1162 pixels.
                layoutParams.setMarginEnd(UIUtils.dp2px(mContext, 20) + mLayoutWidth + mPaddingEnd - UIUtils.dp2px(mContext, 26));
                ivPhotoCountTips.setLayoutParams(layoutParams);

            }
        });
    }

    /**
     * The first call on an install shows the hint and stores the flag; every later call, including
     * later in the same session, hides it.
     */
    private void setBrushIsShow() {
        if (!SpUtil.getBoolean(PhotoCountActivity.this, "isShowCountTips")) {
            ivPhotoCountTips.setVisibility(View.VISIBLE);
            SpUtil.saveBoolean(PhotoCountActivity.this, "isShowCountTips", true);
        } else {
            ivPhotoCountTips.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the counting animation dialog from the paint screen's tip text.
     */
    private void setAnimationView() {
        countAnimationDialog.show();
    }

    /**
     * All paint controls are looked up inside switchLayout's empty view, not in the activity
     * layout.
     */
    private void findBrushViewId() {
        View emptyView = switchLayout.getEmptyView();
        flBrushContainer = emptyView.findViewById(R.id.fl_container);
        seekBar = emptyView.findViewById(R.id.seekBar);
        radioGroup = emptyView.findViewById(R.id.rg_brush);

        ivLeft = emptyView.findViewById(R.id.iv_left);
        ivRight = emptyView.findViewById(R.id.iv_right);
        ivReset = emptyView.findViewById(R.id.iv_reset);
        ivCancel = emptyView.findViewById(R.id.iv_cancel);
        tvBrushTip = emptyView.findViewById(R.id.tv_brush_tips);
        ivSave = emptyView.findViewById(R.id.iv_save);

    }


}
