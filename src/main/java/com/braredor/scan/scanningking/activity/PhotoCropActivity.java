/*
 * Shows each captured page of a scan in a swipeable pager of PhotoCropFragment pages so the user
 * can crop, rotate or replace them, then hands the page list on for the chosen file type. Startup
 * reads the page list and mode flags from the intent bundle. initData either shows the pages at
 * once or runs background passes that write an original copy and a result copy of each page,
 * cropped by the loaded predictor when auto crop is on, and only then builds the pager. The finish
 * tap waits on cropSaveSuccess and redoes edited pages in GetCropImgTask. goToPhotoEditActivity
 * then either posts an EventBus event back to the caller and closes, or starts an OCR, Excel,
 * translation or test-paper request whose success saves the file and opens the result screen, with
 * fileItemTableModelList shared and rewritten in place by every step.
 */
package com.braredor.scan.scanningking.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.jk.camera.BitmapUtils;
import com.jk.camera.ImageNativeUtils;
import com.jk.camera.MyExecutor;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.fufeicommon.utils.FufeiCommonLogUtil;
import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.dialog.CommonDialog;
import com.braredor.common.dialog.LanguageSelectorPopup;
import com.braredor.common.dialog.LoadGifNewDialog;
import com.braredor.common.event.EvenBusUtil;
import com.braredor.common.event.EventMessage;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.http.Cb_NetApi;
import com.braredor.common.http.bean.BaseBean;
import com.braredor.common.http.bean.FileOCRExcelResultBean;
import com.braredor.common.http.bean.ImgTranslateBean;
import com.braredor.common.http.bean.ReadReportBean;
import com.braredor.common.http.bean.UpLoadFileBean;
import com.braredor.common.http.util.NetWorkListener;
import com.braredor.common.utils.AppManager;
import com.braredor.common.utils.BitmapUtil;
import com.braredor.common.utils.CommonDialogUtil;
import com.braredor.common.utils.DisplayUtil;
import com.braredor.common.utils.JsonUtil;
import com.braredor.common.utils.LoadingDialogUtil;
import com.braredor.common.utils.MD5ToolsUtil;
import com.braredor.common.utils.StartActivityUtil;
import com.braredor.common.utils.TextToTxtUtil;
import com.braredor.common.view.CustomTextView;
import com.braredor.common.view.MyToolbar;
import com.braredor.common.weight.FileTypeManager;
import com.braredor.common.weight.model.ExtensionFieldBean;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;
import com.braredor.scan.scanningking.MyApplication;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.UsersSeversManage;
import com.braredor.scan.scanningking.adapter.ViewPageAdapter;
import com.braredor.scan.scanningking.bean.EventEditBean;
import com.braredor.scan.scanningking.fragment.PhotoCropFragment;
import com.braredor.scan.scanningking.interfaces.OnResultListener;
import com.braredor.scan.scanningking.utils.DateUtil;
import com.braredor.scan.scanningking.utils.GetOkhttpRequestUtil;
import com.braredor.scan.scanningking.utils.SaveFileCommonUtils;
import com.braredor.scan.scanningking.utils.StatisticsUtils;
import com.braredor.scan.scanningking.utils.ToastUtil;
import com.braredor.scan.scanningking.utils.UiUtils;
import com.braredor.scan.scanningking.view.dialog.ScanAnimationDialog;
import com.braredor.scan.scanningking.weight.Constant;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片裁剪页面
 */
public class PhotoCropActivity extends BaseCommonActivity implements UsersSeversManage.setUserStateLister {

    String TAG = "PhotoCropActivity";
    @BindView(R.id.toolbar)
    MyToolbar toolbar;
    @BindView(R.id.ll_toolbar_layout)
    LinearLayout llToolbarLayout;//顶部布局
    @BindView(R.id.mViewPager)
    public ViewPager2 mViewPager;
    @BindView(R.id.iv_left)
    ImageView ivLeft;//左箭头
    @BindView(R.id.iv_right)
    ImageView ivRight;//右箭头
    @BindView(R.id.tv_num)
    TextView tvNum;//页码显示
    @BindView(R.id.ll_page_num_layout)
    LinearLayout llPageNumLayout;//页码布局
    @BindView(R.id.tv_text_one)
    TextView tvTextOne;
    @BindView(R.id.tv_text_two)
    TextView tvTextTwo;
    @BindView(R.id.tv_text_three)
    TextView tvTextThree;
    @BindView(R.id.tv_text_four)
    TextView tvTextFour;
    @BindView(R.id.tv_finish)
    CustomTextView tvFinish;
    /**
     * Holds whichever PhotoCropFragment setCropImageView created last; the pager itself works from
     * fragmentList.
     */
    Fragment fragment;
    UsersSeversManage usersSeversManage;
    /**
     * Horizontal progress dialog shared by the load passes and by GetCropImgTask; each use sets
     * its own title, progress and max before showing it.
     */
    ProgressDialog proDialog;//弹窗
    /**
     * Pages of the scan, in the same order as the pager positions; filled from the bundle,
     * rewritten by the load passes, by replace events and by a successful text OCR result.
     */
    List<FileItemTableModel> fileItemTableModelList;
    List<Fragment> fragmentList = new ArrayList<>();
    ViewPageAdapter mAdapter;
    String fileName;
    /**
     * Chooses the bottom labels, which statistics are sent, whether an upload or a server request
     * runs, and which screen opens after the finish tap.
     */
    public int fileType;
    public int fileChildType;
    /**
     * Index handed in by the caller. It picks the first pager page in crop mode and goes back
     * inside EventEditBean. A replace event sets it to -1 so initData reprocesses every page, and
     * finish() asks for confirmation only while it is 0.
     */
    public int selectPosition;//当前选中哪个
    PhotoCropFragment mCurrentFragment;
    /**
     * Pager indexes start at 0 and the page label starts at 1, so the label is defaultPosition +
     * index; for example, index 2 shows page 3.
     */
    int defaultPosition = 1;
    /**
     * Zero-based pager index followed by the arrow buttons and updated by onPageSelected.
     */
    int currentPosition = 0;

    /**
     * When true, the screen works on one replacement page: the page-number bar stays hidden and
     * the finish tap returns that page to the caller.
     */
    boolean replaceState = false;//是否替换图片
    boolean cropState = false;//是否手动执行裁剪编辑

    boolean addPictureState = false;//是否添加图片

    int addPictureCount = -1;

    private ScanAnimationDialog scanImageAnimationDialog;


    /**
     * Number of pages flagged as edited, counted afresh on each finish tap and used as the
     * progress maximum for GetCropImgTask.
     */
    int getCropCountNum = 0;
    /**
     * Starts true so that a screen opened straight into the pager is not blocked. initData sets it
     * to false while dealImageOriginalView runs, and onSaveCropImg only shows a loading dialog
     * until that pass sets it back.
     */
    boolean cropSaveSuccess = true;
    /**
     * Keeps a finish tap made while the load passes are still running; dealImageOriginalView
     * replays onSaveCropImg when it finishes and then clears this flag.
     */
    boolean isClickSave = false;
    /** Set while this screen's own replace shot is out; only that shot's EVENT_CROP_OR_REPLACE_PICTURE is taken. */
    boolean isReplaceAsked = false;
    //--------------文字翻译---------------
    String fromLanguage;
    String toLanguage;
    /**
     * Translated lines with their positions, built in getTextTranslateRequest and written to a
     * JSON file beside the page.
     */
    private List<ReadReportBean.WordsResultDTO> originalStrTextList = new ArrayList<>();
    LoadGifNewDialog loadGifNewDialog;

    /**
     * Running counter that GetCropImgTask raises once for each page it visits and publishes as its
     * progress value.
     */
    int count = 0;
    /**
     * Set before every finish the code starts itself, so the finish() override skips the
     * leave-page confirmation dialog.
     */
    boolean isFinish = false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_crop;
    }

    /**
     * Reads the page list and mode flags, sets up the toolbar, bottom bar and progress dialog,
     * then sends the upload. Without a bundle it returns before any of this, leaving
     * fileItemTableModelList null, so initData shows nothing.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        //先取消沉寝状态栏
        isImmersionBarEnabled = false;
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) return;
        // The list arrives as a serialized List of FileItemTableModel, so the cast is unchecked.
        fileItemTableModelList = (List<FileItemTableModel>) bundle.getSerializable("filePictureList");
        fileType = bundle.getInt("file_Type");
        fileChildType = bundle.getInt("fileType_child");
        selectPosition = bundle.getInt(Constant.SELECTED_PICTURE_POSITION, 0);
        replaceState = bundle.getBoolean(Constant.SELECTED_PICTURE_REPLACE_STATE, false);
        cropState = bundle.getBoolean(Constant.SELECTED_PICTURE_CROP_STATE, false);
        addPictureState = bundle.getBoolean(Constant.ADD_PICTURE_STATE, false);
        addPictureCount = bundle.getInt(Constant.ADD_PICTURE_COUNT, -1);

        // Registers this screen for user-state callbacks; onVipState is the callback that resumes
        // a request after VIP login succeeds.
        usersSeversManage = UsersSeversManage.getInstance();
        usersSeversManage.setUserStateLister(this);
        //---设置顶部标题栏------
        setToolbarUp(toolbar, getResources().getString(R.string.str_crop_title));
        setPageTongJiClick();
        //---设置顶部------
        setTopView();
        //---设置底部------
        setBottomView();
        // Created here so that initData, which runs after initView, can show it at once.
        proDialog = new ProgressDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        proDialog.setProgressDrawable(getResources().getDrawable(R.drawable.circular_progress_dialog));
        //去除滑动有边缘特效
        try {
            // Reaches ViewPager2's inner RecyclerView through reflection to switch off the
            // overscroll glow; if the field lookup or cast fails, the exception is ignored and the
            // default overscroll stays.
            Field field = mViewPager.getClass().getDeclaredField("mRecyclerView");
            field.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) field.get(mViewPager);
            recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        } catch (Exception e) {
        }
        // In crop mode the label starts at the page the caller picked, so selectPosition 2 shows
        // page 3; otherwise it starts at page 1.
        if (cropState) {
            setPageNumState(selectPosition + 1);
        } else {
            setPageNumState(defaultPosition);
        }
        // Type name prefix plus the current time in milliseconds, so each opening of the screen
        // gets a different name.
        fileName = FileTypeManager.getFileNameType(fileType) + System.currentTimeMillis();
        uploadFile();
    }

    /**
     * Only for fileType 3: sends every page's result file in one multipart upload, signed over the
     * child type and the file contents. Pages whose model or resultPath is null are left out of
     * both the file list and the signature, so the two stay aligned.
     */
    private void uploadFile() {
        if (fileType == 3) {
            String childTypeSoft = DateUtil.getChildTypeSoft(fileChildType);
            List<File> fileList = new ArrayList<>();
            StringBuffer signBuffer = new StringBuffer();
            if (fileItemTableModelList != null) {
                for (int i = 0; i < fileItemTableModelList.size(); i++) {
                    FileItemTableModel fileItemTableModel = fileItemTableModelList.get(i);
                    if (fileItemTableModel != null) {
                        String resultPath = fileItemTableModel.getResultPath();
                        if (resultPath != null) {
                            fileList.add(new File(resultPath));
                            signBuffer.append(MD5ToolsUtil.getFileMD5(new File(resultPath)));
                        }
                    }
                }
            }
            // Signature is MD5 of the soft string, then each file's MD5 in list order, then a
            // fixed salt. For soft s and files with hashes a and b it is MD5(s + a + b + salt), so
            // changing the file order changes the signature.
            String sign = MD5ToolsUtil.getMD5(childTypeSoft + signBuffer + "YOUR_SIGN_SALT");
            Map<String, RequestBody> map = new HashMap<>();
            // Both fields are sent as plain parts with no media type.
            map.put("sign", RequestBody.create(null, sign));
            map.put("soft", RequestBody.create(null, childTypeSoft));
            // All three callbacks only log, so the upload outcome never changes what this screen
            // shows or does.
            Cb_NetApi.upLoadMultipleFile(okHttpApi, map, fileList, new NetWorkListener<BaseBean<UpLoadFileBean>>() {
                @Override
                public void onSucc(BaseBean<UpLoadFileBean> data) {
                    Log.e("upLoadFileApi", "上传成功");
                }

                @Override
                public void onNetError(Throwable t) {
                    Log.e("upLoadFileApi", "上传失败");
                }

                @Override
                public void onFail(BaseBean<UpLoadFileBean> data) {
                    Log.e("upLoadFileApi", "上传失败");
                }
            });
        }
    }

    /**
     * Page-view statistics are sent only for fileType 2 and 4.
     */
    private void setPageTongJiClick() {
        if (fileType == 2) {
            StatisticsUtils.getInstance(this).onPageStatistics("10054", "0");
        } else if (fileType == 4) {
            StatisticsUtils.getInstance(this).onPageStatistics("10057", "0");
        }
    }

    /**
     * Crop mode that is not adding pages and has a real selectPosition shows the pages as they
     * are. Any other case reprocesses every page behind a progress dialog sized to the page count.
     * After a replace, selectPosition is -1, so it always takes the reprocessing branch.
     */
    @Override
    public void initData() {
        if (fileItemTableModelList != null && fileItemTableModelList.size() > 0) {
            if (cropState && !addPictureState && selectPosition != -1) {
                setCropImageView();
            } else {
                proDialog.setTitle(getResources().getString(R.string.str_loading));
                proDialog.setProgress(0);
                proDialog.setMax(fileItemTableModelList.size());
                proDialog.show();
                // From here until dealImageOriginalView ends, a finish tap only shows a loading
                // dialog.
                cropSaveSuccess = false;
                //自动裁剪才走这里
                if (FufeiCommonDataUtil.isAutoCrop(this)) {
                    dealImageCropView();
                }
                dealImageOriginalView();
            }
        }

    }

    /**
     * Background pass over every page. It decodes the page from resultPath, straightens it by the
     * reported rotation, asks the predictor for the detected points, and cuts the page out with
     * nativeGetPTimg. It then saves the cut as file 0 in the page's folder and records the points.
     * Pages that fail to decode are skipped, and when the predictor is not loaded nothing is
     * written for the page.
     */
    private void dealImageCropView() {
        MyExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < fileItemTableModelList.size(); i++) {
                    // The anonymous Runnable needs an effectively final copy of the loop index.
                    int finalI = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Progress counts from 1, so the first of 5 pages shows 1 of 5.
                            proDialog.setProgress(finalI + 1);
                        }
                    });
                    FileItemTableModel fileItemTableModel = fileItemTableModelList.get(i);
                    // Rotation and pixels both come from the result path; a nonzero degree rotates
                    // the bitmap before the predictor sees it.
                    int degree = BitmapUtils.INSTANCE.getBitmapDegree(fileItemTableModelList.get(i).getResultPath());
                    Bitmap bitmap = BitmapFactory.decodeFile(fileItemTableModelList.get(i).getResultPath());
                    if (degree != 0) {
                        bitmap = BitmapUtils.INSTANCE.rotateBitmapByDegree(bitmap, degree);
                    }
                    FufeiCommonLogUtil.e("wwwwwwww", "裁剪图开始执行" + i);
                    if (bitmap != null) {
                        // The predictor gets the copy made by createNewBitmap, not the decoded
                        // bitmap itself.
                        Bitmap createBitmap = BitmapUtil.createNewBitmap(bitmap);
                        String folderName = fileItemTableModel.getFolderName();
                        // Makes sure the page folder exists before files are written into it.
                        FileCommonUtils.createImagePathGetFileName(true, folderName);
                        if (MyApplication.predictor.isLoaded()) {
                            MyApplication.predictor.setInputImage(createBitmap);
                            long[] result = MyApplication.predictor.process();
                            // The cut is taken from the predictor's own input image using the
                            // points it returned.
                            Bitmap bitmapClone = ImageNativeUtils.nativeGetPTimg(MyApplication.predictor.inputImage(), result, 0);
                            // Result file path is the image root, then the folder name, then the
                            // name for file index 0.
                            String writeFile = FileCommonUtils.getRootImagePath(true) + folderName + "/" + FileCommonUtils.getFileName(0);
                            // The detected points are kept as a string on the item. GetCropImgTask
                            // later parses them back with pointStrToLongArray to redo the
                            // crop from the original file.
                            if (!TextUtils.isEmpty(DateUtil.arrayListToString(result))) {
                                fileItemTableModel.getExtensionFieldBean().setPointStr(DateUtil.arrayListToString(result));
                            }
                            FileCommonUtils.saveBitmapToGallery(writeFile, bitmapClone);
                            // resultPath is set to the folder name only; later code builds each
                            // file path from this folder plus getFileName with an index.
                            fileItemTableModel.setResultPath(folderName);
                        }
                        FufeiCommonLogUtil.e("wwwwwwww", "裁剪图执行结束" + i);
                    }
                }
                // The pager and dialog are views, so they are only touched on the UI thread, once
                // the whole loop is done.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        proDialog.dismiss();
                        setCropImageView();
                    }
                });
            }
        });
    }

    /**
     * Background pass over every page's originalPath that always saves a straightened copy as file
     * -1 in the page folder. When auto crop is off it also saves the same copy as file 0 and
     * points resultPath at the folder, because no crop pass will write a result. Its end is what
     * lifts the save block.
     */
    private void dealImageOriginalView() {
        MyExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < fileItemTableModelList.size(); i++) {
                    FufeiCommonLogUtil.e("wwwwwwww", "原图执行" + i);
                    FileItemTableModel fileItemTableModel = fileItemTableModelList.get(i);
                    // Only reports progress when it is the sole pass; with auto crop on, the crop
                    // pass owns the dialog.
                    if (!FufeiCommonDataUtil.isAutoCrop(mContext)) {
                        int finalI = i;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                proDialog.setProgress(finalI + 1);
                            }
                        });
                    }
                    int degree = BitmapUtils.INSTANCE.getBitmapDegree(fileItemTableModelList.get(i).getOriginalPath());
                    Bitmap bitmap = BitmapFactory.decodeFile(fileItemTableModelList.get(i).getOriginalPath());
                    if (degree != 0) {
                        bitmap = BitmapUtils.INSTANCE.rotateBitmapByDegree(bitmap, degree);
                    }

                    if (bitmap != null) {
                        Bitmap createBitmap = BitmapUtil.createNewBitmap(bitmap);
                        // A null copy skips the page, so no original or result file is written for
                        // it.
                        if (createBitmap != null) {
                            String folderName = fileItemTableModel.getFolderName();
                            //创建图片路径
                            FileCommonUtils.createImagePathGetFileName(true, folderName);
                            String originalPath = FileCommonUtils.getRootImagePath(true) + folderName + "/" + FileCommonUtils.getFileName(-1);
                            FileCommonUtils.saveBitmapToGallery(originalPath, createBitmap);
                            //如果是自动裁剪，就不保存了
                            if (!FufeiCommonDataUtil.isAutoCrop(mContext)) {
                                String writeFile = FileCommonUtils.getRootImagePath(true) + folderName + "/" + FileCommonUtils.getFileName(0);
                                FileCommonUtils.saveBitmapToGallery(writeFile, createBitmap);
                                fileItemTableModel.setResultPath(folderName);
                            }
                        }
                    }
                }
                // With auto crop off this pass closes the dialog and builds the pager. In every
                // case it then marks saving as possible and replays a finish tap made while
                // loading.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!FufeiCommonDataUtil.isAutoCrop(mContext)) {
                            proDialog.dismiss();
                            setCropImageView();
                        }
                        cropSaveSuccess = true;
                        // isClickSave is cleared only after the replayed call, and nothing else in
                        // that call reads it, so the replay runs once.
                        if (isClickSave) {
                            onSaveCropImg();
                            isClickSave = false;
                        }
                    }
                });
            }
        });
    }


    /**
     * Wires the bottom buttons, the arrows, the finish button and the page-change callback.
     */
    @Override
    public void initListener() {
        //自动裁剪
        tvTextOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fragment actions work on the page in view; before the pager is built
                // mCurrentFragment is null and the tap does nothing.
                if (mCurrentFragment != null) {
                    mCurrentFragment.setAutoCropPhoto();
                }
            }
        });
        //全部裁剪
        tvTextTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentFragment != null) {
                    mCurrentFragment.setAllCropPhoto();
                }
            }
        });
        //旋转
        tvTextThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotation also needs a non-null page at the current index.
                if (mCurrentFragment != null && fileItemTableModelList.get(currentPosition) != null) {
                    mCurrentFragment.setImgRotate();
                }
            }
        });
        //替换
        tvTextFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the camera in replace mode for the page in view. The pager's index goes
                // with the request and comes back in EventEditBean so onEventMsg knows which page
                // to overwrite.
                Bundle bundle = new Bundle();
                int position = mViewPager.getCurrentItem();
                bundle.putInt(Constant.SELECTED_PICTURE_POSITION, position);//当前选中哪个
                bundle.putInt("file_Type", fileType);
                bundle.putBoolean(Constant.CROP_PICTURE_REPLACE_STATE, true);
                // Set before the camera opens so that onEventMsg only accepts the replace event
                // that answers this request.
                isReplaceAsked = true;
                StartActivityUtil.startActivity(PhotoCropActivity.this, CameraActivity.class, bundle);
            }
        });
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // mCurrentFragment only changes when the fragment at that position is already
                // visible; otherwise it keeps the page set earlier.
                if (fragmentList.get(position) != null && fragmentList.get(position).isVisible()) {//当滑动到该页面就走这里
                    mCurrentFragment = (PhotoCropFragment) fragmentList.get(position);
                }
                // Swipes and arrow taps both end here, so this keeps currentPosition and the label
                // in step with the pager.
                currentPosition = position;
                setPageNumState(defaultPosition + position);
            }
        });
        //左箭头
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first page the tap is ignored; otherwise setCurrentItem moves the pager
                // and onPageSelected sets the index and label again.
                if (currentPosition <= 0) {
                    currentPosition = 0;
                    return;
                } else {
                    currentPosition--;
                    setPageNumState(currentPosition);
                    mViewPager.setCurrentItem(currentPosition);
                }
            }
        });
        //右箭头
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the last page the index is clamped to size - 1 and the pager does not move;
                // for 4 pages, index 3 stays 3.
                if (currentPosition >= fileItemTableModelList.size() - 1) {
                    currentPosition = fileItemTableModelList.size() - 1;
                } else {
                    currentPosition++;
                    mViewPager.setCurrentItem(currentPosition);
                }
            }
        });
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag set first, so a tap made while loading is replayed by dealImageOriginalView
                // once it ends.
                isClickSave = true;
                onSaveCropImg();
            }
        });
    }


    /**
     * 调取接口识别
     */
    private void getTextOcrRequest() {
        loadGifNewDialog = new LoadGifNewDialog(this, fileType, 0, fileItemTableModelList.size());
        loadGifNewDialog.show(getSupportFragmentManager(), "");
        new GetOkhttpRequestUtil().getMultipleTextOcr(this, okHttpApi, fileItemTableModelList, new OnResultListener() {
            @Override
            public void onProgress(int progress) {
                // Progress may arrive on another thread, so the dialog is updated through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadGifNewDialog.setProgress(progress, fileItemTableModelList.size());
                    }
                });
            }

            @Override
            public void onSuccess(Object data) {
                StatisticsUtils.getInstance(PhotoCropActivity.this).onClickStatistics("10046", "1");//成功
                if (loadGifNewDialog != null) {
                    loadGifNewDialog.dismiss();
                }
                if (data != null) {
                    // The returned list replaces the whole page list before it is saved.
                    fileItemTableModelList = (List<FileItemTableModel>) data;
                    if (fileItemTableModelList != null && fileItemTableModelList.size() > 0) {
                        //保存文件
                        GeneralTableModel fileModel = new GeneralTableModel();
                        fileModel.setFileType(fileType);
                        fileModel.setFileItemTableModelList(fileItemTableModelList);
                        // The saved model comes back in the callback, and a null model leaves the
                        // user on this screen.
                        new SaveFileCommonUtils(PhotoCropActivity.this, fileModel, false, new SaveFileCommonUtils.onSaveFileListen() {
                            @Override
                            public void onSaveFileSuccess(Object o) {
                                GeneralTableModel generalTableModel = (GeneralTableModel) o;
                                if (generalTableModel != null) {
                                    //结束页面
                                    AppManager.getAppManager().finishActivity(CameraActivity.class);

                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("filePictureList", generalTableModel);
                                    StartActivityUtil.startActivity(PhotoCropActivity.this, TextExtractActivity.class, bundle);
                                    isFinish = true;
                                    finish();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onException() {
                //关闭加载动画
                if (loadGifNewDialog != null) {
                    loadGifNewDialog.dismiss();
                }
                // Exception and failure both record the failure statistic and show the same toast,
                // leaving the pages unchanged.
                StatisticsUtils.getInstance(PhotoCropActivity.this).onClickStatistics("10046", "2");
                ToastUtil.toast(getResources().getString(R.string.str_text_ocr_fail));
            }

            @Override
            public void onFail() {
                if (loadGifNewDialog != null) {
                    loadGifNewDialog.dismiss();
                }
                StatisticsUtils.getInstance(PhotoCropActivity.this).onClickStatistics("10046", "2");

                ToastUtil.toast(getResources().getString(R.string.str_text_ocr_fail));
            }
        });
    }

    /**
     * Sends only the first page for Excel recognition. On success it stores the returned HTML and
     * file path on that page's extension fields, saves the file and opens
     * PhotoExcelDetailActivity.
     */
    private void getExcelRequest() {
        loadGifNewDialog = new LoadGifNewDialog(this, 3, 0, fileItemTableModelList.size());
        loadGifNewDialog.show(getSupportFragmentManager(), "");
        GetOkhttpRequestUtil getOkhttpRequestUtil = new GetOkhttpRequestUtil(this, okHttpApi, new OnResultListener() {
            @Override
            public void onProgress(int progress) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadGifNewDialog.setProgress(progress, fileItemTableModelList.size());
                    }
                });

            }

            @Override
            public void onSuccess(Object data) {
                StatisticsUtils.getInstance(PhotoCropActivity.this).onClickStatistics("10044", "1");
                if (loadGifNewDialog != null) {
                    loadGifNewDialog.dismiss();
                }
                FileOCRExcelResultBean bean = (FileOCRExcelResultBean) data;
                if (bean != null) {
                    if (fileItemTableModelList != null && fileItemTableModelList.size() > 0 && fileItemTableModelList.get(0) != null) {
                        FileItemTableModel fileItemTableModel = fileItemTableModelList.get(0);
                        if (fileItemTableModel.getExtensionFieldBean() != null) {
                            // The HTML goes into originalStr and the returned file path into
                            // targetStr; without an extension bean both are skipped but the file
                            // is still saved.
                            fileItemTableModel.getExtensionFieldBean().setOriginalStr(bean.getHtml());
                            fileItemTableModel.getExtensionFieldBean().setTargetStr(bean.getFilepath());
                        }

                        //保存文件
                        GeneralTableModel fileModel = new GeneralTableModel();
                        fileModel.setFileType(fileType);
                        fileModel.setFileItemTableModelList(fileItemTableModelList);
                        new SaveFileCommonUtils(PhotoCropActivity.this, fileModel, false, new SaveFileCommonUtils.onSaveFileListen() {
                            @Override
                            public void onSaveFileSuccess(Object o) {
                                GeneralTableModel generalTableModel = (GeneralTableModel) o;
                                if (generalTableModel != null) {
                                    //结束页面
                                    AppManager.getAppManager().finishActivity(CameraActivity.class);

                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("filePictureList", generalTableModel);
                                    StartActivityUtil.startActivity(PhotoCropActivity.this, PhotoExcelDetailActivity.class, bundle);
                                    isFinish = true;
                                    finish();
                                }
                            }
                        });

                    }
                }
            }

            @Override
            public void onException() {
                if (loadGifNewDialog != null) {
                    loadGifNewDialog.dismiss();
                }
                StatisticsUtils.getInstance(PhotoCropActivity.this).onClickStatistics("10044", "2");
                ToastUtil.toast(getResources().getString(R.string.str_text_ocr_fail));
            }

            @Override
            public void onFail() {
                if (loadGifNewDialog != null) {
                    loadGifNewDialog.dismiss();
                }
                StatisticsUtils.getInstance(PhotoCropActivity.this).onClickStatistics("10044", "2");
                ToastUtil.toast(getResources().getString(R.string.str_text_ocr_fail));
            }
        });
        // The request starts only after the listener is in place, and only the first page is sent.
        getOkhttpRequestUtil.getExcelOcrRequest(fileItemTableModelList.get(0));
    }


    /**
     * 调取接口翻译
     */
    private void getTextTranslateRequest() {
        String imgPath = FileCommonUtils.getAbsolutePath(fileItemTableModelList.get(0)) + FileCommonUtils.getFileName(0);

        //扫描动画
        scanImageAnimationDialog = new ScanAnimationDialog(this, imgPath, fileType, true);
        scanImageAnimationDialog.show();

        GetOkhttpRequestUtil getOkhttpRequestUtil = new GetOkhttpRequestUtil(this, okHttpApi, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                // No translated lines ends as a failed translation.
                if (data == null || ((ImgTranslateBean) data).getContent().size() == 0) {
                    onFail();
                    return;
                }
                ImgTranslateBean result = (ImgTranslateBean) data;
                if (result != null && result.getContent().size() > 0) {

                    FileItemTableModel fileItemTableModel = fileItemTableModelList.get(0);
                    StringBuffer dstBuffer = new StringBuffer();
                    for (int i = 0; i < result.getContent().size(); i++) {
                        if (!TextUtils.isEmpty(result.getContent().get(i).getDst())) {
                            dstBuffer.append("　" + result.getContent().get(i).getDst() + "\n");
                        }
                    }

                    // One entry is made for every content line, even those without a rectangle, so
                    // the JSON keeps the server's line order.
                    for (int i = 0; i < result.getContent().size(); i++) {
                        ReadReportBean.WordsResultDTO wordsResultDTO = new ReadReportBean.WordsResultDTO();//每行文字（或者说一大段，转义文字）
                        if (!TextUtils.isEmpty(result.getContent().get(i).getRect())) {

                            // rect holds four whitespace-separated numbers: left, top, width and
                            // height. For example, "10 20 300 40" gives left 10, top 20, width 300
                            // and height 40.
                            String[] splitTwo = result.getContent().get(i).getRect().split("\\s+");//按多个空格分割
                            for (int j = 0; j < splitTwo.length; j++) {
                                ReadReportBean.WordsResultDTO.LocationDTO locationDTO = new ReadReportBean.WordsResultDTO.LocationDTO();//文字位置
                                locationDTO.setLeft(Integer.parseInt(splitTwo[0]));
                                locationDTO.setTop(Integer.parseInt(splitTwo[1]));
                                locationDTO.setWidth(Integer.parseInt(splitTwo[2]));
                                locationDTO.setHeight(Integer.parseInt(splitTwo[3]));
                                wordsResultDTO.setLocation(locationDTO);
                            }
                        }
                        wordsResultDTO.setWords(result.getContent().get(i).getDst());//翻译后的文字
                        wordsResultDTO.setOriginalText(result.getContent().get(i).getSrc());//原文
                        originalStrTextList.add(wordsResultDTO);
                    }
                    //保存每行文字到本地
                    String orderStrPath = FileCommonUtils.getRootFilePath() + fileItemTableModel.getResultPath() + "1.json";
                    FileCommonUtils.saveDataToFile(orderStrPath, JsonUtil.toJson(originalStrTextList));
                    //保存翻译结果到txt文件中
                    String txtPath = TextToTxtUtil.writeTextFile(dstBuffer.toString(), fileItemTableModel.getResultPath());
                    ExtensionFieldBean extensionFieldBean = fileItemTableModel.getExtensionFieldBean();
                    extensionFieldBean.setTxtString(txtPath);
                    extensionFieldBean.setOriginalStr(orderStrPath);
                    extensionFieldBean.setOriginalLanguage(fromLanguage);
                    extensionFieldBean.setTargetLanguage(toLanguage);
                    // ext is re-serialized from the bean so the stored string carries the new
                    // paths and languages.
                    fileItemTableModel.setExt(JsonUtil.toJson(extensionFieldBean));
                    GeneralTableModel fileModel = new GeneralTableModel();
                    fileModel.setFileType(fileType);
                    fileModel.setFileItemTableModelList(fileItemTableModelList);
                    // This constructor's callback gets a Boolean, and only true moves on.
                    new SaveFileCommonUtils(PhotoCropActivity.this, fileModel, new SaveFileCommonUtils.onSaveFileListen() {
                        @Override
                        public void onSaveFileSuccess(Object o) {
                            boolean isSuccess = (Boolean) o;
                            if (isSuccess) {
                                //结束页面
                                AppManager.getAppManager().finishActivity(CameraActivity.class);
                                scanImageAnimationDialog.dismiss();
                                // For fileType 6, startPhotoEditActivity opens
                                // PhotoTranslateActivity.
                                startPhotoEditActivity();
                            }
                        }
                    });
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onException() {
                scanImageAnimationDialog.dismiss();
                ToastUtil.toast(getResources().getString(R.string.str_text_ocr_fail));
            }

            @Override
            public void onFail() {
                scanImageAnimationDialog.dismiss();
                ToastUtil.toast(getResources().getString(R.string.str_text_ocr_fail));
            }
        });
        getOkhttpRequestUtil.getTranslateImgCompress(fileItemTableModelList.get(0), imgPath, fromLanguage, toLanguage);
    }

    /**
     * 点击完成
     */
    private void onSaveCropImg() {
        // The click statistic is sent on every tap, including taps made while loading.
        setFinishTongJiClick();
        // Counts edited items afresh on each tap. A nonzero count runs GetCropImgTask with a
        // progress bar sized to that count; otherwise navigation happens at once.
        getCropCountNum = 0;
        for (int i = 0; i < fileItemTableModelList.size(); i++) {
            FileItemTableModel itemTableModel = fileItemTableModelList.get(i);
            if (itemTableModel.isEdit()) {
                getCropCountNum++;
            }
        }
        // While the original pass is still writing files, only the loading dialog shows; that pass
        // calls this method again when it is done.
        if (!cropSaveSuccess) {
            LoadingDialogUtil.showLoadingDialog(mContext, "");
            return;
        }
        LoadingDialogUtil.closeLoadingDialog();
        if (getCropCountNum > 0) {
            // A dialog that is already showing keeps its settings instead of being reset.
            if (proDialog != null && !proDialog.isShowing()) {
                proDialog.setTitle(getResources().getString(R.string.str_loading));
                proDialog.setProgress(0);
                proDialog.setMax(getCropCountNum);
                proDialog.show();
            }
            new GetCropImgTask().execute();
        } else {
            goToPhotoEditActivity();
        }
    }

    /**
     * Mode flags are checked in a fixed order: replace, then add, then crop. The first one set
     * posts its event with selectPosition and closes. With none set, the file type picks a server
     * request or the next screen. Types 2, 4 and 6 need VIP; a user who is not VIP is sent to
     * dealVipLogin, and onVipState resumes the request later.
     */
    private void goToPhotoEditActivity() {
        EventEditBean eventEditBean = new EventEditBean();
        eventEditBean.setPosition(selectPosition);
        if (replaceState) {//替换
            // Replace mode returns only the first page, which is the single replacement page.
            eventEditBean.setFileItemTableModel(fileItemTableModelList.get(0));
            EvenBusUtil.instance().postEventMesage(Constant.EVENT_CROP_OR_REPLACE_PICTURE, eventEditBean);
            isFinish = true;
            finish();
        } else if (addPictureState) {//添加图片
            eventEditBean.setFileItemTableModelList(fileItemTableModelList);
            EvenBusUtil.instance().postEventMesage(Constant.EVENT_ADD_PICTURE, eventEditBean);
            isFinish = true;
            finish();
        } else if (cropState) {//裁剪
            eventEditBean.setFileItemTableModelList(fileItemTableModelList);
            EvenBusUtil.instance().postEventMesage(Constant.EVENT_CROP_PICTURE, eventEditBean);
            isFinish = true;
            finish();
        } else {
            if (fileType == 2) {//图片转文字 (编辑)
                if (!usersSeversManage.isVipIntercept()) {//是VIP
                    getTextOcrRequest();
                } else {
                    usersSeversManage.dealVipLogin(PhotoCropActivity.this, true);
                }
            } else if (fileType == 4) {//图片转Excel(编辑)
                if (!usersSeversManage.isVipIntercept()) {//是VIP
                    getExcelRequest();
                } else {
                    usersSeversManage.dealVipLogin(PhotoCropActivity.this, true);
                }
            } else if (fileType == 6) {
                if (!usersSeversManage.isVipIntercept()) {//是VIP
                    // The language popup opens with auto detect as the source and Chinese as the
                    // target; confirming stores both choices and starts the translation.
                    CommonDialogUtil.getInstance().onShowChooseLanguagePopup(PhotoCropActivity.this, "自动检测", "中文", false, new LanguageSelectorPopup.OnLanguageSelectorListener() {
                        @Override
                        public void onConfirm(String fromLanguage, String targetLanguage) {
                            PhotoCropActivity.this.fromLanguage = fromLanguage;
                            PhotoCropActivity.this.toLanguage = targetLanguage;
                            getTextTranslateRequest();
                        }
                    });
                } else {
                    usersSeversManage.dealVipLogin(PhotoCropActivity.this, true);
                }
            } else if (fileType == 7) {
                // Test-paper recognition runs without a VIP check.
                getTestPaperRequest();
            } else {
                // Any other type goes straight to the next screen with no server request.
                startPhotoEditActivity();
            }
        }
    }

    /**
     * Called back by UsersSeversManage once the user has VIP. It repeats the request for types 2,
     * 4 and 6 and does nothing for other types.
     */
    @Override
    public void onVipState() {
        if (fileType == 2) {//图片转文字 (编辑)
            getTextOcrRequest();
        } else if (fileType == 4) {//图片转Excel(编辑)
            getExcelRequest();
        } else if (fileType == 6) {
            CommonDialogUtil.getInstance().onShowChooseLanguagePopup(PhotoCropActivity.this, "自动检测", "中文", false, new LanguageSelectorPopup.OnLanguageSelectorListener() {
                @Override
                public void onConfirm(String fromLanguage, String targetLanguage) {
                    PhotoCropActivity.this.fromLanguage = fromLanguage;
                    PhotoCropActivity.this.toLanguage = targetLanguage;
                    getTextTranslateRequest();
                }
            });
        }
    }

    /**
     * 设置裁剪图
     */
    private void setCropImageView() {
        if (fileItemTableModelList != null && fileItemTableModelList.size() > 0) {
            fragmentList.clear();
            for (int i = 0; i < fileItemTableModelList.size(); i++) {
                fragment = PhotoCropFragment.newInstance(fileItemTableModelList.get(i), i);//图片预览
                fragmentList.add(fragment);
            }
            if (fragmentList != null && fragmentList.size() > 0) {
                if (isFinishing()) {
                    return;
                }
                mAdapter = new ViewPageAdapter(getSupportFragmentManager(), getLifecycle(), fragmentList);
                mViewPager.setAdapter(mAdapter);
                mViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mViewPager != null && fragmentList.size() > 0) {
                            mViewPager.setOffscreenPageLimit(fragmentList.size());
                        }
                    }
                }, 300);
                if (cropState) {
                    // Crop mode opens on the caller's page and the other modes on the first page;
                    // both jump without animation.
                    mViewPager.setCurrentItem(selectPosition, false);
                } else {
                    mViewPager.setCurrentItem(0, false);
                }
                mCurrentFragment = (PhotoCropFragment) fragmentList.get(mViewPager.getCurrentItem());
                llPageNumLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Wraps the pages with their type and child type into one GeneralTableModel and opens the
     * screen for the type, with PhotoEditActivity for any type not listed. Type 2 also posts
     * EVENT_GO_BACK_MAIN and type 7 adds from_activity 0. It then closes the progress dialog and
     * finishes without the confirmation.
     */
    public void startPhotoEditActivity() {
        Bundle bundle = new Bundle();
        GeneralTableModel fileModel = new GeneralTableModel();
        fileModel.setFileType(fileType);
        fileModel.setFileChildType(fileChildType);
        fileModel.setFileItemTableModelList(fileItemTableModelList);
        bundle.putSerializable("filePictureList", fileModel);
        if (fileType == 2) {//图片转文字 (编辑)
            StartActivityUtil.startActivity(this, TextExtractActivity.class, bundle);
            EvenBusUtil.instance().postEventMesage(Constant.EVENT_GO_BACK_MAIN);
        } else if (fileType == 10) {
            StartActivityUtil.startActivity(this, PhotoAreaActivity.class, bundle);
        } else if (fileType == 4) {//图片转Excel(编辑)
            StartActivityUtil.startActivity(this, PhotoExcelDetailActivity.class, bundle);
        } else if (fileType == 6) {
            StartActivityUtil.startActivity(this, PhotoTranslateActivity.class, bundle);
        } else if (fileType == 8) {
            StartActivityUtil.startActivity(this, PhotoRepairActivity.class, bundle);
        } else if (fileType == 3) {
            StartActivityUtil.startActivity(this, CertificatesDetailActivity.class, bundle);
        } else if (fileType == 7) {
            bundle.putInt("from_activity", 0);
            StartActivityUtil.startActivity(this, TestPaperActivity.class, bundle);
        } else {
            StartActivityUtil.startActivity(this, PhotoEditActivity.class, bundle);
        }
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
        }
        isFinish = true;
        finish();
    }

    /**
     * 裁剪保存图片的内部类
     */
    class GetCropImgTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            for (int i = 0; i < fileItemTableModelList.size(); i++) {
                count++;
                // Both the running count and the edited total are published, but only the first
                // value reaches the dialog.
                publishProgress(count, getCropCountNum);
                FileItemTableModel fileItemTableModel = fileItemTableModelList.get(i);
                if (fileItemTableModel != null) {
                    if (fileItemTableModel.isEdit()) {
                        Bitmap originBitmap = BitmapFactory.decodeFile(FileCommonUtils.getAbsolutePath(fileItemTableModel) + FileCommonUtils.getFileName(-1));
                        //保存原图
                        String folderPath = FileCommonUtils.createImagePathGetFileName(true);
                        FileCommonUtils.saveBitmapToGallery(true, folderPath, FileCommonUtils.getFileName(-1), originBitmap);
                        ExtensionFieldBean extensionFieldBean = fileItemTableModel.getExtensionFieldBean();
                        if (extensionFieldBean != null && !TextUtils.isEmpty(extensionFieldBean.getPointStr())) {
                            Bitmap bitmapClone = ImageNativeUtils.nativeGetPTimg(originBitmap, pointStrToLongArray(extensionFieldBean.getPointStr()), 0);
                            if (bitmapClone != null) {
                                FileCommonUtils.saveBitmapToGallery(true, folderPath, FileCommonUtils.getFileName(0), bitmapClone);
                            }
                        }
                        fileItemTableModel.setEdit(false);
                        fileItemTableModel.setResultPath(folderPath);
                    }
                }
            }
            return true;
        }

        /**
         * Runs on the UI thread, so it can update the dialog directly.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            proDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            proDialog.dismiss();
            if (result) {
                goToPhotoEditActivity();
            }
        }
    }

    /**
     * 设置头部
     */
    private void setTopView() {
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                int numLayoutHeight = DisplayUtil.getViewHeight(llPageNumLayout);
                FrameLayout.LayoutParams pageLayoutParams = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
                pageLayoutParams.setMargins(0, 0, 0, numLayoutHeight);
                mViewPager.setLayoutParams(pageLayoutParams);
            }
        });
    }

    /**
     * 设置底部
     */
    private void setBottomView() {
        //------文字1-------
        tvTextOne.setText("自动");
        UiUtils.setTopImg(this, tvTextOne, R.mipmap.ic_crop_automatic);
        //------文字2-------
        tvTextTwo.setText("全部");
        UiUtils.setTopImg(this, tvTextTwo, R.mipmap.ic_crop_all);
        //------文字3-------
        tvTextThree.setText("旋转");
        UiUtils.setTopImg(this, tvTextThree, R.mipmap.ic_crop_rotate);
        //------文字4-------
        tvTextFour.setText(getResources().getString(R.string.str_edit_replace));
        UiUtils.setTopImg(this, tvTextFour, R.mipmap.ic_edit_replace);
        tvTextFour.setVisibility(View.VISIBLE);

        if (fileType == 1 || fileType == 5 || fileType == 3) {
            tvFinish.setText(getResources().getString(R.string.str_sure));
        } else if (fileType == 2 || fileType == 4) {//图片转文字 / 图片转Excel
            tvFinish.setText(getResources().getString(R.string.str_distinguish));
            tvTextThree.setVisibility(View.VISIBLE);
        } else if (fileType == 10) {
            tvFinish.setText(getResources().getString(R.string.str_area));
        } else if (fileType == 6) {
            tvFinish.setText(getResources().getString(R.string.str_file_photo_translate));
        } else if (fileType == 7) {
            tvTextOne.setVisibility(View.GONE);
            tvFinish.setText(getResources().getString(R.string.str_test_paper_text));
        } else if (fileType == 8) {
            tvFinish.setText(getResources().getString(R.string.str_repair));
        }
    }

    /**
     * 设置页码
     */
    private void setPageNumState(int position) {
        if (replaceState) {
            llPageNumLayout.setVisibility(View.GONE);
            tvNum.setText(String.format(getResources().getString(R.string.str_page_num), position, 1));
            ivLeft.setImageResource(R.mipmap.ic_left_num_unselect);
            ivRight.setImageResource(R.mipmap.ic_right_num_unselect);
        } else {
            tvNum.setText(String.format(getResources().getString(R.string.str_page_num), position, fileItemTableModelList.size()));
            if (fileItemTableModelList.size() == 1) {
                llPageNumLayout.setVisibility(View.GONE);
                ivLeft.setImageResource(R.mipmap.ic_left_num_unselect);
                ivRight.setImageResource(R.mipmap.ic_right_num_unselect);
            } else {
                if (position > 1 && position <= fileItemTableModelList.size() - 1) {
                    ivLeft.setImageResource(R.mipmap.ic_left_num_select);
                    ivRight.setImageResource(R.mipmap.ic_right_num_select);
                } else if (position == fileItemTableModelList.size()) {//最后一页
                    ivLeft.setImageResource(R.mipmap.ic_left_num_select);
                    ivRight.setImageResource(R.mipmap.ic_right_num_unselect);
                } else {
                    ivLeft.setImageResource(R.mipmap.ic_left_num_unselect);
                    ivRight.setImageResource(R.mipmap.ic_right_num_select);
                }
            }
        }
    }

    /**
     * Splits the stored point string on commas into a fixed array of eight values.
     * "1,2,3,4,5,6,7,8" gives 1 through 8, and fewer values leave the remaining slots at 0.
     */
    private long[] pointStrToLongArray(String pointStr) {
        long[] longs = new long[8];
        String[] split = pointStr.split(",");//按逗号分割
        for (int i = 0; i < split.length; i++) {
            longs[i] = Long.parseLong(split[i]);
        }
        return longs;
    }


    /**
     * Delivered on the main thread. Only the replace event that this screen asked for is taken,
     * and clearing the flag first means a repeat of the same event is ignored. The returned page
     * overwrites the one at its position, and selectPosition -1 makes initData reprocess every
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMessage event) {
        if (event.getAction().equals(Constant.EVENT_CROP_OR_REPLACE_PICTURE) && isReplaceAsked) {
            isReplaceAsked = false;
            if (event.getData() != null) {
                EventEditBean eventEditBean = (EventEditBean) event.getData();
                if (eventEditBean != null) {
                    fileItemTableModelList.set(eventEditBean.getPosition(), eventEditBean.getFileItemTableModel());
                    selectPosition = -1;
                    initData();
                }
            }
        }
    }


    /**
     * Asks before leaving only when isFinish is false and selectPosition is 0. Confirming sets
     * isFinish and calls finish again, which then reaches super.finish; every exit started by the
     * code sets isFinish first and closes without asking.
     */
    @Override
    public void finish() {
        if (!isFinish && selectPosition == 0) {
            CommonDialog commonDialog = new CommonDialog(this, getResources().getString(R.string.str_finish_page_title), new CommonDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        isFinish = true;
                        PhotoCropActivity.this.finish();
                    }
                }
            });
            commonDialog.setTitle(getResources().getString(R.string.str_finish_page_tips));
            commonDialog.show();
        } else {
            super.finish();
        }
    }

    /**
     * The scan animation shows file 0 of the page in view, while the request is sent for the first
     * page. On success the returned local image is saved as file 2 in the first page's folder and
     * TestPaperActivity opens. Failures show a no-data toast on the UI thread.
     */
    private void getTestPaperRequest() {
        String originPath = FileCommonUtils.getAbsolutePath(fileItemTableModelList.get(mViewPager.getCurrentItem())) + FileCommonUtils.getFileName(0);
        //扫描动画
        scanImageAnimationDialog = new ScanAnimationDialog(this, originPath, fileType, true);
        scanImageAnimationDialog.show();
        GetOkhttpRequestUtil getOkhttpRequestUtil = new GetOkhttpRequestUtil(this, okHttpApi, new OnResultListener() {
            @Override
            public void onProgress(int progress) {
                // Any progress report closes the scan animation.
                scanImageAnimationDialog.dismiss();
            }

            @Override
            public void onSuccess(Object data) {
                scanImageAnimationDialog.dismiss();
                String imgUrl = (String) data;
                // An empty path leaves the user on this screen with no message.
                if (!TextUtils.isEmpty(imgUrl)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imgUrl);
                    FileCommonUtils.saveBitmapToGallery(FileCommonUtils.getAbsolutePath(fileItemTableModelList.get(0)) + FileCommonUtils.getFileName(2), bitmap);
                    startPhotoEditActivity();
                }
            }

            @Override
            public void onException() {
                scanImageAnimationDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toast(getResources().getString(R.string.str_no_data));
                    }
                });
            }

            @Override
            public void onFail() {
                scanImageAnimationDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toast(getResources().getString(R.string.str_no_data));
                    }
                });
            }
        });
        getOkhttpRequestUtil.getTestPaperRequest(fileItemTableModelList.get(0));
    }

    /**
     * Click statistics for the finish tap are sent only for types 2, 4, 6, 8 and 10.
     */
    private void setFinishTongJiClick() {
        if (fileType == 2) {
            StatisticsUtils.getInstance(this).onClickStatistics("10028", "0");
        } else if (fileType == 4) {
            StatisticsUtils.getInstance(this).onClickStatistics("10032", "0");
        } else if (fileType == 6) {
            StatisticsUtils.getInstance(this).onClickStatistics("30018", "0");
        } else if (fileType == 8) {
            StatisticsUtils.getInstance(this).onClickStatistics("70001", "0");
        } else if (fileType == 10) {
            StatisticsUtils.getInstance(this).onClickStatistics("90002", "0");
        }
    }

}
