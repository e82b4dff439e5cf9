/*
 * Shows the tool tab: a list of tools grouped under header rows, with a banner at the top for the
 * paid-membership state. Tapping a tool first asks for camera and storage permission. Once that is
 * granted, the screen to open is chosen by the item's file type alone, and most types pass it on
 * in a Bundle. Tool 5 instead opens a multi-picture picker. onActivityResult turns the picked
 * pictures into FileItemTableModel entries and hands the whole batch to the crop screen.
 */
package com.braredor.scan.scanningking.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jk.camera.utilview.activity.AngleActivity;
import com.jk.camera.utilview.activity.CompassActivity;
import com.jk.camera.utilview.activity.LevelsActivity;
import com.jk.camera.utilview.activity.TorchActivity;
import com.jk.imageSlected.ImagineBean;
import com.jk.imageSlected.SelectedPictureActivity;
import com.braredor.common.base.BaseCommonFragment;
import com.braredor.common.selectpicture.view.ItemDecoration;
import com.braredor.common.ui.ChooseCertificateTypeActivity;
import com.braredor.common.ui.ChooseImageClassifyTypeActivity;
import com.braredor.common.ui.count.CountTypeChooseActivity;
import com.braredor.common.ui.identificationphoto.MoreSizeActivity;
import com.braredor.common.ui.pdf.PDFChooseImageActivity;
import com.braredor.common.utils.RequestPermissionDialogUtils;
import com.braredor.common.utils.SpUtil;
import com.braredor.common.utils.StartActivityUtil;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.UsersSeversManage;
import com.braredor.scan.scanningking.activity.CameraActivity;
import com.braredor.scan.scanningking.activity.PhotoCropActivity;
import com.braredor.scan.scanningking.adapter.ToolAdapter;
import com.braredor.scan.scanningking.bean.ToolBean;
import com.braredor.scan.scanningking.utils.StatisticsUtils;
import com.braredor.scan.scanningking.weight.Constant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is both the user-state listener that drives onVipState and the click listener the
 * adapter calls with each tapped ToolBean.
 */
public class MainTabToolFragment extends BaseCommonFragment implements UsersSeversManage.setUserStateLister, ToolAdapter.onItemClickListener {
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rl_top_layout)
    RelativeLayout rlTopLayout;
    /**
     * Shared singleton, fetched in initView and used for the VIP check and the banner's login
     * action.
     */
    UsersSeversManage usersSeversManage;
    List<ToolBean> beanList;
    /**
     * Buffer for one batch of picked pictures. onActivityResult fills it, and gotoCropActivity
     * empties it after the crop screen is launched, so batches do not pile up.
     */
    List<FileItemTableModel> fileItemTableModelList = new ArrayList<>();

    @Override
    protected void initView(ViewGroup rootView, Bundle savedInstanceState) {
        usersSeversManage = UsersSeversManage.getInstance();
        // Registers this fragment so the singleton can call onVipState when the user state
        // changes.
        usersSeversManage.setUserStateLister(this);
    }

    @Override
    protected void initData() {
        setInitDataList();
        // The adapter is built only when the list has rows. As setInitDataList is written it
        // always adds rows, so the adapter is always set.
        if (beanList != null && beanList.size() > 0) {
            initAdapter();
        }
    }

    private void initAdapter() {
        ItemDecoration decoration = new ItemDecoration(getActivity(), 0, 12, 12);
        decoration.setDrawBorderTopAndBottom(true);
        mRecyclerView.addItemDecoration(decoration);
        ToolAdapter adapter = new ToolAdapter(beanList);
        // Taps are routed back to onClickItem, which does all the dispatching.
        adapter.setItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    private void setInitDataList() {
        // Header rows use the two-argument constructor with true. Item rows carry, in order, a
        // title, an icon, the file type that onClickItem dispatches on, and a statistics code.
        // File types must stay unique because dispatch is by type alone. Statistics codes need not
        // be unique: counting and area both use "90001".
        beanList = new ArrayList<>();
        //---------------------扫描工具--------------------
        beanList.add(new ToolBean(true, getString(R.string.str_scan_tool)));
        beanList.add(new ToolBean(false, getString(R.string.str_file_scan), R.mipmap.ic_tab_home_file_scan, 1, "10001"));
        beanList.add(new ToolBean(false, getString(R.string.str_file_photo_certificates), R.mipmap.ic_tab_tool_photo_certificates, 3, "10002"));
        beanList.add(new ToolBean(false, getString(R.string.str_file_photo_count), R.mipmap.ic_tab_home_photo_count, 9, "90001"));
        beanList.add(new ToolBean(false, getString(R.string.str_file_photo_translate), R.mipmap.ic_tab_tool_photo_translate, 6, "30013"));
        beanList.add(new ToolBean(false, getString(R.string.str_file_photo_pdf), R.mipmap.ic_tab_home_photo_pdf, 5, "10018"));
        beanList.add(new ToolBean(false, getString(R.string.str_file_photo_test_paper), R.mipmap.ic_tab_tool_photo_test_paper, 7, "50001"));
        //------------------------识别工具-------------------
        beanList.add(new ToolBean(true, getString(R.string.str_ocr_tool)));
        beanList.add(new ToolBean(false, getString(R.string.str_file_txt_ocr), R.mipmap.ic_tab_home_txt_ocr, 2, "10003"));
        beanList.add(new ToolBean(false, getString(R.string.str_file_photo_article), R.mipmap.ic_tab_tool_photo_article, 11, "11001"));
        beanList.add(new ToolBean(false, getString(R.string.str_file_photo_excel), R.mipmap.ic_tab_tool_photo_excel, 4, "10004"));
        beanList.add(new ToolBean(false, getString(R.string.str_file_photo_area), R.mipmap.ic_tab_home_photo_area, 10, "90001"));
        //-----------------------PDF工具---------------------
        beanList.add(new ToolBean(true, getString(R.string.str_pdf_tool)));
        beanList.add(new ToolBean(false, getString(R.string.str_pdf_extract_picture), R.mipmap.ic_pdf_extract_picture, 100001, StatisticsUtils.CODE_PDF_EXTRACT_IMAGE));
        beanList.add(new ToolBean(false, getString(R.string.str_pdf_long_picture), R.mipmap.ic_pdf_image, 100002, StatisticsUtils.CODE_PDF_LONG_PICTURE));
        beanList.add(new ToolBean(false, getString(R.string.str_pdf_merge), R.mipmap.ic_pdf_merge, 100003, StatisticsUtils.CODE_PDF_MERGE));
        beanList.add(new ToolBean(false, getString(R.string.str_pdf_page_adjustment), R.mipmap.ic_pdf_page_adjustment, 100004, StatisticsUtils.CODE_PDF_PAGE_ADJUSTMENT));
        beanList.add(new ToolBean(false, getString(R.string.str_pdf_slimming), R.mipmap.ic_pdf_slimming, 100005, StatisticsUtils.CODE_PDF_SLIMMING));
        beanList.add(new ToolBean(false, getString(R.string.str_pdf_encryption), R.mipmap.ic_pdf_encryption, 100006, StatisticsUtils.CODE_PDF_ENCRYPTION));
        beanList.add(new ToolBean(false, getString(R.string.str_pdf_add_water_mark), R.mipmap.ic_pdf_add_water_mark, 100007, StatisticsUtils.CODE_PDF_ADD_WATER_MARK));
        beanList.add(new ToolBean(false, getString(R.string.str_pdf_sign), R.mipmap.ic_pdf_sign, 100008, StatisticsUtils.CODE_PDF_SIGN));
        //-------------------------修复工具--------------------
        beanList.add(new ToolBean(true, getString(R.string.str_repair_tool)));
        beanList.add(new ToolBean(false, getString(R.string.str_file_photo_repair), R.mipmap.ic_tab_tool_photo_restoration, 8, "10060"));
        beanList.add(new ToolBean(false, getString(R.string.str_home_certificates), R.mipmap.ic_tab_home_certificates, 13, "14001"));
        //-------------------------小工具--------------------
        beanList.add(new ToolBean(true, getString(R.string.str_pdf_small_tool)));
        beanList.add(new ToolBean(false, getString(R.string.str_small_tool_ruler), R.mipmap.ic_small_tool_ruler, 20001, "13002"));
        beanList.add(new ToolBean(false, getString(R.string.str_small_tool_protractor), R.mipmap.ic_small_tool_protractor, 20002, "13003"));
        beanList.add(new ToolBean(false, getString(R.string.str_small_tool_compass), R.mipmap.ic_small_tool_compass, 20003, "13004"));
        beanList.add(new ToolBean(false, getString(R.string.str_small_tool_gradient), R.mipmap.ic_small_tool_gradient, 20004, "13005"));
        beanList.add(new ToolBean(false, getString(R.string.str_small_tool_flashlight), R.mipmap.ic_small_tool_flashlight, 20005, "13006"));
    }

    @Override
    protected void initListener() {
        rlTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the banner passes the host activity to the manager's VIP login handling.
                usersSeversManage.dealVipLogin(mActivity);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is re-evaluated each time the page comes back to the front, not only when the
        // listener fires.
        onVipState();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_tab_tool;
    }

    @Override
    public void onVipState() {
        // The banner shows only for a non-VIP user whose stored "isPay" flag is true. Being VIP or
        // having the flag false both hide it.
        if (usersSeversManage.isVip() || !SpUtil.getBoolean(getContext(), "isPay")) {
            rlTopLayout.setVisibility(View.GONE);
        } else {
            rlTopLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClickItem(ToolBean item) {
        // A null item is ignored before any permission prompt.
        if (item == null) {
            return;
        }
        // All dispatching happens inside onSuccess, so no screen opens unless the permission
        // request succeeds.
        RequestPermissionDialogUtils.getInstance(((AppCompatActivity) mActivity)).requestCameraAndStoragePermissionDialog(new RequestPermissionDialogUtils.OnResultListener() {
            @Override
            public void onSuccess() {
                // Defaults shared by the Bundle-based screens: one picture and the tapped file
                // type. Only the camera branch below changes the picture count.
                Bundle bundle = new Bundle();
                bundle.putInt("maxSelectPictureNum", 1);
                bundle.putInt("file_Type", item.getFileType());
                // Picking for PDF uses its own picker and request code 888, and the reply is
                // handled in onActivityResult, not here.
                if (item.getFileType() == 5) {
                    Intent intent = new Intent(mActivity, SelectedPictureActivity.class);
                    //设置最大可选择数量
                    intent.putExtra("maxSelectedCount", 30);
                    //至少选中几张
                    intent.putExtra("forceSelectedCount", 0);
                    startActivityForResult(intent, 888);
                    return;
                }
                if (item.getFileType() == 3) {//证件照
                    StartActivityUtil.startActivity(mActivity, ChooseCertificateTypeActivity.class);
                    return;
                }
                if (item.getFileType() == 9) {//拍照计数
                    StartActivityUtil.startActivity(mActivity, CountTypeChooseActivity.class);
                    return;
                }
                if (item.getFileType() == 11) {
                    StartActivityUtil.startActivity(mActivity, ChooseImageClassifyTypeActivity.class);
                    return;
                }
                // The eight PDF tools share one screen and are told apart only by file_Type in the
                // bundle. The picture limit stays at the default of 1.
                if (item.getFileType() == 100001 || item.getFileType() == 100002 || item.getFileType() == 100003 || item.getFileType() == 100004 || item.getFileType() == 100005 || item.getFileType() == 100006 || item.getFileType() == 100007 || item.getFileType() == 100008) {//PDF相关
                    StartActivityUtil.startActivity(mActivity, PDFChooseImageActivity.class, bundle);
                    return;
                }
                if (item.getFileType() == 20001) {//尺子
                    // Ruler and protractor open the same activity and differ only in the "type"
                    // extra: "rule" here and "angle" below.
                    Intent intent = new Intent(mActivity, AngleActivity.class);
                    intent.putExtra("type", "rule");
                    startActivity(intent);
                    return;
                }
                if (item.getFileType() == 20002) {//量角器
                    Intent intent = new Intent(mActivity, AngleActivity.class);
                    intent.putExtra("type", "angle");
                    startActivity(intent);
                    return;
                }
                if (item.getFileType() == 20003) {//指南针
                    StartActivityUtil.startActivity(mActivity, CompassActivity.class);
                    return;
                }
                if (item.getFileType() == 20004) {//水平仪
                    StartActivityUtil.startActivity(mActivity, LevelsActivity.class);
                    return;
                }
                if (item.getFileType() == 20005) {//手电筒
                    StartActivityUtil.startActivity(mActivity, TorchActivity.class);
                    return;
                }
                // Type 13 opens the size screen. Every other listed type not handled above (1, 2,
                // 4, 6, 7, 8 and 10) reaches the camera. For example, tapping type 2 opens
                // CameraActivity with maxSelectPictureNum 10 and file_Type 2, type 1 gets 30, and
                // the rest keep 1.
                if (item.getFileType() == 13) {
                    StartActivityUtil.startActivity(mActivity, MoreSizeActivity.class);
                } else {
                    if (item.getFileType() == 1) {
                        bundle.putInt("maxSelectPictureNum", 30);
                    } else if (item.getFileType() == 2) {
                        bundle.putInt("maxSelectPictureNum", 10);
                    }
                    StartActivityUtil.startActivity(mActivity, CameraActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data goes on, whatever its request code or result code. The
        // statistics event is logged before the picked list is checked, so it counts even an empty
        // pick.
        if (data == null) {
            return;
        }
        //本地文件
        StatisticsUtils.getInstance(mActivity).onClickStatistics("10034", "0");
        //本地上传
        List<ImagineBean> arrayList = data.getParcelableArrayListExtra(Constant.SELECTED_RESULT_LIST);
        if (arrayList == null || arrayList.size() <= 0) {
            return;
        }
        for (int i = 0; i < arrayList.size(); i++) {
            FileItemTableModel fileItemTableModel = new FileItemTableModel();
            fileItemTableModel.setResultPath(arrayList.get(i).getFilePath());
            fileItemTableModel.setOriginalPath(arrayList.get(i).getFilePath());
            // The long sum is done before the string is appended, giving each picture a distinct
            // folder name in one batch. At a clock reading of 5000, three pictures get "5000",
            // "5001" and "5002".
            fileItemTableModel.setFolderName(System.currentTimeMillis() + i + "");
            // Each new entry starts with filter position 5 stored in its extension bean.
            fileItemTableModel.getExtensionFieldBean().setFilterSelectedPos(5);
            fileItemTableModelList.add(fileItemTableModel);
        }
        gotoCropActivity();
    }

    //去裁剪界面
    private void gotoCropActivity() {
        Bundle bundle = new Bundle();
        // The batch goes to the crop screen tagged with file type 5, matching the PDF picker that
        // produced it. The buffer is then cleared so the next pick starts empty.
        bundle.putSerializable("filePictureList", (Serializable) fileItemTableModelList);
        bundle.putInt("file_Type", 5);
        StartActivityUtil.startActivity(mActivity, PhotoCropActivity.class, bundle);
        if (fileItemTableModelList != null && fileItemTableModelList.size() > 0) {
            fileItemTableModelList.clear();
        }
    }
}
