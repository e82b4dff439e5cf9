/*
 * Shows a three-column grid of measuring and light tools and opens the one the user taps. initView
 * binds the back button, the title and the list, and initData fills toolList through addTools and
 * attaches an adapter that turns each tap into a permission dialog whose callback calls openTool
 * with that entry's code. getTitleText, addTools and openTool are protected, so a subclass can
 * change the title, the set of entries or where a code leads. The codes written by addTools must
 * match the ones openTool checks, or the tap opens nothing.
 */
package com.braredor.common.ui.tool;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jk.camera.utilview.activity.AngleActivity;
import com.jk.camera.utilview.activity.CompassActivity;
import com.jk.camera.utilview.activity.LevelsActivity;
import com.jk.camera.utilview.activity.TorchActivity;
import com.braredor.common.R;
import com.braredor.common.adapter.CommonBaseRVAdapter;
import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.utils.RequestPermissionDialogUtils;
import com.braredor.common.utils.StartActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具箱：列出尺子、量角器、指南针、水平仪、手电筒，和工具页一样先过权限弹窗再打开。
 */
public class ToolUtilsActivity extends BaseCommonActivity {

    /**
     * Bound in initView; tvBack gets its click handler in initListener and mRecyclerView gets its
     * manager and adapter in initData.
     */
    TextView tvBack, tvTitle;
    RecyclerView mRecyclerView;
    /**
     * addTools appends to this list, and the adapter is given this same list object, so the grid
     * shows exactly what is in it.
     */
    protected List<ToolItem> toolList = new ArrayList<>();

    /**
     * One grid cell: the visible name, a drawable resource id for the icon, and an int code that
     * openTool switches on.
     */
    public static class ToolItem {
        final String name;
        final int icon;
        final int type;

        public ToolItem(String name, int icon, int type) {
            this.name = name;
            this.icon = icon;
            this.type = type;
        }
    }

    protected String getTitleText() {
        return getString(R.string.str_scr_tool_utils_title);
    }

    /**
     * The order of the adds is the grid order, filled left to right and then down; with three
     * columns, 20001 to 20003 make the first row and 20004 and 20005 the second.
     */
    protected void addTools(List<ToolItem> list) {
        list.add(new ToolItem(getString(R.string.str_small_tool_ruler), R.mipmap.ic_small_tool_ruler, 20001));
        list.add(new ToolItem(getString(R.string.str_small_tool_protractor), R.mipmap.ic_small_tool_protractor, 20002));
        list.add(new ToolItem(getString(R.string.str_small_tool_compass), R.mipmap.ic_small_tool_compass, 20003));
        list.add(new ToolItem(getString(R.string.str_small_tool_gradient), R.mipmap.ic_small_tool_gradient, 20004));
        list.add(new ToolItem(getString(R.string.str_small_tool_flashlight), R.mipmap.ic_small_tool_flashlight, 20005));
    }

    /**
     * 与 MainTabToolFragment 相同：尺子和量角器是同一页，用 "type" 区分。
     */
    protected void openTool(int type) {
        // 20001 sends "rule" and 20002 sends "angle". Any code outside 20001 to 20005 matches no
        // branch, so nothing is started.
        if (type == 20001 || type == 20002) {
            Intent intent = new Intent(this, AngleActivity.class);
            intent.putExtra("type", type == 20001 ? "rule" : "angle");
            startActivity(intent);
        } else if (type == 20003) {
            StartActivityUtil.startActivity(this, CompassActivity.class);
        } else if (type == 20004) {
            StartActivityUtil.startActivity(this, LevelsActivity.class);
        } else if (type == 20005) {
            StartActivityUtil.startActivity(this, TorchActivity.class);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tool_utils;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        isImmersionBarEnabled = false;
        tvBack = findViewById(R.id.tv_scr_back);
        tvTitle = findViewById(R.id.tv_scr_title);
        mRecyclerView = findViewById(R.id.rv_scr_tool_list);
        // Going through getTitleText lets a subclass show its own title without overriding
        // initView.
        tvTitle.setText(getTitleText());
    }

    @Override
    public void initData() {
        // Entries are appended without clearing toolList first, so a second initData call would
        // show every tool twice.
        addTools(toolList);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(new CommonBaseRVAdapter<ToolItem>(R.layout.item_tool_utils, toolList) {
            @Override
            protected void convertData(BaseViewHolder helper, ToolItem item) {
                ImageView ivIcon = helper.getView(R.id.iv_scr_tool_icon);
                TextView tvName = helper.getView(R.id.tv_scr_tool_name);
                ivIcon.setImageResource(item.icon);
                tvName.setText(item.name);
                // The listener is set on each bind, so a recycled row always holds the item it
                // currently shows. openTool is not called directly on the tap; it is only handed
                // to the camera-and-storage permission dialog as its callback.
                helper.itemView.setOnClickListener(v -> RequestPermissionDialogUtils.getInstance(ToolUtilsActivity.this)
                        .requestCameraAndStoragePermissionDialog(() -> openTool(item.type)));
            }
        });
    }

    @Override
    public void initListener() {
        // The back text closes only this screen.
        tvBack.setOnClickListener(v -> finish());
    }
}
