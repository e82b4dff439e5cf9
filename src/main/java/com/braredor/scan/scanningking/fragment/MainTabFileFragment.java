/*
 * Lists the saved files from FileOperationController with thumbnail, name, type label, item count
 * and update time, and opens a tapped file in a screen chosen by its file type. refresh is the
 * single path that reloads fileList and switches between the list and the empty view. It runs on
 * first data load, on resume, when the tab is shown again, on the EVENT_GO_BACK_MAIN event and
 * when the empty view is tapped. FileAdapter reads fileList directly, so the list and the adapter
 * notification must change together.
 */
package com.braredor.scan.scanningking.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braredor.common.base.BaseCommonFragment;
import com.braredor.common.event.EventMessage;
import com.braredor.common.glide.ImageLoaderUtils;
import com.braredor.common.ui.FileResultActivity;
import com.braredor.common.utils.FileTypeSharePopupUtils;
import com.braredor.common.utils.StartActivityUtil;
import com.braredor.common.weight.FileTypeManager;
import com.braredor.common.weight.manager.FileOperationController;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.activity.CertificatesDetailActivity;
import com.braredor.scan.scanningking.activity.PhotoAreaDetailActivity;
import com.braredor.scan.scanningking.activity.PhotoCountDetailActivity;
import com.braredor.scan.scanningking.activity.PhotoEditActivity;
import com.braredor.scan.scanningking.activity.PhotoExcelDetailActivity;
import com.braredor.scan.scanningking.activity.PhotoRepairDetailActivity;
import com.braredor.scan.scanningking.activity.PhotoTranslateActivity;
import com.braredor.scan.scanningking.activity.TestPaperActivity;
import com.braredor.scan.scanningking.activity.TextExtractActivity;
import com.braredor.scan.scanningking.weight.Constant;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 文件 tab：列出数据库里保存的文件（最新的在前），点击按类型打开对应的结果页（from_activity = 1）。
 */
public class MainTabFileFragment extends BaseCommonFragment {

    private RecyclerView recyclerView;
    private TextView tvEmpty;
    /**
     * Backing list shared with FileAdapter; refresh refills it in place, so the adapter always
     * reads the same instance.
     */
    private final List<GeneralTableModel> fileList = new ArrayList<>();
    private final FileAdapter adapter = new FileAdapter();
    /**
     * One formatter with the device locale, reused for every row's update time.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_tab_file;
    }

    @Override
    protected void initView(ViewGroup rootView, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.doc_rv_file);
        tvEmpty = rootView.findViewById(R.id.doc_tv_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        refresh();
    }

    @Override
    protected void initListener() {
        // Tapping the empty view reloads, so the user can retry when the list came back empty.
        tvEmpty.setOnClickListener(v -> refresh());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload on every resume so files saved on another screen appear when returning to this
        // tab.
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) refresh();
    }

    /** 保存成功后各页面会发 EVENT_GO_BACK_MAIN */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMessage message) {
        if (Constant.EVENT_GO_BACK_MAIN.equals(message.getAction())) refresh();
    }

    /** 重新读取文件列表 */
    public void refresh() {
        // Views are bound in initView; calls from events or lifecycle callbacks that arrive before
        // that do nothing.
        if (recyclerView == null) return;
        fileList.clear();
        // Clear then addAll keeps the list instance the adapter reads; the whole data set is
        // reported as changed because no diff is computed.
        fileList.addAll(FileOperationController.getInstance().queryGeneralTableList());
        adapter.notifyDataSetChanged();
        // Exactly one of the empty view and the list ends up visible, both decided from the
        // reloaded size.
        tvEmpty.setVisibility(fileList.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(fileList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** 各类型的结果页；扫描件和图片转PDF回到编辑页，其它类型用通用结果页 */
    static Class<?> getOpenActivity(int fileType) {
        // Types 1 and 5 share the edit screen; any value outside 1..10, such as 0 or a negative
        // type, falls to the default.
        switch (fileType) {
            case 1:
            case 5:
                return PhotoEditActivity.class;
            case 2:
                return TextExtractActivity.class;
            case 3:
                return CertificatesDetailActivity.class;
            case 4:
                return PhotoExcelDetailActivity.class;
            case 6:
                return PhotoTranslateActivity.class;
            case 7:
                return TestPaperActivity.class;
            case 8:
                return PhotoRepairDetailActivity.class;
            case 9:
                return PhotoCountDetailActivity.class;
            case 10:
                return PhotoAreaDetailActivity.class;
            default:
                return FileResultActivity.class;
        }
    }

    void openFile(GeneralTableModel model) {
        Bundle bundle = new Bundle();
        // Keys and value kinds match those PhotoEditFragment.newInstance writes for the model and
        // the file type.
        bundle.putSerializable("filePictureList", model);
        bundle.putInt(Constant.KEY_FROM_ACTIVITY, 1);
        bundle.putInt("file_Type", model.getFileType());
        bundle.putInt("fileType_child", model.getFileChildType());
        StartActivityUtil.startActivity(mActivity, getOpenActivity(model.getFileType()), bundle);
    }

    private class FileAdapter extends RecyclerView.Adapter<FileHolder> {
        @Override
        public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab_file, parent, false));
        }

        @Override
        public void onBindViewHolder(FileHolder holder, int position) {
            GeneralTableModel model = fileList.get(position);
            List<FileItemTableModel> items = model.getFileItemTableModelList();
            holder.tvName.setText(model.getFileName());
            // Type 9 files with a positive child type are labelled by the child type; type 9 with
            // child 0 shows the label for 9, while any child above 0 shows that child's label.
            int typeName = model.getFileType() == 9 && model.getFileChildType() > 0 ? model.getFileChildType() : model.getFileType();
            // The count shown is the number of item rows of the file, and the time is its update
            // timestamp in milliseconds.
            holder.tvInfo.setText(getString(R.string.str_doc_file_info, FileTypeManager.getFileNameType(typeName),
                    items.size(), dateFormat.format(new Date(model.getUpdateTime()))));
            // The thumbnail comes from the first item only; a file with no items gets none.
            File thumb = items.isEmpty() ? null : FileTypeSharePopupUtils.getPageImage(model.getFileType(), items.get(0));
            if (thumb != null) {
                ImageLoaderUtils.display(holder.ivThumb, thumb.getPath());
            } else {
                // Rows are recycled, so the image must be cleared when there is no thumbnail, or
                // the row would keep the previous file's picture.
                holder.ivThumb.setImageDrawable(null);
            }
            // The listener is replaced on every bind, so it opens the model currently shown in
            // this row.
            holder.itemView.setOnClickListener(v -> openFile(model));
        }

        @Override
        public int getItemCount() {
            return fileList.size();
        }
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final ImageView ivThumb;
        final TextView tvName, tvInfo;

        FileHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.doc_iv_thumb);
            tvName = itemView.findViewById(R.id.doc_tv_name);
            tvInfo = itemView.findViewById(R.id.doc_tv_info);
        }
    }
}
