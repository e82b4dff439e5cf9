/*
 * Lists a contiguous range of child type numbers in a three-column grid and opens the camera for
 * the tapped type. initData depends on the RecyclerView that initView finds. It builds the list
 * from getFirstChildType to getLastChildType inclusive and labels each cell with getChildTypeName.
 * Subclasses override the protected hooks for file type, range, names and title. openCamera packs
 * the current values into the bundle that the camera page reads, so subclasses need not touch the
 * grid or click code.
 */
package com.braredor.common.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.braredor.common.R;
import com.braredor.common.adapter.CommonBaseRVAdapter;
import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.utils.StartActivityUtil;
import com.braredor.common.weight.FileTypeManager;
import com.braredor.scan.scanningking.activity.CameraActivity;
import com.braredor.scan.scanningking.weight.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择证件类型（301..309），点一项用 file_Type 3 和该子类型打开相机。
 * 图片识别和计数的类型选择页只换了类型、编号段和名称。
 */
public class ChooseCertificateTypeActivity extends BaseCommonActivity {

    TextView tvBack, tvTitle;
    RecyclerView mRecyclerView;
    /**
     * Holds the child types shown, in ascending order, one per grid cell.
     */
    List<Integer> childTypeList = new ArrayList<>();

    protected int getFileType() {
        return 3;
    }

    protected int getFirstChildType() {
        return Constant.CERTIFICATE_CHILD_FIRST;
    }

    protected int getLastChildType() {
        return Constant.CERTIFICATE_CHILD_LAST;
    }

    protected String getChildTypeName(int childType) {
        return FileTypeManager.getFileNameType(childType);
    }

    protected String getTitleText() {
        return getString(R.string.str_scr_choose_certificate);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_type;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        isImmersionBarEnabled = false;
        tvBack = findViewById(R.id.tv_scr_back);
        tvTitle = findViewById(R.id.tv_scr_title);
        mRecyclerView = findViewById(R.id.rv_scr_choose_type);
        tvTitle.setText(getTitleText());
    }

    @Override
    public void initData() {
        // The range is inclusive on both ends, so 301..309 yields nine cells, which fill three
        // rows of the three-column grid. If the first type is greater than the last, the grid is
        // empty.
        for (int type = getFirstChildType(); type <= getLastChildType(); type++) {
            childTypeList.add(type);
        }
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(new CommonBaseRVAdapter<Integer>(R.layout.item_choose_type, childTypeList) {
            @Override
            protected void convertData(BaseViewHolder helper, Integer childType) {
                TextView tvName = helper.getView(R.id.tv_scr_choose_item);
                tvName.setText(getChildTypeName(childType));
                // The lambda captures this cell's childType. Every bind sets a fresh listener, so
                // a recycled cell opens the type it currently shows.
                helper.itemView.setOnClickListener(v -> openCamera(childType));
            }
        });
    }

    @Override
    public void initListener() {
        tvBack.setOnClickListener(v -> finish());
    }

    /**
     * 相机页从 "bundle" 里读 file_Type、fileType_child 和张数上限（证件按子类型在相机页重新算张数）。
     */
    protected void openCamera(int childType) {
        Bundle bundle = new Bundle();
        // getFileType is overridable, so a subclass changes the file type sent to the camera
        // without overriding openCamera.
        bundle.putInt("file_Type", getFileType());
        bundle.putInt("fileType_child", childType);
        bundle.putInt("maxSelectPictureNum", 1);
        StartActivityUtil.startActivity(this, CameraActivity.class, bundle);
    }
}
