/*
 * The home tab screen of the scanning app. It builds a grid of tool entries from two resource
 * arrays and adds five fixed cards, and every tap goes through the same path: the tap records a
 * numeric code, a camera-and-storage permission dialog runs, and only on success does
 * clickItemListener route that code to a screen and log a click statistic. The image-to-PDF entry
 * opens a picture picker for a result. onActivityResult turns the picked images into
 * FileItemTableModel entries and passes them to the crop screen. The top-right VIP icon is
 * re-evaluated on resume, on user-state callbacks and on login, logout and payment events, with
 * isClick remembering a VIP tap that had to wait for login first.
 */
package com.braredor.scan.scanningking.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.jk.fufeicommon.activity.FufeiCommonFeedbackActivity;
import com.jk.fufeicommon.event.FufeiCommonEventMessage;
import com.jk.imageSlected.ImagineBean;
import com.jk.imageSlected.SelectedPictureActivity;
import com.braredor.common.adapter.CommonBaseRVAdapter;
import com.braredor.common.base.BaseCommonFragment;
import com.braredor.common.selectpicture.view.ItemDecoration;
import com.braredor.common.ui.ChooseCertificateTypeActivity;
import com.braredor.common.ui.ChooseImageClassifyTypeActivity;
import com.braredor.common.ui.count.CountTypeChooseActivity;
import com.braredor.common.ui.identificationphoto.MoreSizeActivity;
import com.braredor.common.ui.pdf.PDFUtilsActivity;
import com.braredor.common.ui.tool.ToolUtilsActivity;
import com.braredor.common.utils.AppKitUtil;
import com.braredor.common.utils.RequestPermissionDialogUtils;
import com.braredor.common.utils.SpUtil;
import com.braredor.common.utils.StartActivityUtil;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.UsersSeversManage;
import com.braredor.scan.scanningking.activity.CameraActivity;
import com.braredor.scan.scanningking.activity.PhotoCropActivity;
import com.braredor.scan.scanningking.activity.UserVipActivity;
import com.braredor.scan.scanningking.bean.CommonModel;
import com.braredor.scan.scanningking.utils.StatisticsUtils;
import com.braredor.scan.scanningking.weight.Constant;
import com.lihang.ShadowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTabHomeFragment extends BaseCommonFragment implements UsersSeversManage.setUserStateLister {

    List selectPictureList;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_top_right_vip)
    ImageView ivTopRightVip;
    @BindView(R.id.fileScanLayout)
    ShadowLayout fileScanLayout;
    @BindView(R.id.textOcrLayout)
    ShadowLayout textOcrLayout;
    @BindView(R.id.photoPDfLayout)
    ShadowLayout photoPDfLayout;
    @BindView(R.id.countLayout)
    ShadowLayout countLayout;
    @BindView(R.id.areaLayout)
    ShadowLayout areaLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.img_appName)
    ImageView imgAppName;
    UsersSeversManage usersSeversManage;
    /**
     * Holds the picked images between onActivityResult and gotoCropActivity, which empties it
     * after handing it to the crop screen so the next pick starts from an empty list.
     */
    List<FileItemTableModel> fileItemTableModelList = new ArrayList<>();
    ImmersionBar mImmersionBar;
    /**
     * Grid taps store the adapter position here, while the fixed cards store 11 to 15, so both
     * kinds of tap can share one switch in clickItemListener.
     */
    int clickItemPosition;
    /**
     * Set only when the VIP icon is tapped while logged out, and cleared on the next LOGIN_SUCCESS
     * event, so the VIP screen opens automatically only after a login that this tap started.
     */
    boolean isClick;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_tab_home;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        initBottomViewData();
    }

    @Override
    protected void initData() {
        mImmersionBar = ImmersionBar.with(MainTabHomeFragment.this);
        // titleBar pads the toolbar below the transparent status bar, and the navigation bar is
        // kept white rather than transparent.
        mImmersionBar.titleBar(mToolbar, false).
                transparentBar().
                keyboardEnable(false).
                fitsSystemWindows(false).
                navigationBarColor(R.color.white).
                fullScreen(false).
                init();
        usersSeversManage = UsersSeversManage.getInstance();
        // Registers this fragment with the shared manager so its onVipState can be called back
        // when the user state changes.
        usersSeversManage.setUserStateLister(this);
        // Picks the title image from the APP_NAME manifest meta-data: three exact names, compared
        // ignoring case, each get their own image, and any other value falls through to
        // ic_appname_three.
        String appName = AppKitUtil.getAppMetaData(mActivity, "APP_NAME");
        if (appName.equalsIgnoreCase("扫描全能王OCR")) {
            imgAppName.setImageResource(R.mipmap.ic_appname_two);
        } else if (appName.equalsIgnoreCase("图片扫描全能王")) {
            imgAppName.setImageResource(R.mipmap.ic_appname_one);
        } else if (appName.equalsIgnoreCase("鸥业扫描王")) {
            imgAppName.setImageResource(R.mipmap.ic_app_name_oy);
        } else {
            imgAppName.setImageResource(R.mipmap.ic_appname_three);
        }
    }

    @Override
    protected void initListener() {
        fileScanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 11 opens the camera in multi-page scan mode (file_Type 1, up to 30
                // pictures).
                clickItemPosition = 11;
                setBottomItemOnClickListener(clickItemPosition);
            }
        });
        textOcrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 12 opens the camera with file_Type 2 and up to 10 pictures.
                clickItemPosition = 12;
                setBottomItemOnClickListener(clickItemPosition);
            }
        });
        photoPDfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 13 is the only path that returns here through onActivityResult.
                clickItemPosition = 13;
                setBottomItemOnClickListener(clickItemPosition);
            }
        });
        countLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This card uses 15 and the next one uses 14: 15 opens the count type chooser, and
                // 14 opens the camera with file_Type 10.
                clickItemPosition = 15;
                setBottomItemOnClickListener(clickItemPosition);
            }
        });
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItemPosition = 14;
                setBottomItemOnClickListener(clickItemPosition);
            }
        });

        ivTopRightVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The statistic is logged before the login check, so it counts every tap, logged
                // in or not.
                StatisticsUtils.getInstance(mActivity).onClickStatistics("10050", "0");
                if (!usersSeversManage.isLogin()) {
                    // Marks the tap so onReceiveEvent knows to continue to the VIP screen once
                    // login succeeds.
                    isClick = true;
                    usersSeversManage.jumpLoginDialogPage(mActivity);
                } else {
                    StartActivityUtil.startActivity(mActivity, UserVipActivity.class);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // VIP or payment state may have changed on another screen, so the icon is recomputed each
        // time the tab returns to the foreground.
        onVipState();
    }

    private void initBottomViewData() {
        final List<CommonModel> commonModelList = new ArrayList<>();
        TypedArray tab_imgs = getResources().obtainTypedArray(R.array.tab_home_bottom_txt_img);
        String[] tab_names = getResources().getStringArray(R.array.tab_home_bottom_txt);
        // Entry i pairs image i with name i, so the name array needs at least as many entries as
        // the image array; a shorter name array throws an index exception here.
        for (int i = 0; i < tab_imgs.length(); i++) {
            CommonModel commonModel = new CommonModel();
            commonModel.intro = tab_names[i];
            commonModel.drawableId = tab_imgs.getResourceId(i, 0);

            commonModelList.add(commonModel);
        }
        // The TypedArray is recycled only after every resource id has been copied out of it.
        tab_imgs.recycle();

        CommonBaseRVAdapter<CommonModel> commonBaseRVAdapter = new CommonBaseRVAdapter<CommonModel>(R.layout.item_common_text, commonModelList) {
            @Override
            protected void convertData(final BaseViewHolder helper, CommonModel item) {
                if (item != null) {
                    ImageView imgFree = helper.getView(R.id.iv_free);
                    helper.setImageResource(R.id.img, item.drawableId);
                    helper.setText(R.id.title, item.intro);
                    // Shows the free badge only on items whose title ends with the
                    // str_pdf_small_tool string; every other item hides the badge, because
                    // recycled views would otherwise keep a badge from an earlier item.
                    if (item.intro.endsWith(getResources().getString(R.string.str_pdf_small_tool))) {
                        imgFree.setVisibility(View.VISIBLE);
                    } else {
                        imgFree.setVisibility(View.GONE);
                    }
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read when the tap happens, not captured at bind
                            // time, so it matches the item as it stands in the list; positions 0
                            // to 9 have cases in clickItemListener.
                            clickItemPosition = helper.getPosition();
                            setBottomItemOnClickListener(clickItemPosition);
                        }
                    });
                }
            }
        };
        ItemDecoration itemDecoration = new ItemDecoration(mActivity, 0, 10, 10);
        itemDecoration.setDrawBorderLeftAndRight(true);
        itemDecoration.setDrawBorderTopAndBottom(true);
        // Borders are enabled on all four sides of each grid cell.
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(commonBaseRVAdapter);
    }

    /**
     * The parameter hides the field of the same name, and the value captured here is what the
     * permission callback dispatches. Only onSuccess is overridden, so if permission is not
     * granted the tap leads nowhere.
     */
    private void setBottomItemOnClickListener(final int clickItemPosition) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RequestPermissionDialogUtils.getInstance((AppCompatActivity) mActivity).
                        requestCameraAndStoragePermissionDialog(new RequestPermissionDialogUtils.OnResultListener() {
                            @Override
                            public void onSuccess() {
                                clickItemListener(clickItemPosition);
                            }
                        });
            }
        });

    }

    private void clickItemListener(int clickItemPosition) {
        Bundle bundle = new Bundle();
        // The default picture limit is 1; cases 11 and 12 raise it to 30 and 10. The bundle
        // reaches only the activities started with it; the other cases start their screen without
        // it.
        bundle.putInt("maxSelectPictureNum", 1);
        // A code with no case, such as 10, or a grid position of 16 or more, does nothing. For
        // example, tapping the third grid item gives position 2, which logs 30013 and opens the
        // camera with file_Type 6 and a limit of 1.
        switch (clickItemPosition) {
            case 0://证件制作证件类
                StatisticsUtils.getInstance(mActivity).onClickStatistics("10002", "0");
                StartActivityUtil.startActivity(mActivity, ChooseCertificateTypeActivity.class);
                break;
            case 1://统计 10004 拍证件照
                StatisticsUtils.getInstance(mActivity).onClickStatistics("10004", "0");
                bundle.putInt("file_Type", 4);
                StartActivityUtil.startActivity(mActivity, CameraActivity.class, bundle);
                break;
            case 2:
                StatisticsUtils.getInstance(mActivity).onClickStatistics("30013", "0");
                bundle.putInt("file_Type", 6);
                StartActivityUtil.startActivity(mActivity, CameraActivity.class, bundle);
                break;
            case 3:
                //50001 统计 50001 表格识别
                StatisticsUtils.getInstance(mActivity).onClickStatistics("50001", "0");
                bundle.putInt("file_Type", 7);
                StartActivityUtil.startActivity(mActivity, CameraActivity.class, bundle);
                break;
            case 4:
                //10060 统计 10060 黑板识别
                StatisticsUtils.getInstance(mActivity).onClickStatistics("10060", "0");
                bundle.putInt("file_Type", 8);
                StartActivityUtil.startActivity(mActivity, CameraActivity.class, bundle);
                break;
            case 5:
                StatisticsUtils.getInstance(mActivity).onClickStatistics("11001", "0");
                bundle.putInt("file_Type", 11);
                StartActivityUtil.startActivity(mActivity, ChooseImageClassifyTypeActivity.class);
                break;
            case 6://PDF转换统计
                StatisticsUtils.getInstance(mActivity).onClickStatistics("12001", "0");
                StartActivityUtil.startActivity(mActivity, PDFUtilsActivity.class);
                break;
            case 7://工具箱
                StatisticsUtils.getInstance(mActivity).onClickStatistics("13001", "0");
                StartActivityUtil.startActivity(mActivity, ToolUtilsActivity.class);
                break;
            case 8://统计定制证件照
                StatisticsUtils.getInstance(mActivity).onClickStatistics("14001", "0");
                StartActivityUtil.startActivity(mActivity, MoreSizeActivity.class);
                break;
            case 9:
                FufeiCommonFeedbackActivity.Companion.launchActivity(mActivity);
                break;
            case 11:    //10001 统计 10001 扫描文档功能
                StatisticsUtils.getInstance(mActivity).onClickStatistics("10001", "0");
                bundle.putInt("file_Type", 1);
                bundle.putInt("maxSelectPictureNum", 30);
                StartActivityUtil.startActivity(mActivity, CameraActivity.class, bundle);
                break;
            case 12://图片提取文字
                //10003 统计 10003 提取文字界面
                StatisticsUtils.getInstance(mActivity).onClickStatistics("10003", "0");
                bundle.putInt("file_Type", 2);
                bundle.putInt("maxSelectPictureNum", 10);
                StartActivityUtil.startActivity(mActivity, CameraActivity.class, bundle);
                break;
            case 13:    //图片转PDF
                //10018 统计 10018 选择界面
                StatisticsUtils.getInstance(mActivity).onClickStatistics("10018", "0");
                //10033 统计 10033 选择图片
                StatisticsUtils.getInstance(mActivity).onPageStatistics("10033", "0");
                // This path starts the picker with its own Intent instead of the shared bundle,
                // and asks for a result under request code 888.
                Intent intent = new Intent(getActivity(), SelectedPictureActivity.class);
                //设置最大选中数量
                intent.putExtra("maxSelectedCount", 30);
                //设置强制选中图片数量
                intent.putExtra("forceSelectedCount", 0);
                startActivityForResult(intent, 888);
                break;
            case 14://20代身份证
                //90001 统计 90001 选择20代身份证功能
                StatisticsUtils.getInstance(mActivity).onClickStatistics("90001", "0");
                bundle.putInt("file_Type", 10);
                StartActivityUtil.startActivity(mActivity, CameraActivity.class, bundle);
                break;
            case 15:    //计数统计
                //80001 统计 80001 计数统计
                StatisticsUtils.getInstance(mActivity).onClickStatistics("80001", "0");
                StartActivityUtil.startActivity(mActivity, CountTypeChooseActivity.class);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, for example when the picker is left without a result, ends here before
        // any statistic is logged.
        if (data == null) {
            return;
        }
        StatisticsUtils.getInstance(mActivity).onClickStatistics("10034", "0");
        //获取选中的图片
        List<ImagineBean> list = data.getParcelableArrayListExtra(Constant.SELECTED_RESULT_LIST);
        // An empty or missing selection adds nothing and does not open the crop screen.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                FileItemTableModel fileItemTableModel = new FileItemTableModel();
                // The picked file starts as both the original and the result path, and the crop
                // screen then receives filter position 5 for each entry.
                fileItemTableModel.setResultPath(list.get(i).getFilePath());
                fileItemTableModel.setOriginalPath(list.get(i).getFilePath());
                fileItemTableModel.getExtensionFieldBean().setFilterSelectedPos(5);
                // Adding the index keeps folder names distinct within one batch: three images
                // handled at time T get T, T+1 and T+2.
                fileItemTableModel.setFolderName("" + (System.currentTimeMillis() + i));
                fileItemTableModelList.add(fileItemTableModel);
            }
            gotoCropActivity();
        }
    }

    /**
     * 跳转裁剪接口
     */
    private void gotoCropActivity() {
        Bundle bundle = new Bundle();
        // The list is passed as Serializable under filePictureList, together with file_Type 5,
        // which marks these entries as coming from the picker.
        bundle.putSerializable("filePictureList", (Serializable) fileItemTableModelList);
        bundle.putInt("file_Type", 5);
        StartActivityUtil.startActivity(mActivity, PhotoCropActivity.class, bundle);
        // Clearing after the hand-off keeps the next pick from resending images that were already
        // sent to the crop screen.
        if (fileItemTableModelList != null && fileItemTableModelList.size() > 0) {
            fileItemTableModelList.clear();
        }
    }

    @Override
    public void onVipState() {
        // The icon is visible only when the user is not VIP and the isPay preference reads true;
        // in every other case it is hidden.
        if (!usersSeversManage.isVip() && SpUtil.getBoolean(mActivity, "isPay")) {
            ivTopRightVip.setVisibility(View.VISIBLE);
        } else {
            ivTopRightVip.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread because it changes view visibility and starts activities; message
     * codes other than these three are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FufeiCommonEventMessage<Object> message) {
        switch (message.getCode()) {
            case LOGOUT:
            case PAY_SUCCESS:
                onVipState();
                break;
            case LOGIN_SUCCESS:
                // isClick is reset before the VIP check, so a login not started from the VIP icon,
                // or one by a user who is already VIP, opens nothing. The icon is refreshed in
                // every case.
                if (isClick) {
                    isClick = false;
                    if (!usersSeversManage.isVip()) {
                        StartActivityUtil.startActivity(mActivity, UserVipActivity.class);
                    }
                }
                onVipState();
                break;
        }
    }
}
