/*
 * Shows every page of a test-paper document in a vertical list and lets it be exported. Pages come
 * from the serialized GeneralTableModel in the "bundle" extra, and the title is the document's
 * name when it has one, otherwise the type-7 name. Each row shows its page number and a thumbnail
 * loaded through PhotoSortActivity.loadThumb, with a 1280 px target. The thumbnail prefers file
 * index 2 and falls back to PhotoSortActivity.getPagePath. Export sends the whole model to
 * FileTypeSharePopupUtils, and back first tries to dismiss that popup.
 */
package com.braredor.scan.scanningking.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.adapter.CommonBaseRVAdapter;
import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.utils.FileTypeSharePopupUtils;
import com.braredor.common.weight.FileTypeManager;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;
import com.braredor.scan.scanningking.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 试卷扫描结果：按顺序显示试卷各页（有处理后的图就显示处理后的，否则显示裁剪图），可导出。
 */
public class TestPaperActivity extends BaseCommonActivity {

    TextView tvBack, tvTitle, tvExport;
    RecyclerView mRecyclerView;
    GeneralTableModel generalTableModel;
    List<FileItemTableModel> pageList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_test_paper;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        isImmersionBarEnabled = false;
        tvBack = findViewById(R.id.tv_scr_back);
        tvTitle = findViewById(R.id.tv_scr_title);
        tvExport = findViewById(R.id.tv_scr_test_paper_export);
        mRecyclerView = findViewById(R.id.rv_scr_test_paper);
        tvTitle.setText(FileTypeManager.getFileNameType(7));
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without a bundle, the list is empty and export does nothing.
        if (bundle == null) return;
        generalTableModel = (GeneralTableModel) bundle.getSerializable("filePictureList");
        if (generalTableModel != null && generalTableModel.getFileItemTableModelList() != null) {
            pageList.addAll(generalTableModel.getFileItemTableModelList());
            // The document name, when present, replaces the type-7 title set above.
            if (!TextUtils.isEmpty(generalTableModel.getFileName())) tvTitle.setText(generalTableModel.getFileName());
        }
    }

    @Override
    public void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new CommonBaseRVAdapter<FileItemTableModel>(R.layout.item_test_paper, pageList) {
            @Override
            protected void convertData(BaseViewHolder helper, FileItemTableModel item) {
                ImageView ivPage = helper.getView(R.id.iv_scr_test_paper_page);
                TextView tvNum = helper.getView(R.id.tv_scr_test_paper_num);
                // The number is the item's index in pageList plus 1, found by searching the list
                // rather than taken from the holder.
                tvNum.setText(String.format(getString(R.string.str_scr_page), pageList.indexOf(item) + 1));
                // 服务端处理过的试卷存为 2 号图，没有时显示页面本身
                File paper = new File(FileCommonUtils.getAbsolutePath(item) + FileCommonUtils.getFileName(2));
                // The thumbnail target is 1280 px, larger than the sort grid's 400, because pages
                // fill the screen width here.
                PhotoSortActivity.loadThumb(TestPaperActivity.this, ivPage, paper.exists() ? paper.getPath() : PhotoSortActivity.getPagePath(item), 1280);
            }
        });
    }

    @Override
    public void initListener() {
        tvBack.setOnClickListener(v -> finish());
        tvExport.setOnClickListener(v -> {
            // Nothing is exported when there is no model or no page.
            if (generalTableModel == null || pageList.isEmpty()) return;
            if (TextUtils.isEmpty(generalTableModel.getFileName())) {
                // A missing name becomes the type-7 name plus the current milliseconds, stored on
                // the model before export.
                generalTableModel.setFileName(FileTypeManager.getFileNameType(7) + System.currentTimeMillis());
            }
            FileTypeSharePopupUtils.getInstance().exportFile(this, generalTableModel);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When dismissDialog returns true, the key is consumed and the screen stays open.
        if (FileTypeSharePopupUtils.getInstance().dismissDialog()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
