/*
 * Hosts a multi-page photo editor. A ViewPager2 shows one PhotoEditFragment per entry of
 * fileItemTableModelList, and a bottom toolbar opens the sort, replace, crop and add screens,
 * toggles a horizontal filter strip, deletes pages, or starts text extraction and saving. initView
 * reads the GeneralTableModel from the intent bundle, initData builds the pager and the filter
 * strip, and initListener wires the controls, so the page list must exist before initData runs.
 * Results from the other screens arrive as EventBus messages in onEventMsg, which rewrites the
 * list and then rebuilds the pager or the filter previews. Filter previews are decoded and
 * processed on MyExecutor and then posted back to the UI thread.
 */
package com.braredor.scan.scanningking.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jk.camera.BitmapUtils;
import com.jk.camera.ImageNativeUtils;
import com.jk.camera.MyExecutor;
import com.braredor.common.adapter.CommonBaseRVAdapter;
import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.dialog.CommonDialog;
import com.braredor.common.dialog.DeleteDialog;
import com.braredor.common.dialog.LoadGifNewDialog;
import com.braredor.common.event.EvenBusUtil;
import com.braredor.common.event.EventMessage;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.selectpicture.view.ItemDecoration;
import com.braredor.common.ui.FileResultActivity;
import com.braredor.common.utils.AppManager;
import com.braredor.common.utils.CommonDialogUtil;
import com.braredor.common.utils.DisplayUtil;
import com.braredor.common.utils.FileTypeSharePopupUtils;
import com.braredor.common.utils.LoadingDialogUtil;
import com.braredor.common.utils.SpUtil;
import com.braredor.common.utils.StartActivityUtil;
import com.braredor.common.weight.FileTypeManager;
import com.braredor.common.weight.manager.FileOperationController;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.UsersSeversManage;
import com.braredor.scan.scanningking.adapter.ViewPageAdapter;
import com.braredor.scan.scanningking.bean.EventEditBean;
import com.braredor.scan.scanningking.bean.PhotoEditModel;
import com.braredor.scan.scanningking.fragment.PhotoEditFragment;
import com.braredor.scan.scanningking.interfaces.OnResultListener;
import com.braredor.scan.scanningking.utils.GetOkhttpRequestUtil;
import com.braredor.scan.scanningking.utils.ImageShadowRequestUtil;
import com.braredor.scan.scanningking.utils.SaveFileCommonUtils;
import com.braredor.scan.scanningking.utils.StatisticsUtils;
import com.braredor.scan.scanningking.utils.ToastUtil;
import com.braredor.scan.scanningking.utils.UiUtils;
import com.braredor.scan.scanningking.weight.Constant;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片编辑——排序、替换、裁剪、滤镜、删除、添加、OCR、保存
 */
public class PhotoEditActivity extends BaseCommonActivity implements UsersSeversManage.setUserStateLister {

    private String TAG = "PhotoEditActivity";

    @BindView(R.id.mViewPager)
    ViewPager2 mViewPager;
    /**
     * Drives isUseAllPage through its change listener, so a checked box makes a filter tap apply
     * to every page.
     */
    @BindView(R.id.checkbox)
    CheckBox checkBox;
    /**
     * The horizontal filter strip. It is shown only in filter mode, together with
     * rlUserAllPageLayout, and is hidden again by tvFilterFinish.
     */
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_text_ocr_layout)
    RelativeLayout rlTextOcrLayout;
    @BindView(R.id.rl_save_file_layout)
    RelativeLayout rlSaveFileLayout;
    @BindView(R.id.common_bottom_layout)
    LinearLayout commonBottomLayout;
    @BindView(R.id.rl_user_all_page_layout)
    RelativeLayout rlUserAllPageLayout;
    @BindView(R.id.ll_ocr_or_save_layout)
    LinearLayout llOcrOrSaveLayout;
    @BindView(R.id.ll_page_num_layout)
    LinearLayout llPageNumLayout;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_text_one)
    TextView tvTextOne;
    @BindView(R.id.tv_text_two)
    TextView tvTextTwo;
    @BindView(R.id.tv_text_four)
    TextView tvTextFour;
    @BindView(R.id.tv_text_five)
    TextView tvTextFive;
    @BindView(R.id.tv_text_six)
    TextView tvTextSix;
    @BindView(R.id.tv_filter_finish)
    TextView tvFilterFinish;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_center_text)
    TextView tvCenterText;
    @BindView(R.id.tv_right_text)
    TextView tvRightText;
    @BindView(R.id.tv_finish)
    TextView tvFinish;
    /**
     * First-use tip arrow for the filter button. isShowFilterTipsView shows it while the
     * "sp_show_edit_crop_tips" preference is still false.
     */
    @BindView(R.id.iv_filter_tips)
    ImageView ivFilterTips;
    @BindView(R.id.iv_text_vip)
    ImageView ivTextVip;
    @BindView(R.id.iv_save_vip)
    ImageView ivSaveVip;
    @BindView(R.id.tv_text_three)
    TextView tvTextThree;
    @BindView(R.id.ll_bottom_layout)
    LinearLayout llBottomLayout;


    /**
     * Holds one fragment per page, in the same order as fileItemTableModelList, so a pager
     * position indexes both lists. initViewPage clears and refills it.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Set to page 0 by initViewPage, and in onPageSelected only when the selected fragment is
     * already visible, so it can point at an earlier page.
     */
    PhotoEditFragment mCurrentFragment;
    ViewPageAdapter mAdapter;
    /**
     * Written only by the crop-or-replace event handler, which keeps the swapped-in page here.
     */
    FileItemTableModel fileItemTableModel;
    /**
     * The pages being edited. They start as generalTableModel's list. Sort and crop events replace
     * the list and write it back into generalTableModel, while a successful text extraction
     * replaces only this field.
     */
    List<FileItemTableModel> fileItemTableModelList;
    GeneralTableModel generalTableModel;
    UsersSeversManage usersSeversManage;

    /**
     * Offset that turns a 0-based pager index into the 1-based page number on screen, for example
     * index 2 of 5 shows page 3.
     */
    int defaultPosition = 1;
    /**
     * 0-based index of the page on screen. onPageSelected and the arrow buttons update it.
     */
    int currentPosition = 0;
    /**
     * Read from the "from_activity" bundle key with default 0. A value of 1 lets finish skip the
     * leave-confirmation dialog.
     */
    int fromActivity;
    /**
     * Selects between two sets of statistics ids (1 against any other value). It is also passed to
     * every fragment and every child screen.
     */
    int fileType;

    /**
     * Starts true and mirrors the checkbox. When true, a filter tap writes the filter key to every
     * page, not only the current one.
     */
    boolean isUseAllPage = true;

    /**
     * Created in initFilterRecyclerView and null before that. setPhotoFilterDate's UI callback
     * drops its results while it is null.
     */
    CommonBaseRVAdapter adapter;
    /**
     * Backs the filter strip. setPhotoFilterDate replaces it wholesale once the previews are
     * ready, and the shadow event refreshes its slot 2.
     */
    List<PhotoEditModel> photoEditModelList = new ArrayList<>();

    /**
     * Filter key of the selected filter. convertData highlights the item whose imgFilterPosition
     * equals it. It is set from the page's FilterSelectedPos on the worker thread and on each tap.
     */
    int index = 0;
    /**
     * Adapter positions of the latest and the previous filter tap. Comparing them picks the scroll
     * target after a tap.
     */
    int currentFilterPosition, lastFilterPosition;

    /**
     * isSaveSuc becomes true after a successful save, and finish then closes CameraActivity and
     * posts EVENT_GO_BACK_MAIN. isFinish becomes true once leaving is confirmed or the last page
     * is deleted, which bypasses the dialog.
     */
    boolean isSaveSuc, isFinish = false;
    /**
     * Pending action for onVipState: 0 means save, 1 means text extraction. Save sets 0 on every
     * click, but text extraction sets 1 only when the VIP check intercepts.
     */
    int clickType;
    /**
     * Progress dialog for text extraction. Each request creates a new one.
     */
    LoadGifNewDialog loadGifNewDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registers this activity as the user-state listener, so onVipState is called here to
        // resume a gated action.
        usersSeversManage = UsersSeversManage.getInstance();
        usersSeversManage.setUserStateLister(this);
        isImmersionBarEnabled = false;
        // Screen recording is allowed only for VIP users. onVipState turns it on later.
        if (!usersSeversManage.isVip()) {
            isCanScreenRecording = false;
        } else {
            isCanScreenRecording = true;
        }
        // Without the "bundle" extra the method returns here, leaving generalTableModel and
        // fileItemTableModelList null.
        Bundle args = getIntent().getBundleExtra("bundle");
        if (args == null) return;
        // Under "filePictureList" this screen expects a whole GeneralTableModel, while the crop
        // screen is later given a plain page list under the same key.
        generalTableModel = (GeneralTableModel) args.getSerializable("filePictureList");
        fromActivity = args.getInt("from_activity", 0);
        fileItemTableModelList = generalTableModel.getFileItemTableModelList();
        fileType = generalTableModel.getFileType();
        // An unnamed file gets the file-type prefix followed by the current epoch-millisecond
        // count. The name is persisted through updateGeneralTable so the title bar and the stored
        // table agree.
        if (!TextUtils.isEmpty(generalTableModel.getFileName())) {
            tvCenterText.setText(generalTableModel.getFileName());
        } else {
            generalTableModel.setFileName(FileTypeManager.getFileNameType(fileType) + System.currentTimeMillis());
            tvCenterText.setText(generalTableModel.getFileName());
            FileOperationController.getInstance().updateGeneralTable(generalTableModel);
        }
        setPageTongJiClick();
        setTopView();
        setBottomView();
        // Shows "page 1 of N" before the pager has reported a selection.
        setPageNumState(defaultPosition);
        setVipView();

        // Reflection reaches the RecyclerView inside ViewPager2 (its "mRecyclerView" field) to
        // turn off the overscroll glow. Any failure, such as a missing field, is swallowed and
        // keeps the default glow.
        try {
            Field field = mViewPager.getClass().getDeclaredField("mRecyclerView");
            field.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) field.get(mViewPager);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Exception e) {
        }

        // Posting waits for layout so llBottomLayout has a measured height. The bottom margin is
        // that height minus 10 px, and the right margin is a fifth of the screen width, halved
        // (integer), times 3.5, plus 15dp in px. For example, 1080 px gives 216, then 108, then
        // 378 plus the dp amount.
        ivFilterTips.post(new Runnable() {
            @Override
            public void run() {
                int bottomHeight = DisplayUtil.getViewHeight(llBottomLayout) - 10;
                int screenWidth = DisplayUtil.getScreenWidth(PhotoEditActivity.this) / 5;

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivFilterTips.getLayoutParams();
                lp.setMargins(0, 0,
                        (int) (screenWidth / 2 * 3.5) + DisplayUtil.dip2px(PhotoEditActivity.this, 15),
                        bottomHeight);
                ivFilterTips.setLayoutParams(lp);
            }
        });
        // Shows the tip only if the preference has never been set, and schedules it to hide.
        isShowFilterTipsView();
    }

    /**
     * Reports one page-statistics event, with one id when fileType is 1 and another for every
     * other type.
     */
    private void setPageTongJiClick() {
        if (fileType == 1) {
            StatisticsUtils.getInstance(this).onPageStatistics("10053", "0");//页面统计
        } else {
            StatisticsUtils.getInstance(this).onPageStatistics("10059", "0");//页面统计
        }
    }

    @Override
    public void initData() {
        // Order matters: the pager is built first, then the filter strip creates adapter, and only
        // then does setPhotoFilterDate start, so its UI callback finds a non-null adapter.
        initViewPage();
        initFilterRecyclerView();
        if (fileItemTableModelList != null && fileItemTableModelList.size() > 0) {
            setPhotoFilterDate(fileItemTableModelList.get(0));
        }
    }

    @Override
    public void initListener() {
        // Goes through the overridden finish, so the leave-confirmation dialog may appear instead
        // of closing.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCenterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a confirmed rename, the title, the model and the stored general table are all
                // updated together.
                CommonDialogUtil.getInstance().editFileName(PhotoEditActivity.this, generalTableModel.getFileName(), new CommonDialogUtil.onChangeFileNameListener() {
                    @Override
                    public void onChangeFileNameSuccess(String name) {
                        tvCenterText.setText(name);
                        generalTableModel.setFileName(name);
                        FileOperationController.getInstance().updateGeneralTable(generalTableModel);
                    }
                });
            }
        });
        // On each selection it records the index, refreshes the visible fragment's filter, updates
        // the counter, rebuilds the filter previews for that page and broadcasts the index under
        // EVENT_PRELOAD_PICTURE.
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                if (fragmentList.get(position) != null && fragmentList.get(position).isVisible()) {
                    mCurrentFragment = (PhotoEditFragment) fragmentList.get(position);
                    mCurrentFragment.setImgFilterView(fileItemTableModelList.get(mViewPager.getCurrentItem()));
                }
                // Converts to 1-based, so position 0 shows page 1.
                setPageNumState(defaultPosition + position);
                setPhotoFilterDate(fileItemTableModelList.get(position));
                EventEditBean bean = new EventEditBean();
                bean.setPosition(currentPosition);
                EvenBusUtil.instance().postEventMesage(Constant.EVENT_PRELOAD_PICTURE, bean);
            }
        });
        // Every toolbar handler follows the same pattern: record a click statistic chosen by
        // fileType, mark the tip preference true, call isShowFilterTipsView to hide the tip, then
        // act. Sort opens PhotoSortActivity with the whole model, and a reordered list is applied
        // when EVENT_PICTURE_SORT reaches onEventMsg.
        tvTextOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileType == 1) {
                    StatisticsUtils.getInstance(PhotoEditActivity.this).onClickStatistics("10011", "0");//页面点击事件
                } else {
                    StatisticsUtils.getInstance(PhotoEditActivity.this).onClickStatistics("10039", "0");//页面点击事件
                }
                SpUtil.saveBoolean(PhotoEditActivity.this, "sp_show_edit_crop_tips", true);
                isShowFilterTipsView();
                Bundle args = new Bundle();
                args.putSerializable("filePictureList", generalTableModel);
                StartActivityUtil.startActivity(PhotoEditActivity.this, PhotoSortActivity.class, args);
            }
        });
        // Replace reopens CameraActivity for the current page through onItemReplace.
        tvTextTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileType == 1) {
                    StatisticsUtils.getInstance(PhotoEditActivity.this).onClickStatistics("10010", "0");//页面点击事件
                } else {
                    StatisticsUtils.getInstance(PhotoEditActivity.this).onClickStatistics("10038", "0");//页面点击事件
                }
                SpUtil.saveBoolean(PhotoEditActivity.this, "sp_show_edit_crop_tips", true);
                isShowFilterTipsView();
                onItemReplace();
            }
        });
        // Rotation is wired here although setBottomView hides this button. It needs a current
        // fragment and a page with an extension field, and it passes the page index and that
        // page's saved filter key.
        tvTextThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileType == 1) {
                    StatisticsUtils.getInstance(PhotoEditActivity.this).onClickStatistics("10008", "0");//页面点击事件
                } else {
                    StatisticsUtils.getInstance(PhotoEditActivity.this).onClickStatistics("10036", "0");//页面点击事件
                }
                SpUtil.saveBoolean(PhotoEditActivity.this, "sp_show_edit_crop_tips", true);
                isShowFilterTipsView();

                if (mCurrentFragment != null && (fileItemTableModelList.get(currentPosition) != null
                        && fileItemTableModelList.get(currentPosition).getExtensionFieldBean() != null)) {
                    mCurrentFragment.setImgRotate(currentPosition, fileItemTableModelList.get(currentPosition).getExtensionFieldBean().getFilterSelectedPos());
                }
            }
        });
        // Enters filter mode by swapping the toolbar and the OCR/save row for the filter strip and
        // the all-pages row. tvFilterFinish reverses these same four views.
        tvTextFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileType == 1) {
                    StatisticsUtils.getInstance(PhotoEditActivity.this).onClickStatistics("10009", "0");//页面点击事件
                } else {
                    StatisticsUtils.getInstance(PhotoEditActivity.this).onClickStatistics("10037", "0");//页面点击事件
                }
                SpUtil.saveBoolean(PhotoEditActivity.this, "sp_show_edit_crop_tips", true);
                isShowFilterTipsView();
                commonBottomLayout.setVisibility(View.GONE);
                llOcrOrSaveLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                rlUserAllPageLayout.setVisibility(View.VISIBLE);
            }
        });
        tvFilterFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonBottomLayout.setVisibility(View.VISIBLE);
                llOcrOrSaveLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                rlUserAllPageLayout.setVisibility(View.GONE);
            }
        });
        // Deleting with more than one page removes the current page and rebuilds the pager, which
        // returns to page 0. Deleting the only page sets isFinish and closes the screen without
        // the dialog. Cancelling opens the replace flow.
        tvTextFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileType == 1) {
                    StatisticsUtils.getInstance(PhotoEditActivity.this).onClickStatistics("10013", "0");//页面点击事件
                } else {
                    StatisticsUtils.getInstance(PhotoEditActivity.this).onClickStatistics("10040", "0");//页面点击事件
                }
                SpUtil.saveBoolean(PhotoEditActivity.this, "sp_show_edit_crop_tips", true);
                isShowFilterTipsView();
                new DeleteDialog(PhotoEditActivity.this, new DeleteDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            if (fileItemTableModelList != null && fileItemTableModelList.size() > 0) {
                                if (fileItemTableModelList.size() > 1) {
                                    fileItemTableModelList.remove(currentPosition);
                                    initViewPage();
                                } else {
                                    isFinish = true;
                                    finish();
                                }
                            }
                        } else {
                            onItemReplace();
                        }
                    }
                }).show();
            }
        });
        // Crop passes the whole page list, the current index, the crop-state flag and the file
        // type to PhotoCropActivity. A cropped list is applied when EVENT_CROP_PICTURE arrives.
        tvTextSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileType == 1) {
                    StatisticsUtils.getInstance(PhotoEditActivity.this).onClickStatistics("10007", "0");//页面点击事件
                } else {
                    StatisticsUtils.getInstance(PhotoEditActivity.this).onClickStatistics("10035", "0");//页面点击事件
                }
                SpUtil.saveBoolean(PhotoEditActivity.this, "sp_show_edit_crop_tips", true);
                isShowFilterTipsView();
                Bundle args = new Bundle();
                args.putSerializable("filePictureList", (Serializable) fileItemTableModelList);
                args.putInt(Constant.SELECTED_PICTURE_POSITION, currentPosition);
                args.putBoolean(Constant.SELECTED_PICTURE_CROP_STATE, true);
                args.putInt("file_Type", fileType);
                StartActivityUtil.startActivity(PhotoEditActivity.this, PhotoCropActivity.class, args);
            }
        });
        // At index 0 the left arrow clamps and does nothing. Otherwise it steps back one page and
        // selects it, and onPageSelected then refreshes the counter and the filters.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPosition <= 0) {
                    currentPosition = 0;
                    return;
                }
                currentPosition--;
                setPageNumState(currentPosition);
                mViewPager.setCurrentItem(currentPosition);
            }
        });
        // Clamps at the last index, size - 1. With 3 pages, a tap at index 2 only returns.
        // Otherwise it advances one page and lets onPageSelected update the rest.
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPosition >= fileItemTableModelList.size() - 1) {
                    currentPosition = fileItemTableModelList.size() - 1;
                    return;
                }
                currentPosition++;
                mViewPager.setCurrentItem(currentPosition);
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isUseAllPage = isChecked;
            }
        });
        // Tapping the tip sets the preference, so it hides now and never shows again.
        ivFilterTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtil.saveBoolean(PhotoEditActivity.this, "sp_show_edit_crop_tips", true);
                isShowFilterTipsView();
            }
        });
        // Adding stops at 30 pages with a toast. Otherwise a dialog picks the insertion position,
        // and CameraActivity gets the current size, that position, the add flag and the file type.
        // New pages are inserted at that position when EVENT_ADD_PICTURE arrives.
        tvRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileType == 1) {
                    StatisticsUtils.getInstance(PhotoEditActivity.this).onClickStatistics("10015", "0");//页面点击事件
                } else {
                    StatisticsUtils.getInstance(PhotoEditActivity.this).onClickStatistics("10041", "0");//页面点击事件
                }
                if (fileItemTableModelList.size() >= 30) {
                    ToastUtil.toast(getResources().getString(R.string.str_max_tips));
                    return;
                }
                SpUtil.saveBoolean(PhotoEditActivity.this, "sp_show_edit_crop_tips", true);
                isShowFilterTipsView();
                CommonDialogUtil.getInstance().addImagePosition(PhotoEditActivity.this, currentPosition, fileItemTableModelList.size(), new CommonDialogUtil.onItemClickListener() {
                    @Override
                    public void onAddImagePosition(int position) {
                        Bundle args = new Bundle();
                        args.putInt(Constant.ADD_PICTURE_SIZE, fileItemTableModelList.size());
                        args.putInt(Constant.SELECTED_PICTURE_POSITION, position);
                        args.putBoolean(Constant.ADD_PICTURE_STATE, true);
                        args.putInt("file_Type", fileType);
                        StartActivityUtil.startActivity(PhotoEditActivity.this, CameraActivity.class, args);
                    }
                });
            }
        });
        // isFastClick drops rapid repeat taps. If the VIP check does not intercept, extraction
        // starts at once. Otherwise clickType 1 lets onVipState resume extraction after the login
        // flow.
        rlTextOcrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UiUtils.isFastClick()) return;
                if (fileType == 1) {
                    StatisticsUtils.getInstance(PhotoEditActivity.this).onClickStatistics("10012", "0");//页面点击事件
                } else {
                    StatisticsUtils.getInstance(PhotoEditActivity.this).onClickStatistics("10042", "0");//页面点击事件
                }
                SpUtil.saveBoolean(PhotoEditActivity.this, "sp_show_edit_crop_tips", true);
                isShowFilterTipsView();
                if (!usersSeversManage.isVipIntercept()) {
                    getTextOcrRequest();
                } else {
                    clickType = 1;
                    usersSeversManage.dealVipLogin(PhotoEditActivity.this);
                }
            }
        });
        // Save is debounced the same way. clickType is set to 0 before the VIP check, so
        // onVipState resumes saving. Unlike text extraction, dealVipLogin is called here with an
        // extra true.
        rlSaveFileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UiUtils.isFastClick()) return;
                if (fileType == 1) {
                    StatisticsUtils.getInstance(PhotoEditActivity.this).onClickStatistics("10014", "0");//页面点击事件
                } else {
                    StatisticsUtils.getInstance(PhotoEditActivity.this).onClickStatistics("10043", "0");//页面点击事件
                }
                SpUtil.saveBoolean(PhotoEditActivity.this, "sp_show_edit_crop_tips", true);
                isShowFilterTipsView();
                clickType = 0;
                if (!usersSeversManage.isVipIntercept()) {
                    setImageShadowRequestHttp();
                } else {
                    usersSeversManage.dealVipLogin(PhotoEditActivity.this, true);
                }

            }
        });
    }

    /**
     * Hands every page to ImageShadowRequestUtil and continues to the database save only on
     * success. Exception, failure and progress callbacks are ignored here.
     */
    private void setImageShadowRequestHttp() {
        new ImageShadowRequestUtil(PhotoEditActivity.this, fileItemTableModelList, true, new OnResultListener() {
            @Override
            public void onSuccess(Object bean) {
                saveFileFolderDBList();
            }

            @Override
            public void onException() {
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * The save result is unboxed from the callback object. Only true closes the loading dialog and
     * opens FileResultActivity with the general model. isSaveSuc also stays true so that finish
     * later closes CameraActivity.
     */
    private void saveFileFolderDBList() {
        new SaveFileCommonUtils(PhotoEditActivity.this, generalTableModel, new SaveFileCommonUtils.onSaveFileListen() {
            @Override
            public void onSaveFileSuccess(Object object) {
                isSaveSuc = (Boolean) object;
                if (isSaveSuc) {
                    LoadingDialogUtil.closeLoadingDialog();
                    Bundle args = new Bundle();
                    args.putSerializable("data", generalTableModel);
                    StartActivityUtil.startActivity(PhotoEditActivity.this, FileResultActivity.class, args);
                }
            }
        });
    }

    /**
     * @describe 文本提取
     */
    private void getTextOcrRequest() {
        // The dialog is shown before the request. Progress is applied through runOnUiThread
        // because dialog views must be touched on the main thread.
        loadGifNewDialog = new LoadGifNewDialog(this, fileType, 0, 1);
        loadGifNewDialog.show(getSupportFragmentManager(), "");
        GetOkhttpRequestUtil getOkhttpRequestUtil = new GetOkhttpRequestUtil();
        getOkhttpRequestUtil.getMultipleTextOcr(PhotoEditActivity.this, okHttpApi, currentPosition, fileItemTableModelList, new OnResultListener() {
            @Override
            public void onProgress(int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadGifNewDialog.setProgress(progress, 1);
                    }
                });
            }

            @Override
            public void onSuccess(Object bean) {
                // A non-null result replaces the whole page list. Only the current page is sent
                // on: it is wrapped in a new one-item GeneralTableModel named with the type prefix
                // plus its result path, and opened in TextExtractActivity at index 0. The local
                // generalTableModel shadows the field, so the field stays unchanged.
                if (loadGifNewDialog != null) loadGifNewDialog.dismiss();
                if (bean != null) {
                    fileItemTableModelList = (List<FileItemTableModel>) bean;
                    if (fileItemTableModelList != null && fileItemTableModelList.size() > 0) {
                        FileItemTableModel fileItemTableModel = fileItemTableModelList.get(currentPosition);
                        List<FileItemTableModel> modelList = new ArrayList<>();
                        modelList.add(fileItemTableModel);
                        GeneralTableModel generalTableModel = new GeneralTableModel();
                        generalTableModel.setFileItemTableModelList(modelList);
                        generalTableModel.setFileType(fileType);
                        generalTableModel.setFileName(FileTypeManager.getFileNameType(generalTableModel.getFileType()) + fileItemTableModel.getResultPath());
                        Bundle args = new Bundle();
                        args.putSerializable("filePictureList", generalTableModel);
                        args.putInt(Constant.SELECTED_PICTURE_POSITION, 0);
                        StartActivityUtil.startActivity(PhotoEditActivity.this, TextExtractActivity.class, args);
                    }
                }
            }

            @Override
            public void onException() {
                // Exception and failure are handled the same way: close the dialog and show the
                // extraction-failed toast.
                if (loadGifNewDialog != null) loadGifNewDialog.dismiss();
                ToastUtil.toast(getResources().getString(R.string.str_text_ocr_fail));
            }

            @Override
            public void onFail() {
                if (loadGifNewDialog != null) loadGifNewDialog.dismiss();
                ToastUtil.toast(getResources().getString(R.string.str_text_ocr_fail));
            }
        });
    }

    /**
     * Opens CameraActivity for the current index without ADD_PICTURE_STATE. onEventMsg applies the
     * replacement when EVENT_CROP_OR_REPLACE_PICTURE arrives with that index.
     */
    private void onItemReplace() {
        Bundle args = new Bundle();
        args.putInt(Constant.SELECTED_PICTURE_POSITION, currentPosition);
        args.putInt("file_Type", fileType);
        StartActivityUtil.startActivity(PhotoEditActivity.this, CameraActivity.class, args);
    }

    /**
     * Rebuilds every fragment from the current list, giving each its index, its model, the total
     * count and the file type. A fresh adapter is created, so earlier fragments are discarded. An
     * empty list leaves the old adapter in place.
     */
    private void initViewPage() {
        fragmentList.clear();
        for (int i = 0; i < fileItemTableModelList.size(); i++) {
            PhotoEditFragment fragment = PhotoEditFragment.newInstance(i, fileItemTableModelList.get(i), fileItemTableModelList.size(), fileType);
            fragmentList.add(fragment);
        }
        if (fragmentList != null && fragmentList.size() > 0) {
            mAdapter = new ViewPageAdapter(getSupportFragmentManager(), getLifecycle(), fragmentList);
            mViewPager.setAdapter(mAdapter);
            // Keeps every page alive: 4 pages give a limit of 3. With one page, size - 1 is 0,
            // which ViewPager2 rejects, so 2 is used instead.
            mViewPager.setOffscreenPageLimit(fragmentList.size() - 1 > 0 ? (fragmentList.size() - 1) : 2);
            // Always lands on page 0 without animation, so callers that want another page must
            // call setCurrentItem afterwards.
            mViewPager.setCurrentItem(0, false);
            mCurrentFragment = (PhotoEditFragment) fragmentList.get(mViewPager.getCurrentItem());
        }
    }

    /**
     * A null page returns immediately. Otherwise the work moves to MyExecutor, and results come
     * back through two UI posts that run in posting order, so the slot bitmaps are replaced before
     * setNewData shows the list.
     */
    private void setPhotoFilterDate(FileItemTableModel fileItemTableModel) {
        if (fileItemTableModel == null) return;
        List<PhotoEditModel> initPhotoEditModelList = new ArrayList<>();
        MyExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                // filter_txt and filter_position are parallel arrays: entry i of each describes
                // the same strip item, so the second must be at least as long as the first.
                String[] filterTitle = getResources().getStringArray(R.array.filter_txt);
                String[] filterKey = getResources().getStringArray(R.array.filter_position);
                Bitmap bitmap;
                String filePath = FileCommonUtils.getAbsolutePath(fileItemTableModel) + FileCommonUtils.getFileName(0);
                // The getFileName(5) path is the same file that onEventMsg reloads into slot 2 on
                // EVENT_IMAGE_SHADOW_PICTURE.
                String shadowRemove = FileCommonUtils.getAbsolutePath(fileItemTableModel) + FileCommonUtils.getFileName(5);
                if (!TextUtils.isEmpty(filePath)) {
                    bitmap = BitmapUtils.INSTANCE.decodeSampledBitmapFromResource(filePath);
                    if (bitmap != null) {
                        for (int i = 0; i < filterTitle.length; i++) {
                            if (fileItemTableModel != null && fileItemTableModel.getExtensionFieldBean() != null) {
                                // Every model starts with the same base bitmap and the page's
                                // current filter key, and index is updated here off the main
                                // thread. Models are created only when the page has an extension
                                // field, so pages without one leave the list empty and the UI
                                // posts do nothing.
                                index = fileItemTableModel.getExtensionFieldBean().getFilterSelectedPos();
                                // filter_position entries must parse as integers, otherwise
                                // parseInt throws on the worker thread.
                                PhotoEditModel photoEditModel = new PhotoEditModel(bitmap, filterTitle[i], index, Integer.parseInt(filterKey[i]));
                                initPhotoEditModelList.add(photoEditModel);
                            }
                        }
                        // Each variant is derived from the original bitmap, except the
                        // black-and-white one, which is built from bitmap2.
                        Bitmap bitmap1 = ImageNativeUtils.nativeImg2ZL(bitmap);
                        Bitmap bitmap2 = ImageNativeUtils.nativeButiStrong(bitmap, 0);
                        Bitmap bitmap4 = ImageNativeUtils.nativeBandW(bitmap2);//黑白
                        Bitmap bitmap5 = ImageNativeUtils.nativeImg2Gray(bitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Slots 1, 3, 4 and 5 get the processed variants, and slot 0 keeps
                                // the original. The writes reach index 5, so the list needs at
                                // least six entries.
                                if (initPhotoEditModelList != null && initPhotoEditModelList.size() > 0) {
                                    if (!(initPhotoEditModelList.get(1) == null)) {
                                        initPhotoEditModelList.get(1).setBitmap(bitmap1);
                                    }
                                    if (!(initPhotoEditModelList.get(3) == null)) {
                                        initPhotoEditModelList.get(3).setBitmap(bitmap2);
                                    }
                                    if (!(initPhotoEditModelList.get(4) == null)) {
                                        initPhotoEditModelList.get(4).setBitmap(bitmap4);
                                    }
                                    if (!(initPhotoEditModelList.get(5) == null)) {
                                        initPhotoEditModelList.get(5).setBitmap(bitmap5);
                                    }
                                    if (!(initPhotoEditModelList.get(2) == null)) {
                                        // Slot 2 uses the getFileName(5) file when it exists.
                                        // Otherwise it falls back to bitmap2, and a failed decode
                                        // leaves the original bitmap.
                                        if (TextUtils.isEmpty(shadowRemove) || !new File(shadowRemove).exists()) {
                                            initPhotoEditModelList.get(2).setBitmap(bitmap2);
                                        } else {
                                            Bitmap bitmap = BitmapUtils.INSTANCE.decodeSampledBitmapFromResource(shadowRemove);
                                            if (bitmap != null) {
                                                initPhotoEditModelList.get(2).setBitmap(bitmap);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With no adapter yet, the finished previews are discarded, and
                                // photoEditModelList keeps its old entries.
                                if (adapter != null) {
                                    photoEditModelList = initPhotoEditModelList;
                                    adapter.setNewData(photoEditModelList);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    private void initFilterRecyclerView() {
        // Overrides smoothScrollToPosition to start a second scroller after super's. Starting it
        // replaces the running one, so the custom timing is the one that applies.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
                super.smoothScrollToPosition(recyclerView, state, position);
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(PhotoEditActivity.this) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return super.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // Returns 300 ms whatever the distance dx, so each scroll segment takes
                        // the same time however far it moves.
                        return 300;
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        ItemDecoration itemDecoration = new ItemDecoration(mContext, 0, 8, 0);
        itemDecoration.setDrawBorderLeftAndRight(true);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Binding highlights the item whose filter key equals index, using the selected background
        // and iv_filter_bg. After a tap, notifyDataSetChanged rebinds every item so the highlight
        // moves.
        adapter = new CommonBaseRVAdapter<PhotoEditModel>(R.layout.item_image_filter, photoEditModelList) {
            @Override
            protected void convertData(BaseViewHolder helper, PhotoEditModel photoEditModel) {
                TextView tvTitle = helper.getView(R.id.tv_title);
                helper.setImageBitmap(R.id.image, photoEditModel.getBitmap());
                tvTitle.setText(photoEditModel.getTitle());
                if (index == photoEditModel.getImgFilterPosition()) {
                    helper.setVisible(R.id.iv_filter_bg, true);
                    tvTitle.setBackground(getResources().getDrawable(R.drawable.drawable_filter_selected));
                } else {
                    helper.setVisible(R.id.iv_filter_bg, false);
                    tvTitle.setBackground(getResources().getDrawable(R.drawable.drawable_filter_unselected));
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In all-pages mode every page's extension field gets the tapped key,
                        // which requires a non-null extension field on each page, and the current
                        // index is broadcast for preloading.
                        if (isUseAllPage) {
                            for (int i = 0; i < fileItemTableModelList.size(); i++) {
                                fileItemTableModelList.get(i).getExtensionFieldBean().setFilterSelectedPos(photoEditModel.imgFilterPosition);
                            }

                            EventEditBean bean = new EventEditBean();
                            bean.setPosition(currentPosition);
                            EvenBusUtil.instance().postEventMesage(Constant.EVENT_PRELOAD_PICTURE, bean);
                        }

                        // The current page always gets the key, whatever the mode. It is found by
                        // the pager's current item, and the current fragment is redrawn from it.
                        fileItemTableModelList.get(mViewPager.getCurrentItem()).getExtensionFieldBean().setFilterSelectedPos(photoEditModel.imgFilterPosition);
                        if (mCurrentFragment != null) {
                            mCurrentFragment.setImgFilterView(fileItemTableModelList.get(mViewPager.getCurrentItem()));
                        }
                        // index is updated before notifyDataSetChanged so the rebind highlights
                        // the tapped item.
                        index = photoEditModel.imgFilterPosition;
                        currentFilterPosition = helper.getAdapterPosition();
                        notifyDataSetChanged();
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                // lastFilterPosition holds the adapter position of the previous
                                // click. Moving right scrolls one item past the tap so the next
                                // filter comes into view. Moving left or staying put scrolls one
                                // item before the tap. Edge positions scroll to the tap exactly.
                                if (currentFilterPosition > lastFilterPosition) {
                                    mRecyclerView.smoothScrollToPosition(currentFilterPosition + 1);
                                } else {
                                    if (currentFilterPosition == 0 || currentFilterPosition == photoEditModelList.size() - 1) {
                                        mRecyclerView.smoothScrollToPosition(currentFilterPosition);
                                    } else {
                                        mRecyclerView.smoothScrollToPosition(currentFilterPosition - 1);
                                    }
                                }
                                lastFilterPosition = currentFilterPosition;
                            }
                        });
                    }
                });
            }
        };
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Turns the title bar's right text into the add-picture button.
     */
    private void setTopView() {
        tvRightText.setVisibility(View.VISIBLE);
        tvRightText.setText(getResources().getString(R.string.str_edit_add));
        UiUtils.setLeftImg(this, tvRightText, R.mipmap.ic_edit_add_picture);
        // Waits for layout, then gives the pager a bottom margin equal to the page counter's
        // height, so the counter does not cover the image.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                int pageNumHeight = DisplayUtil.getViewHeight(llPageNumLayout);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
                lp.setMargins(0, 0, 0, pageNumHeight);
                mViewPager.setLayoutParams(lp);
            }
        });
    }

    /**
     * The VIP badges on the extraction and save buttons show only for a non-VIP user when the
     * "isPay" preference is true. onVipState calls this again after an upgrade.
     */
    private void setVipView() {
        boolean isPay = SpUtil.getBoolean(PhotoEditActivity.this, "isPay");
        if (!usersSeversManage.isVip() && isPay) {
            ivTextVip.setVisibility(View.VISIBLE);
            ivSaveVip.setVisibility(View.VISIBLE);
        } else {
            ivTextVip.setVisibility(View.GONE);
            ivSaveVip.setVisibility(View.GONE);
        }
    }

    /**
     * Assigns labels and icons: one sorts, two replaces, three rotates, four filters, five deletes
     * and six crops. tvFinish is hidden, and the rotate button is hidden at the end although its
     * listener is still wired.
     */
    private void setBottomView() {
        tvTextFour.setVisibility(View.VISIBLE);
        tvTextFive.setVisibility(View.VISIBLE);
        tvTextSix.setVisibility(View.VISIBLE);
        tvFinish.setVisibility(View.GONE);
        tvTextOne.setText(getResources().getString(R.string.str_edit_sort));
        UiUtils.setTopImg(this, tvTextOne, R.mipmap.ic_edit_sort);
        tvTextTwo.setText(getResources().getString(R.string.str_edit_replace));
        UiUtils.setTopImg(this, tvTextTwo, R.mipmap.ic_edit_replace);
        tvTextThree.setText(getResources().getString(R.string.str_edit_rotate));
        UiUtils.setTopImg(this, tvTextThree, R.mipmap.ic_edit_rotate);
        tvTextFour.setText(getResources().getString(R.string.str_edit_filter));
        UiUtils.setTopImg(this, tvTextFour, R.mipmap.ic_edit_filter);
        tvTextFive.setText(getResources().getString(R.string.str_edit_delete));
        UiUtils.setTopImg(this, tvTextFive, R.mipmap.ic_edit_delete);
        tvTextSix.setText(getResources().getString(R.string.str_edit_crop));
        UiUtils.setTopImg(this, tvTextSix, R.mipmap.ic_edit_crop);
        tvTextThree.setVisibility(View.GONE);
    }

    /**
     * currentPos is a 1-based page number (defaultPosition + pager index). A single page hides the
     * counter. Otherwise, the first page disables the left arrow, the last page disables the right
     * one, and pages in between enable both.
     */
    private void setPageNumState(int currentPos) {
        // The counter is made visible first and hidden again only for a single page. Tracing 4
        // pages: page 1 dims left, pages 2 and 3 light both, and page 4 dims right.
        llPageNumLayout.setVisibility(View.VISIBLE);
        tvNum.setText(String.format(getResources().getString(R.string.str_page_num), currentPos, fileItemTableModelList.size()));
        if (fileItemTableModelList.size() == 1) {
            llPageNumLayout.setVisibility(View.GONE);
            ivLeft.setImageResource(R.mipmap.ic_left_num_unselect);
            ivRight.setImageResource(R.mipmap.ic_right_num_unselect);
        } else {
            if (currentPos > 1 && currentPos <= fileItemTableModelList.size() - 1) {
                ivLeft.setImageResource(R.mipmap.ic_left_num_select);
                ivRight.setImageResource(R.mipmap.ic_right_num_select);
            } else if (currentPos == fileItemTableModelList.size()) {
                ivLeft.setImageResource(R.mipmap.ic_left_num_select);
                ivRight.setImageResource(R.mipmap.ic_right_num_unselect);
            } else {
                ivLeft.setImageResource(R.mipmap.ic_left_num_unselect);
                ivRight.setImageResource(R.mipmap.ic_right_num_select);
            }
        }
    }

    /**
     * Runs on the main thread and dispatches on the action string. Every branch except the shadow
     * refresh returns early when the data is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMessage eventMessage) {
        // A rotated page replaces its entry in place. Only the filter previews are rebuilt, and
        // the pager is not.
        if (eventMessage.getAction().equals(Constant.EVENT_ROTATE_PICTURE)) {
            if (eventMessage.getData() == null) return;
            EventEditBean bean = (EventEditBean) eventMessage.getData();
            fileItemTableModelList.set(bean.getPosition(), bean.getFileItemTableModel());
            setPhotoFilterDate(fileItemTableModelList.get(bean.getPosition()));
        } else if (eventMessage.getAction().equals(Constant.EVENT_CROP_OR_REPLACE_PICTURE)) {
            if (eventMessage.getData() == null) return;
            EventEditBean bean = (EventEditBean) eventMessage.getData();
            fileItemTableModelList.set(bean.getPosition(), bean.getFileItemTableModel());
            fileItemTableModel = fileItemTableModelList.get(bean.getPosition());
            if (mCurrentFragment != null) {
                mCurrentFragment.updateDate(fileItemTableModel, -1);
            }
            setPhotoFilterDate(fileItemTableModel);
            mViewPager.setCurrentItem(bean.getPosition(), false);
        } else if (eventMessage.getAction().equals(Constant.EVENT_ADD_PICTURE)) {
            if (eventMessage.getData() == null) return;
            EventEditBean bean = (EventEditBean) eventMessage.getData();
            List<FileItemTableModel> listModel = bean.getFileItemTableModelList();
            fileItemTableModelList.addAll(bean.getPosition(), listModel);
            initViewPage();
            setPhotoFilterDate(fileItemTableModelList.get(bean.getPosition()));
            mViewPager.setCurrentItem(bean.getPosition(), false);
            if (mCurrentFragment != null) {
                mCurrentFragment.defaultFilterPosition = -1;
            }
        } else if (eventMessage.getAction().equals(Constant.EVENT_PICTURE_SORT)) {
            if (eventMessage.getData() == null) return;
            EventEditBean bean = (EventEditBean) eventMessage.getData();
            fileItemTableModelList = bean.getFileItemTableModelList();
            generalTableModel.setFileItemTableModelList(fileItemTableModelList);
            initViewPage();
            setPhotoFilterDate(fileItemTableModelList.get(0));
            mViewPager.setCurrentItem(0, false);
            if (mCurrentFragment != null) {
                mCurrentFragment.defaultFilterPosition = -1;
            }
        } else if (eventMessage.getAction().equals(Constant.EVENT_CROP_PICTURE)) {
            if (eventMessage.getData() == null) return;
            EventEditBean bean = (EventEditBean) eventMessage.getData();
            fileItemTableModelList = bean.getFileItemTableModelList();
            generalTableModel.setFileItemTableModelList(fileItemTableModelList);
            initViewPage();
            setPhotoFilterDate(fileItemTableModelList.get(bean.getPosition()));
            mViewPager.setCurrentItem(bean.getPosition(), false);
            if (mCurrentFragment != null) {
                mCurrentFragment.defaultFilterPosition = -1;
            }
        } else if (eventMessage.getAction().equals(Constant.EVENT_VIEWPAGER_ENABLED)) {
            if (eventMessage.getData() == null) return;
            boolean enabled = (boolean) eventMessage.getData();
            mViewPager.setUserInputEnabled(enabled);
        } else if (eventMessage.getAction().equalsIgnoreCase(Constant.EVENT_IMAGE_SHADOW_PICTURE)) {
            FileItemTableModel fileItemTableModel = fileItemTableModelList.get(currentPosition);
            if (fileItemTableModel != null && photoEditModelList != null && photoEditModelList.get(2) != null) {
                String imgFilePath = FileCommonUtils.getAbsolutePath(fileItemTableModel)
                        + FileCommonUtils.getFileName(5);
                if (!TextUtils.isEmpty(imgFilePath)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imgFilePath);
                    photoEditModelList.get(2).setBitmap(bitmap);
                    if (adapter != null) adapter.setNewData(photoEditModelList);
                }
            }
        }
    }

    /**
     * After a VIP upgrade it refreshes the badges, allows screen recording, and resumes the
     * pending action: clickType 0 saves, and any other value runs text extraction.
     */
    @Override
    public void onVipState() {
        setVipView();
        isCanScreenRecording = true;
        if (clickType == 0) {
            setImageShadowRequestHttp();
        } else {
            getTextOcrRequest();
        }
    }

    /**
     * While the preference is false, it shows the tip and after 5000 ms hides it and sets the
     * preference, unless the activity is finishing. Each call made while the preference is still
     * false schedules another hide.
     */
    private void isShowFilterTipsView() {
        boolean isShow = SpUtil.getBoolean(this, "sp_show_edit_crop_tips");
        if (!isShow) {
            ivFilterTips.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        if (ivFilterTips != null) {
                            ivFilterTips.setVisibility(View.GONE);
                            SpUtil.saveBoolean(PhotoEditActivity.this, "sp_show_edit_crop_tips", true);
                        }
                    }
                }
            }, 5000);
        } else {
            ivFilterTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // This runs on every finish call, including the first one before the dialog, so a saved
        // document closes CameraActivity and posts EVENT_GO_BACK_MAIN even if leaving is later
        // declined.
        if (isSaveSuc) {
            AppManager.getAppManager().finishActivity(CameraActivity.class);
            EvenBusUtil.instance().postEventMesage(Constant.EVENT_GO_BACK_MAIN);
        }
        // Unless isFinish is set or the caller was marked 1, leaving needs confirmation.
        // Confirming sets isFinish and calls finish again, which repeats the isSaveSuc step and
        // then reaches super.finish. The dialog is not shown while already finishing.
        if (!isFinish && fromActivity != 1) {
            CommonDialog commonDialog = new CommonDialog(PhotoEditActivity.this, getResources().getString(R.string.str_finish_page_title), new CommonDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        isFinish = true;
                        finish();
                    }
                }
            });
            commonDialog.setTitle(getResources().getString(R.string.str_finish_page_tips));
            if (!isFinishing()) {
                commonDialog.show();
            }
        } else {
            super.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first dismisses an open share popup and consumes the key. Only when nothing was
        // dismissed does the default handling, which leads to finish, run.
        if (FileTypeSharePopupUtils.getInstance().dismissDialog()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
