/*
 * Shows a saved document page by page. initView attaches PageAdapter and reads the
 * GeneralTableModel and the origin flag from the "bundle" extra. initData copies the model's
 * non-null pages into pageList and sets the title and page count, and the listeners handle back,
 * export and finish. Each page's image is resolved through FileTypeSharePopupUtils using the
 * document's file type. A key press first closes an open export dialog before normal key handling.
 */
package com.braredor.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braredor.common.R;
import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.event.EvenBusUtil;
import com.braredor.common.glide.ImageLoaderUtils;
import com.braredor.common.utils.FileTypeSharePopupUtils;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;
import com.braredor.scan.scanningking.MainActivity;
import com.braredor.scan.scanningking.weight.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存结果页：bundle 的 "data" 是已保存的文件。逐页显示图片，可导出分享；完成回到首页的文件列表。
 */
public class FileResultActivity extends BaseCommonActivity {

    private GeneralTableModel generalTableModel;
    /**
     * The adapter indexes this list, so its size drives both the item count and the page-number
     * label.
     */
    private final List<FileItemTableModel> pageList = new ArrayList<>();
    private int fromActivity;
    private TextView tvTitle, tvPageCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_result;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvTitle = findViewById(R.id.doc_tv_title);
        tvPageCount = findViewById(R.id.doc_tv_page_count);
        RecyclerView recyclerView = findViewById(R.id.doc_rv_pages);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PageAdapter());
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // With no bundle, generalTableModel stays null, and initData then shows the no-data text.
        if (bundle == null) return;
        Object data = bundle.getSerializable("data");
        // Falls back to the "filePictureList" key when "data" is absent. Either value is used only
        // if it is a GeneralTableModel, and otherwise the page shows no data.
        if (data == null) data = bundle.getSerializable("filePictureList");
        if (data instanceof GeneralTableModel) generalTableModel = (GeneralTableModel) data;
        // Defaults to 0 when absent. In goBackMain only the value 1 skips the return to
        // MainActivity.
        fromActivity = bundle.getInt(Constant.KEY_FROM_ACTIVITY, 0);
    }

    @Override
    public void initData() {
        if (generalTableModel == null) {
            tvPageCount.setText(R.string.str_no_data);
            return;
        }
        tvTitle.setText(generalTableModel.getFileName());
        if (generalTableModel.getFileItemTableModelList() != null) {
            for (FileItemTableModel item : generalTableModel.getFileItemTableModelList()) {
                // Null entries are dropped so the adapter never binds a null page, and page
                // numbers count only the pages kept.
                if (item != null) pageList.add(item);
            }
        }
        tvPageCount.setText(getString(R.string.str_doc_page_count, pageList.size()));
    }

    @Override
    public void initListener() {
        findViewById(R.id.doc_iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.doc_tv_share).setOnClickListener(v -> {
            if (generalTableModel != null) {
                // Export is ignored when no model was loaded.
                FileTypeSharePopupUtils.getInstance().exportFile(this, generalTableModel);
            }
        });
        findViewById(R.id.doc_tv_finish).setOnClickListener(v -> goBackMain());
    }

    /** 完成：从保存流程进入时清掉上面的编辑/拍照页，回到首页的文件 tab */
    private void goBackMain() {
        // Any value except 1, including the default 0, posts the go-back event and brings
        // MainActivity to the front.
        if (fromActivity != 1) {
            EvenBusUtil.instance().postEventMesage(Constant.EVENT_GO_BACK_MAIN);
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP finishes the activities above an existing MainActivity, and SINGLE_TOP
            // delivers the intent to that instance instead of creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Runs in both branches, so this page closes even when no navigation happens.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, first tries to close the export dialog. If a dialog was closed,
        // the key is consumed and goes no further.
        if (FileTypeSharePopupUtils.getInstance().dismissDialog()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class PageAdapter extends RecyclerView.Adapter<PageHolder> {
        @Override
        public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doc_page, parent, false));
        }

        @Override
        public void onBindViewHolder(PageHolder holder, int position) {
            // The page image is chosen using the document's file type. When it returns null the
            // ImageView is cleared, so a recycled row does not keep showing another page.
            File image = FileTypeSharePopupUtils.getPageImage(generalTableModel.getFileType(), pageList.get(position));
            if (image != null) {
                ImageLoaderUtils.display(holder.ivPage, image.getPath());
            } else {
                holder.ivPage.setImageDrawable(null);
            }
            // Positions are 0-based but shown 1-based, so the second of five pages gets 2 and 5.
            holder.tvNum.setText(getString(R.string.str_doc_page_num, position + 1, pageList.size()));
        }

        @Override
        public int getItemCount() {
            return pageList.size();
        }
    }

    /**
     * Static, so a holder keeps no reference to the activity. The two views are looked up once per
     * inflated row.
     */
    static class PageHolder extends RecyclerView.ViewHolder {
        final ImageView ivPage;
        final TextView tvNum;

        PageHolder(View itemView) {
            super(itemView);
            ivPage = itemView.findViewById(R.id.doc_iv_page);
            tvNum = itemView.findViewById(R.id.doc_tv_page_num);
        }
    }
}
