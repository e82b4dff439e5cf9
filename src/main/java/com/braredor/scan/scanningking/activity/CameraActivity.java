/*
 * Runs the camera screen that gathers photos for one scan task, taken with the shutter, picked in
 * the gallery picker, or tapped in the newest-photo popup, into fileItemTableModelList. Launch
 * options arrive in the "bundle" intent extra. Shutter bytes are decoded and rotated on the camera
 * callback, animated on the UI thread and saved on MyExecutor, so the list is touched from several
 * threads and is a synchronized list. maxSelectedNum is how many more photos the current action
 * may add and defaultNum is the total cap; launch extras, file type, single or multiple mode and
 * child type all rewrite them. When the cap is reached or finish is tapped, gotoCropActivity hands
 * the list to the next screen chosen by file type and clears it, and the finish override asks for
 * confirmation while photos are still held.
 */
package com.braredor.scan.scanningking.activity;

import android.animation.Animator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jk.camera.BitmapUtils;
import com.jk.camera.CameraView;
import com.jk.camera.GetImgUtils;
import com.jk.camera.MyExecutor;
import com.jk.camera.NewestPhotoPopupwindow;
import com.jk.camera.Utils;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.imageSlected.ImagineBean;
import com.jk.imageSlected.SelectedPictureActivity;
import com.braredor.BaseCommonApplication;
import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.dialog.CommonDialog;
import com.braredor.common.event.EvenBusUtil;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.http.Cb_NetApi;
import com.braredor.common.http.bean.BaseBean;
import com.braredor.common.http.bean.UpLoadFileBean;
import com.braredor.common.http.util.NetWorkListener;
import com.braredor.common.utils.AppKitUtil;
import com.braredor.common.utils.BitmapUtil;
import com.braredor.common.utils.DisplayUtil;
import com.braredor.common.utils.MD5ToolsUtil;
import com.braredor.common.utils.SpUtil;
import com.braredor.common.utils.StartActivityUtil;
import com.braredor.common.view.CertificatesTypeFrameView;
import com.braredor.common.view.CustomTextView;
import com.braredor.common.weight.FileTypeManager;
import com.braredor.common.weight.manager.OnMigrateAndUpGradleDataManager;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.bean.EventEditBean;
import com.braredor.scan.scanningking.utils.DateUtil;
import com.braredor.scan.scanningking.utils.FileManageUtil;
import com.braredor.scan.scanningking.utils.StatisticsUtils;
import com.braredor.scan.scanningking.utils.ToastUtil;
import com.braredor.scan.scanningking.utils.UiUtils;
import com.braredor.scan.scanningking.view.CertificatesView;
import com.braredor.scan.scanningking.weight.Constant;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class CameraActivity extends BaseCommonActivity implements CertificatesView.ClickListener, NewestPhotoPopupwindow.NewestPhotoClickListener {

    private static String TAG = "CameraActivity";
    @BindView(R.id.tv_left_text)
    TextView tvLeftText;
    @BindView(R.id.tv_right_text)
    TextView tvRightText;
    @BindView(R.id.ll_single_or_multiple_layout)
    LinearLayout llSingleOrMultipleLayout;
    @BindView(R.id.tv_single_model)
    TextView tvSingleModel;

    @BindView(R.id.tv_multiple_model)
    TextView tvMultipleModel;

    @BindView(R.id.tv_finish)
    CustomTextView tvFinish;

    @BindView(R.id.tv_crop_text)
    TextView tvCropText;


    @BindView(R.id.ll_file_type_layout)
    LinearLayout llFileTypeLayout;


    @BindView(R.id.tv_file_type_text)
    TextView tvFileTypeText;

    @BindView(R.id.iv_multiple_animation)
    ImageView ivMultipleAnimation;

    @BindView(R.id.tv_picture)
    TextView tvPicture;

    @BindView(R.id.iv_camera)
    ImageView ivCamera;

    @BindView(R.id.camera_view)
    CameraView cameraView;
    @BindView(R.id.lottieView)
    LottieAnimationView lottieView;


    @BindView(R.id.certificatesView)
    CertificatesView certificatesView;

    @BindView(R.id.camera_text_tips)
    TextView cameraTextTips;

    @BindView(R.id.certificates_type_layout)
    CertificatesTypeFrameView certificatesTypeLayout;

    /**
     * Last decoded and rotated shutter image, written on the camera callback; each callback copies
     * it into a local before passing it to other threads.
     */
    Bitmap mBitmap;
    /**
     * Loaded in initMultipleAnimation; initListener attaches its end listener, so the animation
     * must already be loaded when listeners are set.
     */
    Animation imgAnimation;
    /**
     * True shows the "close" label and calls setFlash(0), false calls setFlash(1); saved under
     * "isFlashClose" each time setLampState runs.
     */
    boolean lampFlag = true;
    /**
     * True is single-shot mode and false is multiple mode; it only changes limits and backgrounds
     * for file types 1 and 2.
     */
    boolean shotFlag;

    /**
     * Read from "file_Type"; it picks the tips, the guide view, the statistics events, the filter
     * position of each photo and the screen opened next.
     */
    int fileType;

    /**
     * Read from "fileType_child"; used with file type 3 for per-document limits and with types 9
     * and 11 for labels and extras sent to the next screen.
     */
    int fileChildType;

    /**
     * -1 means a new capture; any other value means the screen was opened to add pictures at, or
     * replace the picture at, this position.
     */
    int selectPosition = -1;
    int screenWidth = 0;

    /**
     * Written from the MyExecutor thread in onSavePhoto and cleared or read on the UI thread,
     * hence the synchronized wrapper.
     */
    List<FileItemTableModel> fileItemTableModelList = Collections.synchronizedList(new ArrayList<>());
    int selectCountNum = 0;

    List<String> selectPictureList;

    /**
     * Remaining allowance for the current action, sent to the picker as "maxSelectedCount"; a
     * value of 1 makes onSavePhoto go straight to gotoCropActivity after one shot.
     */
    int maxSelectedNum;
    /**
     * Total cap; the shutter and gallery buttons refuse with a toast once the list size equals it.
     */
    int defaultNum;


    /**
     * With a selectPosition set, true means pictures are appended to an existing set and false
     * means one picture is replaced.
     */
    boolean addPictureState;


    /**
     * Added to the current time to name each saved photo's folder, so two saves in the same
     * millisecond still get different names.
     */
    int index;


    /**
     * When true, gotoCropActivity posts the first photo through the event bus and closes, instead
     * of opening a crop screen.
     */
    boolean cropReplaceState;


    /**
     * Counts every photo added while addPictureState is true and is forwarded as
     * ADD_PICTURE_COUNT.
     */
    int addPictureCount = 0;


    /**
     * Number of pictures the set already holds, -1 when the extra is absent; subtracted from the
     * 30-picture cap in add mode.
     */
    int addPictureSize;


    /**
     * True after the gallery button and false after the shutter; selects the statistics event and,
     * in setShotView, whether single mode forces the allowance to 1.
     */
    boolean isPicture = true;



    /**
     * Set while the gallery picker is open so onPause leaves the camera running; onActivityResult
     * clears it.
     */
    boolean isCameraClose = false;


    /**
     * When true, finish closes at once without the confirmation dialog.
     */
    boolean isFinish = false;


    private NewestPhotoPopupwindow newestPhotoPopupwindow;
    private ProgressDialog proDialog;
    /**
     * Counts model init retries in checkLoadModel, allowing at most three before a failure toast.
     */
    private int initCameraFailNum;

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        screenWidth = DisplayUtil.getScreenWidth(this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without the extra, every value below keeps its field default: file type 0,
        // selectPosition -1, both limits 0, and no popup is created.
        if (bundle == null) return;
        fileType = bundle.getInt("file_Type");
        fileChildType = bundle.getInt("fileType_child");

        // Both caps start from the same launch value, so a plain capture begins with its full
        // allowance.
        defaultNum = maxSelectedNum = bundle.getInt("maxSelectPictureNum");

        selectPosition = bundle.getInt(Constant.SELECTED_PICTURE_POSITION, -1);

        addPictureState = bundle.getBoolean(Constant.ADD_PICTURE_STATE, false);

        addPictureSize = bundle.getInt(Constant.ADD_PICTURE_SIZE, -1);

        cropReplaceState = bundle.getBoolean(Constant.CROP_PICTURE_REPLACE_STATE, false);

        // Edit mode overrides the launch value: adding to a set of 12 gives maxSelectedNum 30 - 12
        // = 18 and defaultNum 30, while a replace allows exactly 1.
        if (selectPosition != -1) {
            if (addPictureState) {
                maxSelectedNum = 30 - addPictureSize;
                defaultNum = 30;
            } else {
                maxSelectedNum = 1;
                defaultNum = 1;
            }
        }



        // Flash and single/multiple choices come back from what setLampState and setShotView
        // stored on the last visit.
        lampFlag = SpUtil.getBooleanNormalTrue(this, "isFlashClose");
        shotFlag = SpUtil.getBooleanNormalTrue(this, "select_single_or_more_flag");
        certificatesView.setClickListener(this);
        newestPhotoPopupwindow = new NewestPhotoPopupwindow(this, DisplayUtil.getScreenWidth(this) / 6);
        newestPhotoPopupwindow.setOnNewestPhotoClickListener(this);
        // The newest-photo popup is anchored to the gallery button 300 ms later and is skipped if
        // the activity is already finishing by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (newestPhotoPopupwindow != null && !isFinishing())
                    newestPhotoPopupwindow.show(tvPicture);
            }
        }, 300);

        //迁移数据
        OnMigrateAndUpGradleDataManager.getInstance().start(null);
        // Reports an open event only when the file type is 9.
        setCountToJi();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // File type 100008 is limited to one photo with no gallery entry; onSavePhoto returns that
        // photo's path as result 999888 and closes.
        if (fileType == 100008) {
            maxSelectedNum = 1;
            defaultNum = 1;
            tvPicture.setVisibility(View.GONE);
        }
        if (cameraView == null) return;

        // Restarted on every resume because onPause stops the camera unless the picker was open.
        cameraView.start();
        setLampState();
        setCropState();
        // With no photos held, file type 3 re-runs onClickItem so both caps are reset from the
        // child type, for example child 304 gives 10 and 10.
        if (fileType == 3 && fileItemTableModelList.size() == 0) {
            onClickItem(fileChildType);
        }
        // With no photos held, the finish button stays hidden until the next capture animation
        // ends in loadMultipleImage.
        if (fileItemTableModelList.isEmpty())
            tvFinish.setVisibility(View.GONE);
    }

    @Override
    public void initData() {

        // Registers the app's root file path with FileCommonUtils.addIgnore before any photo is
        // saved under it.
        FileCommonUtils.addIgnore(FileCommonUtils.rootFilePath);

        setTitleBarView();

        setSingleOrMultipleView();

        // Camera setup, including the model check, runs before initFileTypeAnimation, which
        // toggles the camera overlay.
        initCameraView();

        initFileTypeAnimation();

        setBottomView();

        // In edit mode setShotView is skipped so the limits set in initView stay in force.
        if (selectPosition == -1)
            setShotView();

        // Must run before initListener, which attaches a listener to imgAnimation.
        initMultipleAnimation();
    }

    @Override
    public void initListener() {

        tvLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flash and saves the new state through setLampState; the guide
                // view is hidden on every toolbar action.
                lampFlag = !lampFlag;
                setLampState();
                certificatesView.setVisibility(View.GONE);
            }
        });

        tvCropText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Auto-crop is a stored preference, so the new value also applies the next time
                // the screen opens.
                FufeiCommonDataUtil.setIsAutoCrop(CameraActivity.this,!FufeiCommonDataUtil.isAutoCrop(CameraActivity.this));
                setCropState();
                certificatesView.setVisibility(View.GONE);
            }
        });


        cameraView.setClickPointListener(new CameraView.ClickPointListener() {
            @Override
            public void getPoint(float x, float y) {
                // Moves the focus animation to the touch point, offset up and left by a twentieth
                // of the screen width, which is 54 px on a 1080 px wide screen.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lottieView.getLayoutParams();
                int size = DisplayUtil.getScreenWidth(CameraActivity.this) / 20;
                layoutParams.setMargins(((int) x - size), ((int) y - size), 0, 0);
                lottieView.setLayoutParams(layoutParams);
                lottieView.setVisibility(View.VISIBLE);
                lottieView.playAnimation();
            }
        });

        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden again when the focus animation ends, so only one indicator is visible at
                // a time.
                lottieView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        imgAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The finish button and its count are refreshed only once the thumbnail fly-in
                // animation ends.
                loadMultipleImage();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        tvSingleModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Going back to single mode drops the photos already taken in multiple mode and
                // hides the finish button.
                if (fileItemTableModelList != null && fileItemTableModelList.size() > 0) {
                    fileItemTableModelList.clear();
                    tvFinish.setVisibility(View.GONE);
                }
                shotFlag = true;
                setShotView();
                certificatesView.setVisibility(View.GONE);

            }

        });

        tvMultipleModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shotFlag = false;
                setShotView();
                certificatesView.setVisibility(View.GONE);
            }
        });


        tvPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery is blocked once the total cap is reached.
                if (fileItemTableModelList.size() == defaultNum) {
                    ToastUtil.toast(getResources().getString(R.string.str_max_tips));
                    return;
                }
                // In single mode outside edit mode the picker may still return a batch: up to 30
                // for file type 1 and 10 for file type 2.
                if (shotFlag && selectPosition == -1) {
                    if (fileType == 1) {
                        maxSelectedNum = 30;
                    } else if (fileType == 2) {
                        maxSelectedNum = 10;
                    }
                }
                if (fileType == 1) {
                    if (shotFlag)
                        StatisticsUtils.getInstance(CameraActivity.this).onPageStatistics("30003", "1");
                    else
                        StatisticsUtils.getInstance(CameraActivity.this).onPageStatistics("30003", "2");

                } else if (fileType == 2) {
                    if (shotFlag)
                        StatisticsUtils.getInstance(CameraActivity.this).onPageStatistics("30007", "1");
                    else
                        StatisticsUtils.getInstance(CameraActivity.this).onPageStatistics("30007", "2");

                } else if (fileType == 4) {
                    StatisticsUtils.getInstance(CameraActivity.this).onPageStatistics("30011", "2");
                } else if (fileType == 6) {
                    StatisticsUtils.getInstance(CameraActivity.this).onPageStatistics("30016", "2");
                }
                certificatesView.setVisibility(View.GONE);
                // Keeps the camera open while the picker activity is in front; onActivityResult
                // resets it.
                isCameraClose = true;

                isPicture = true;

                // With isPicture true, setShotView does not force single mode to 1; setPictureNum
                // then shrinks the allowance by photos held, e.g. defaultNum 30 with 4 held leaves
                // 26.
                setShotView();
                setPictureNum();

                Intent intent = new Intent(CameraActivity.this, SelectedPictureActivity.class);
                intent.putExtra("maxSelectedCount", maxSelectedNum);
                int forceSelectedCount = 0;
                // File type 3 makes the picker require two images, or one for child type 304;
                // every other type sends 0.
                if (fileType == 3) {
                    forceSelectedCount = 2;
                    if (fileChildType == 304) {
                        forceSelectedCount = 1;
                    }

                }
                intent.putExtra("forceSelectedCount", forceSelectedCount);
                // onActivityResult does not check the request code 888; any returned data with a
                // selection list is taken.
                startActivityForResult(intent, 888);
            }
        });

        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the camera is closed, the first tap only reopens it and takes no picture.
                if (!cameraView.isCameraOpened()) {
                    cameraView.start();
                    return;
                }
                if (fileItemTableModelList.size() == defaultNum) {
                    ToastUtil.toast(getResources().getString(R.string.str_max_tips));
                    return;
                }
                if (cameraView == null) return;

                // Marks this as a shutter capture; in single mode setShotView then sets the
                // allowance to 1 so onSavePhoto moves on after this one shot.
                isPicture = false;

                certificatesView.setVisibility(View.GONE);

                setShotView();

                setPictureNum();

                setCameraTongJiClick();

                // The image arrives in the onPictureTaken callback registered in initCameraView.
                cameraView.takePicture();

            }
        });

        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFinishTongJiClick();
                // Sends whatever photos are held to the next screen.
                gotoCropActivity();

            }
        });

    }

    /**
     * Recomputes the remaining allowance from photos already held; with an empty list the current
     * value is kept.
     */
    private void setPictureNum() {
        if (selectPosition == -1) {
            if (fileItemTableModelList != null && fileItemTableModelList.size() > 0) {
                maxSelectedNum = defaultNum - fileItemTableModelList.size();
            }
        } else {
            // 添加图片
            if (addPictureState) {
                if (fileItemTableModelList != null && fileItemTableModelList.size() > 0) {
                    // Example: cap 30, 12 existing pictures and 3 new ones leave 30 - (12 + 3) =
                    // 15.
                    maxSelectedNum = defaultNum - (addPictureSize + fileItemTableModelList.size());
                }
            } else {
                // 替换
                maxSelectedNum = 1;
            }
        }
    }


    private void setTitleBarView() {

        tvLeftText.setText(getResources().getString(R.string.str_cancel));
        tvLeftText.setTextColor(getResources().getColor(R.color.white));

        tvRightText.setText(getResources().getString(R.string.str_close));
        tvRightText.setTextColor(getResources().getColor(R.color.white));

        UiUtils.setLeftImg(this, tvRightText, R.mipmap.ic_camera_lamp_close);

        tvCropText.setText(getResources().getString(R.string.str_crop));
        tvCropText.setTextColor(getResources().getColor(R.color.white));
        UiUtils.setLeftImg(this, tvCropText, R.mipmap.ic_camera_crop_open);


    }

    /**
     * The single/multiple toggle is shown only for file types 1 and 2 in a new capture; every
     * other case shows the file type label instead.
     */
    private void setSingleOrMultipleView() {
        if (selectPosition != -1) {
            llFileTypeLayout.setVisibility(View.VISIBLE);
            llSingleOrMultipleLayout.setVisibility(View.GONE);
            return;
        }
        if (fileType == 1 || fileType == 2) {
            llSingleOrMultipleLayout.setVisibility(View.VISIBLE);
            llFileTypeLayout.setVisibility(View.GONE);
        } else {
            llSingleOrMultipleLayout.setVisibility(View.GONE);
            llFileTypeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initCameraView() {

        // Asks the application to load its model before the camera is wired up.
        checkLoadModel();

        cameraView.setActivity(this, this);


        cameraView.addCallback(new CameraView.Callback() {

            @Override
            public void onPictureTaken(CameraView cameraView, final byte[] data) {
                super.onPictureTaken(cameraView, data);
                // Decodes the JPEG bytes and rotates the bitmap by the orientation read from those
                // same bytes, so it is stored upright.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                int cameraDisplayOrientation = Utils.getNaturalOrientation(data);
                mBitmap = BitmapUtils.INSTANCE.rotateBitmapByDegree(bitmap, cameraDisplayOrientation);
                // Held for this shot, so a quicker next shot does not replace it before it is saved.
                final Bitmap photo = mBitmap;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fly-in thumbnail only plays when more than one photo may be taken;
                        // its end triggers loadMultipleImage.
                        if (maxSelectedNum > 1) {
                            ivMultipleAnimation.setVisibility(View.VISIBLE);
                            ivMultipleAnimation.setImageBitmap(photo);
                            ivMultipleAnimation.clearAnimation();
                            ivMultipleAnimation.startAnimation(imgAnimation);
                        }

                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // cameraView.startRepeating is posted to the UI thread after each capture,
                        // separately from the animation work.
                        cameraView.startRepeating();
                    }
                });
                // Writing the file, uploading and adding to the list run off the UI thread on
                // MyExecutor.
                MyExecutor.INSTANCE.execute(new Runnable() {
                    @Override
                    public void run() {
                        onSavePhoto(photo);
                    }
                });
            }
        });
    }


    /**
     * Runs on the MyExecutor thread; any UI work it causes is posted back through runOnUiThread.
     */
    private void onSavePhoto(Bitmap bitmap) {
        if (bitmap == null) return;

        index++;
        String imgName = FileCommonUtils.createImagePathGetFileName(true);
        // The path is the root image directory, a newly created folder name, then the file name
        // returned for -1.
        String filePath = FileCommonUtils.getRootImagePath(true) + imgName + "/" + FileCommonUtils.getFileName(-1);
        Log.e(TAG, filePath);

        BitmapUtil.saveImageToGallery(this, bitmap, filePath);

        // File type 100008 only returns the saved path to the caller; it is never added to the
        // list or uploaded.
        if (fileType == 100008) {
            Intent intent = new Intent();
            intent.putExtra("data", filePath);
            setResult(999888, intent);
            finish();
            return;
        }

        // File types 1, 2, 4 and 7 also upload each photo as soon as it is saved; the outcome does
        // not change the list.
        if (fileType == 1 || fileType == 2 || fileType == 4 || fileType == 7) {
            upLoadFileApi(filePath);
        }

        FileItemTableModel fileItemTableModel = new FileItemTableModel(null, filePath, filePath, null);
        fileItemTableModel.setResultPath(filePath);
        fileItemTableModel.setFolderName((System.currentTimeMillis() + index) + "");

        // Filter position is 5 for file types 1 and 5, 2 for type 7 and 0 otherwise; the gallery
        // and popup paths use the same mapping.
        if (fileType == 1 || fileType == 5) {
            fileItemTableModel.getExtensionFieldBean().setFilterSelectedPos(5);
        } else if (fileType == 7) {
            fileItemTableModel.getExtensionFieldBean().setFilterSelectedPos(2);
        } else {
            fileItemTableModel.getExtensionFieldBean().setFilterSelectedPos(0);
        }

        if (addPictureState)
            addPictureCount++;

        // Added before setCertificatesBackView so the size it compares with defaultNum already
        // counts this photo.
        fileItemTableModelList.add(fileItemTableModel);

        setCertificatesBackView();

        // With an allowance of one, the screen moves on immediately, still on the executor thread.
        if (maxSelectedNum == 1) {
            gotoCropActivity();
        }

    }

    /**
     * 一拍一传
     *
     * @param filePath
     */


    private void upLoadFileApi(String filePath) {
        // The "SOFT" manifest meta-data value gets a fixed suffix and is sent as the "soft" part.
        String softStr = AppKitUtil.getAppMetaData(mContext, "SOFT");
        softStr += "aaa";
        File file = new File(filePath);
        String fileMD5 = MD5ToolsUtil.getFileMD5(file);
        // The signature is the MD5 of the soft value, the file's MD5 and a fixed string, sent as
        // the "sign" part with the file.
        String signStr = MD5ToolsUtil.getMD5(softStr + fileMD5 + "YOUR_SIGN_SECRET");
        Map<String, RequestBody> mBodyMap = new HashMap<>();
        mBodyMap.put("sign", RequestBody.create(null, signStr));
        mBodyMap.put("soft", RequestBody.create(null, softStr));
        // Every outcome is only logged; a failed upload is not retried and the photo stays in the
        // list.
        Cb_NetApi.upLoadFile(okHttpApi, mBodyMap, file, new NetWorkListener<BaseBean<UpLoadFileBean>>() {
            @Override
            public void onSucc(BaseBean<UpLoadFileBean> result) {
                Log.e("upLoadFileApi", "上传成功");
            }

            @Override
            public void onNetError(Throwable res) {
                Log.e("upLoadFileApi", "上传失败");
            }

            @Override
            public void onFail(BaseBean<UpLoadFileBean> error) {
                Log.e("upLoadFileApi", "上传失败");
            }
        });
    }


    private void gotoCropActivity() {
        //替换图片
        if (cropReplaceState) {
            EventEditBean eventEditBean = new EventEditBean();
            eventEditBean.setPosition(selectPosition);
            eventEditBean.setFileItemTableModel(fileItemTableModelList.get(0));
            EvenBusUtil.instance().postEventMesage(Constant.EVENT_CROP_OR_REPLACE_PICTURE, eventEditBean);
            isFinish = true;
            finish();
            return;

        }

        Bundle bundle = new Bundle();
        // The whole list, with type and child type, goes to the next screen under
        // "filePictureList".
        bundle.putSerializable("filePictureList", (Serializable) fileItemTableModelList);
        bundle.putInt("file_Type", fileType);
        bundle.putInt("fileType_child", fileChildType);


        // Edit state is forwarded: add mode passes the count of new pictures, replace mode passes
        // a replace flag.
        if (selectPosition != -1) {
            bundle.putInt(Constant.SELECTED_PICTURE_POSITION, selectPosition);
            if (addPictureState) {
                bundle.putBoolean(Constant.ADD_PICTURE_STATE, true);
                bundle.putInt(Constant.ADD_PICTURE_COUNT, addPictureCount);
            } else {
                bundle.putBoolean(Constant.SELECTED_PICTURE_REPLACE_STATE, true);
            }
        }


        // File type 9 opens the count screen with a scan type from the child type, 10 the area
        // screen, 11 the article screen with a text from the child type, others the crop screen.
        if (fileType == 9) {
            int scanCountType = DateUtil.getScanCountType(fileChildType);
            bundle.putInt("fileScanCountPosition", scanCountType);
            StartActivityUtil.startActivity(this, PhotoCountActivity.class, bundle);
        } else if (fileType == 10) {
            StartActivityUtil.startActivity(this, PhotoAreaActivity.class, bundle);
        } else if (fileType == 11) {
            String fileNameType = DateUtil.getArticleText(fileChildType);
            bundle.putString("fileScanCountPosition", fileNameType);
            StartActivityUtil.startActivity(this, PhotoArticleActivity.class, bundle);
        } else {
            StartActivityUtil.startActivity(this, PhotoCropActivity.class, bundle);
        }
        // Clearing is posted to the UI thread because this method is also reached from the save
        // thread; the finish button is hidden with it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fileItemTableModelList.clear();
                tvFinish.setVisibility(View.GONE);
            }
        });

        // In edit mode the screen closes after handing off, skipping the confirmation dialog.
        if (selectPosition != -1 || addPictureState) {
            isFinish = true;
            finish();
        }
    }


    private void setBottomView() {

        // File type 9 labels by its child type with a "计数" suffix; every other type labels by the
        // file type.
        if (fileType == 9) {
            String fileNameType = FileTypeManager.getFileNameType(fileChildType);
            tvFileTypeText.setText(fileNameType + "计数");
        } else {
            String fileNameType = FileTypeManager.getFileNameType(fileType);
            tvFileTypeText.setText(fileNameType);
        }

        changeTextGoneOrVisible();

    }

    private void changeTextGoneOrVisible() {


        // The tip text is shown only when the provider returns a non-empty string, and is hidden
        // after 2 seconds unless the activity is finishing.
        if (!TextUtils.isEmpty(FileManageUtil.setCameraTextTips(this, fileType))) {

            cameraTextTips.setText(FileManageUtil.setCameraTextTips(this, fileType));
            cameraTextTips.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    cameraTextTips.setVisibility(View.GONE);
                }
            }, 2000);
        }


    }


    private void initFileTypeAnimation() {


        // The camera overlay is turned on first and only file type 3 turns it off.
        cameraView.setZZVisibility(true);

        certificatesView.setFileType(this, fileType);

        if (fileType == 1) {

            // Each of file types 1, 2, 4, 7 and 8 shows its guide view once, storing a per-type
            // flag so later visits show the text tip instead.
            if (!SpUtil.getBoolean(this, "isFirstFileScanView")) {
                certificatesView.setVisibility(View.VISIBLE);
                cameraTextTips.setVisibility(View.GONE);
                SpUtil.saveBoolean(this, "isFirstFileScanView", true);
            } else {
                cameraTextTips.setVisibility(View.VISIBLE);
                certificatesView.setVisibility(View.GONE);
            }


        } else if (fileType == 2) {

            if (!SpUtil.getBoolean(this, "isFirstTextView")) {
                certificatesView.setVisibility(View.VISIBLE);
                SpUtil.saveBoolean(this, "isFirstTextView", true);
            } else {
                cameraTextTips.setVisibility(View.VISIBLE);
                certificatesView.setVisibility(View.GONE);
            }

        } else if (fileType == 4) {

            if (!SpUtil.getBoolean(this, "isFirstExcelView")) {
                certificatesView.setVisibility(View.VISIBLE);
                SpUtil.saveBoolean(this, "isFirstExcelView", true);
            } else {
                cameraTextTips.setVisibility(View.VISIBLE);
                certificatesView.setVisibility(View.GONE);
            }

        } else if (fileType == 7) {
            if (!SpUtil.getBoolean(this, "isFirstTestPaperView")) {
                certificatesView.setVisibility(View.VISIBLE);
                SpUtil.saveBoolean(this, "isFirstTestPaperView", true);
            } else {
                cameraTextTips.setVisibility(View.VISIBLE);
                certificatesView.setVisibility(View.GONE);
            }

        } else if (fileType == 8) {
            if (!SpUtil.getBoolean(this, "isFirstPhotoRepairView")) {
                certificatesView.setVisibility(View.VISIBLE);
                SpUtil.saveBoolean(this, "isFirstPhotoRepairView", true);
            } else {
                cameraTextTips.setVisibility(View.VISIBLE);
                certificatesView.setVisibility(View.GONE);
            }
        } else if (fileType == 3) {
            cameraView.setZZVisibility(false);
        } else if (fileType == 9 || fileType == 11) {
            // File types 9 and 11 take a single photo, which overrides the launch value since this
            // runs after initView.
            maxSelectedNum = 1;
            defaultNum = 1;
        }

    }


    /**
     * Changes nothing for file types other than 1 and 2; for those it restyles the toggle,
     * recomputes the allowance and stores the mode.
     */
    private void setShotView() {
        if (fileType == 1 || fileType == 2) {
            if (shotFlag) {
                tvSingleModel.setBackground(getResources().getDrawable(R.drawable.drawable_radius_14));
                tvMultipleModel.setBackground(null);
                // Single mode after the shutter allows one photo; after the gallery the picker
                // limit set by the caller is kept.
                if (!isPicture)
                    maxSelectedNum = 1;
            } else {
                tvMultipleModel.setBackground(getResources().getDrawable(R.drawable.drawable_radius_14));
                tvSingleModel.setBackground(null);
                if (fileItemTableModelList != null || fileItemTableModelList.size() > 0) {
                    // Multiple mode allowance is the cap minus held photos, minus existing
                    // pictures in add mode: 30 - 5 - 12 = 13.
                    maxSelectedNum = defaultNum - fileItemTableModelList.size() - (selectPosition != -1 && addPictureState ? addPictureSize : 0);
                }
            }
            SpUtil.saveBoolean(this, "select_single_or_more_flag", shotFlag);
        }

    }


    public void initMultipleAnimation() {

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivMultipleAnimation.getLayoutParams();
        layoutParams.width = DisplayUtil.getScreenWidth(this);
        // The thumbnail is sized to the full screen width at a 4:3 ratio, e.g. 1080 wide gives
        // 1440 high.
        layoutParams.height = DisplayUtil.getScreenWidth(this) * 4 / 3;
        ivMultipleAnimation.setLayoutParams(layoutParams);
        imgAnimation = AnimationUtils.loadAnimation(this, R.anim.image_in);

    }

    private void loadMultipleImage() {
        ivMultipleAnimation.setVisibility(View.GONE);
        // File type 3 hides the finish button until the held count equals the allowance, except
        // child type 304, which shows it at any count.
        if (fileType == 3 && maxSelectedNum != fileItemTableModelList.size()) {
            if (fileChildType != 304)
                tvFinish.setVisibility(View.GONE);
            else
                tvFinish.setVisibility(View.VISIBLE);
        } else {
            tvFinish.setVisibility(View.VISIBLE);
        }
        // The finish label shows how many photos are currently held.
        tvFinish.setText(String.format(getResources().getString(R.string.str_finish_text), fileItemTableModelList.size()));
    }


    private void setLampState() {
        if (lampFlag) {
            tvRightText.setText(getResources().getString(R.string.str_close));
            UiUtils.setLeftImg(this, tvRightText, R.mipmap.ic_camera_lamp_close);
            // setFlash(0) when lampFlag is true and setFlash(1) otherwise; the choice is persisted
            // below.
            cameraView.setFlash(0);
        } else {
            tvRightText.setText(getResources().getString(R.string.str_open));
            UiUtils.setLeftImg(this, tvRightText, R.mipmap.ic_camera_lamp_open);
            cameraView.setFlash(1);
        }

        SpUtil.saveBoolean(this, "isFlashClose", lampFlag);

    }

    private void setCropState() {
        if (FufeiCommonDataUtil.isAutoCrop(this)) {
            UiUtils.setLeftImg(this, tvCropText, R.mipmap.ic_camera_crop_open);
        } else {
            UiUtils.setLeftImg(this, tvCropText, R.mipmap.ic_camera_crop_close);
        }
    }


    /**
     * Retries model loading through the application up to three times per activity instance, then
     * only shows a failure toast.
     */
    private void checkLoadModel() {
        BaseCommonApplication application = BaseCommonApplication.getInstance();
        if (!application.predictor.isLoaded()) {
            if (initCameraFailNum < 3) {
                initCameraFailNum++;
                BaseCommonApplication.getInstance().initModel();
            } else {
                ToastUtil.toast(getResources().getString(R.string.str_init_camera_fail));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared even when the picker is cancelled, so the next onPause stops the camera again.
        isCameraClose = false;
        // A cancelled picker returns no data and leaves the held list as it was.
        if (data == null) return;
        List<ImagineBean> parcelableArrayListExtra = data.getParcelableArrayListExtra(Constant.SELECTED_RESULT_LIST);
        if (parcelableArrayListExtra != null && parcelableArrayListExtra.size() > 0) {
            for (int i = 0; i < parcelableArrayListExtra.size(); i++) {
                FileItemTableModel fileItemTableModel = new FileItemTableModel(null, parcelableArrayListExtra.get(i).getFilePath(), parcelableArrayListExtra.get(i).getFilePath(), null);
                fileItemTableModel.setResultPath(parcelableArrayListExtra.get(i).getFilePath());
                // Adding the loop index keeps folder names distinct for pictures added in the same
                // millisecond.
                fileItemTableModel.setFolderName((System.currentTimeMillis() + i) + "");
                if (fileType == 1 || fileType == 5) {
                    fileItemTableModel.getExtensionFieldBean().setFilterSelectedPos(5);
                } else if (fileType == 7) {
                    fileItemTableModel.getExtensionFieldBean().setFilterSelectedPos(2);
                } else {
                    fileItemTableModel.getExtensionFieldBean().setFilterSelectedPos(0);
                }

                if (addPictureState)
                    addPictureCount++;

                fileItemTableModelList.add(fileItemTableModel);
            }
            setFinishTongJiClick();
            // Any non-empty selection is sent on immediately, together with photos already held.
            gotoCropActivity();
        }

    }

    /**
     * Receives the image picked in the newest-photo popup and sends it on at once, like a gallery
     * selection.
     */
    @Override
    public void onClick(List<? extends GetImgUtils.ImgBean> list) {

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                FileItemTableModel fileItemTableModel = new FileItemTableModel();
                // Popup images keep their source path as both the result and the original path.
                fileItemTableModel.setResultPath(list.get(i).imgUrl);
                fileItemTableModel.setOriginalPath(list.get(i).imgUrl);
                fileItemTableModel.setFolderName((System.currentTimeMillis() + i) + "");
                if (fileType == 1 || fileType == 5) {
                    fileItemTableModel.getExtensionFieldBean().setFilterSelectedPos(5);
                } else if (fileType == 7) {
                    fileItemTableModel.getExtensionFieldBean().setFilterSelectedPos(2);
                } else {
                    fileItemTableModel.getExtensionFieldBean().setFilterSelectedPos(0);
                }

                if (addPictureState)
                    addPictureCount++;

                fileItemTableModelList.add(fileItemTableModel);

            }
            setFinishTongJiClick();
            gotoCropActivity();
        }

    }



    /**
     * Sets both caps from the document child type: 301, 307, 308 and 309 take 1, 304 takes 10, and
     * any other value takes 2.
     */
    public void onClickItem(int childType) {

        certificatesTypeLayout.setVisibility(View.VISIBLE);
        maxSelectedNum = 2;
        switch (childType) {
            case 301:
                maxSelectedNum = 1;
                break;

            case 302:
                break;

            case 303:
                break;

            case 304:
                maxSelectedNum = 10;
                break;
            case 305:
                break;
            case 306:
                break;
            case 307:
                maxSelectedNum = 1;
                break;
            case 308:
                maxSelectedNum = 1;
                break;
            case 309:
                maxSelectedNum = 1;
                break;
        }
        defaultNum = maxSelectedNum;
        certificatesTypeLayout.setFileType(childType, true);

    }

    /**
     * Only file type 3 reacts; it runs on the UI thread because it is called from the save thread.
     */
    private void setCertificatesBackView() {
        if (fileType == 3)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When the cap is reached the document frame is hidden, otherwise it is
                    // redrawn with false.
                    if (fileItemTableModelList.size() == defaultNum) {
                        certificatesTypeLayout.setVisibility(View.GONE);
                    } else {
                        certificatesTypeLayout.setFileType(fileChildType, false);
                    }

                }
            });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraView != null) {
            // Flash is set to 0 before the camera is released.
            cameraView.setFlash(0);

            cameraView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skipped while the picker is open, so the camera stays running behind it.
        if (cameraView != null && !isCameraClose) {
            cameraView.stop();
        }
    }


    @Override
    public void onClickOK() {
        // File type 3 records which child type dismissed the guide: 302, 304, or any other.
        if (fileType == 3) {
            if (fileChildType == 302) {
                StatisticsUtils.getInstance(this).onClickStatistics("10052", "1");
            } else if (fileChildType == 304) {
                StatisticsUtils.getInstance(this).onClickStatistics("10052", "2");
            } else {
                StatisticsUtils.getInstance(this).onClickStatistics("10052", "3");
            }
        }
        certificatesView.setVisibility(View.GONE);
    }

    /**
     * Records a shutter tap by file type, and for types 1 and 2 by single or multiple mode.
     */
    private void setCameraTongJiClick() {

        if (fileType == 1) {
            if (shotFlag)
                StatisticsUtils.getInstance(this).onClickStatistics("30001", "1");
            else
                StatisticsUtils.getInstance(this).onClickStatistics("30001", "2");

        } else if (fileType == 2) {
            if (shotFlag)
                StatisticsUtils.getInstance(this).onClickStatistics("30005", "1");
            else
                StatisticsUtils.getInstance(this).onClickStatistics("30005", "2");

        } else if (fileType == 4) {
            StatisticsUtils.getInstance(CameraActivity.this).onClickStatistics("30009", "0");
        } else if (fileType == 6) {
            StatisticsUtils.getInstance(CameraActivity.this).onClickStatistics("30014", "0");
        } else if (fileType == 7) {
            StatisticsUtils.getInstance(CameraActivity.this).onClickStatistics("50002", "0");
        }
    }

    /**
     * Records a hand-off by file type, by whether the photos came from the gallery or the shutter,
     * and for types 1, 2 and 3 by mode.
     */
    private void setFinishTongJiClick() {
        if (fileType == 1) {
            if (!isPicture) {
                if (shotFlag)
                    StatisticsUtils.getInstance(this).onClickStatistics("30002", "1");
                else
                    StatisticsUtils.getInstance(this).onClickStatistics("30002", "2");
            } else {
                if (shotFlag)
                    StatisticsUtils.getInstance(this).onClickStatistics("30004", "1");
                else
                    StatisticsUtils.getInstance(this).onClickStatistics("30004", "2");
            }

        } else if (fileType == 3) {
            // 证件
            if (isPicture) {
                if (shotFlag)
                    StatisticsUtils.getInstance(this).onClickStatistics("20013", "1");
                else
                    StatisticsUtils.getInstance(this).onClickStatistics("20013", "2");
            }

        } else if (fileType == 2) {
            if (!isPicture) {
                if (shotFlag)
                    StatisticsUtils.getInstance(this).onClickStatistics("30006", "1");
                else
                    StatisticsUtils.getInstance(this).onClickStatistics("30006", "2");
            } else {
                if (shotFlag)
                    StatisticsUtils.getInstance(this).onClickStatistics("30008", "1");
                else
                    StatisticsUtils.getInstance(this).onClickStatistics("30008", "2");

            }

        } else if (fileType == 4) {
            if (!isPicture) {
                StatisticsUtils.getInstance(this).onClickStatistics("30010", "0");
            } else {
                StatisticsUtils.getInstance(this).onClickStatistics("30012", "0");
            }

        } else if (fileType == 6) {
            if (!isPicture) {
                StatisticsUtils.getInstance(this).onClickStatistics("30015", "0");
            } else {
                StatisticsUtils.getInstance(this).onClickStatistics("30017", "0");
            }
        } else if (fileType == 7) {
            if (isPicture) {
                StatisticsUtils.getInstance(this).onClickStatistics("50003", "0");
            }
        }
    }


    @Override
    public void finish() {
        // Closes directly when already confirmed or when no photos are held.
        if (isFinish || fileItemTableModelList.size() == 0) {
            super.finish();
            return;
        }

        // Otherwise asks before discarding photos; confirming sets isFinish so the repeated finish
        // call closes, while cancelling keeps the screen open.
        CommonDialog commonDialog = new CommonDialog(this, getResources().getString(R.string.str_finish_page_title), new CommonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    isFinish = true;
                    dialog.dismiss();
                    finish();
                }
            }
        });
        commonDialog.setTitle(getResources().getString(R.string.str_finish_page_tips));
        commonDialog.show();

    }



    /**
     * Only file type 9 reports, mapping child types 901 to 914 each to its own event; other child
     * types report nothing.
     */
    private void setCountToJi() {

        if (fileType != 9) return;


        switch (fileChildType) {
            case 901:
                StatisticsUtils.getInstance(this).onClickStatistics("81001", "0");
                break;
            case 902:
                StatisticsUtils.getInstance(this).onClickStatistics("81002", "0");
                break;
            case 903:
                StatisticsUtils.getInstance(this).onClickStatistics("81003", "0");
                break;
            case 904:
                StatisticsUtils.getInstance(this).onClickStatistics("81007", "0");
                break;
            case 905:
                StatisticsUtils.getInstance(this).onClickStatistics("81014", "0");
                break;
            case 906:
                StatisticsUtils.getInstance(this).onClickStatistics("81006", "0");
                break;

            case 907:
                StatisticsUtils.getInstance(this).onClickStatistics("81005", "0");
                break;
            case 908:
                StatisticsUtils.getInstance(this).onClickStatistics("81009", "0");
                break;
            case 909:
                StatisticsUtils.getInstance(this).onClickStatistics("81004", "0");
                break;
            case 910:
                StatisticsUtils.getInstance(this).onClickStatistics("81010", "0");
                break;
            case 911:
                StatisticsUtils.getInstance(this).onClickStatistics("81011", "0");
                break;
            case 912:
                StatisticsUtils.getInstance(this).onClickStatistics("81012", "0");
                break;
            case 913:
                StatisticsUtils.getInstance(this).onClickStatistics("81008", "0");
                break;
            case 914:
                StatisticsUtils.getInstance(this).onClickStatistics("81013", "0");
                break;
            default:
                break;
        }
    }

}
