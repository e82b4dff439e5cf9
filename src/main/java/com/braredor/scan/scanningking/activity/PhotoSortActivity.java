/*
 * Lets the user reorder a document's pages in a three-column grid, either by dragging a page
 * through ItemTouchHelper or by tapping one page and then a target slot. The pages come from a
 * serialized GeneralTableModel stored under "filePictureList" in the intent's "bundle" extra. They
 * are copied into pageList, which both reorder paths change and the adapter reads by index. Finish
 * posts a copy of pageList in an EventEditBean under EVENT_PICTURE_SORT and closes, while back
 * closes without posting. The static getPagePath and loadThumb are also used by TestPaperActivity.
 */
package com.braredor.scan.scanningking.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.camera.MyExecutor;
import com.braredor.common.base.BaseCommonActivity;
import com.braredor.common.event.EvenBusUtil;
import com.braredor.common.file.FileCommonUtils;
import com.braredor.common.weight.model.FileItemTableModel;
import com.braredor.common.weight.model.GeneralTableModel;
import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.bean.EventEditBean;
import com.braredor.scan.scanningking.weight.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 调整文档页的顺序：长按拖动，或先点一页再点目标位置；点“完成”用 EVENT_PICTURE_SORT 把新顺序交回编辑页。
 */
public class PhotoSortActivity extends BaseCommonActivity {

    RecyclerView mRecyclerView;
    TextView tvTitle, tvBack, tvFinish;
    GeneralTableModel generalTableModel;
    /** 副本，点“完成”前不动编辑页的列表 */
    List<FileItemTableModel> pageList = new ArrayList<>();
    SortAdapter adapter;
    /** 点选的页，-1 表示没有 */
    int selectedPosition = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sort;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        isImmersionBarEnabled = false;
        tvBack = findViewById(R.id.tv_scr_back);
        tvTitle = findViewById(R.id.tv_scr_title);
        tvFinish = findViewById(R.id.tv_scr_right);
        mRecyclerView = findViewById(R.id.rv_scr_sort);
        tvTitle.setText(getString(R.string.str_scr_sort_title));
        tvFinish.setText(getString(R.string.str_scr_finish));
        tvFinish.setVisibility(View.VISIBLE);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without a bundle, pageList stays empty, the grid shows nothing and finish only closes
        // the screen.
        if (bundle == null) return;
        generalTableModel = (GeneralTableModel) bundle.getSerializable("filePictureList");
        if (generalTableModel != null && generalTableModel.getFileItemTableModelList() != null) {
            // addAll copies the references, so reordering pageList leaves the model's own list
            // untouched, but the page objects themselves are shared.
            pageList.addAll(generalTableModel.getFileItemTableModelList());
        }
    }

    @Override
    public void initData() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new SortAdapter();
        mRecyclerView.setAdapter(adapter);
        // Dragging is allowed in all four directions and the swipe flags are 0, so onMove does all
        // the work. A long drag can arrive as several successive moves, each one cell at a time.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                movePage(from.getAdapterPosition(), to.getAdapterPosition());
                // Returning true accepts the move. movePage has already reported it with
                // notifyItemMoved, so the drag animation continues without rebinding.
                return true;
            }

            // Left empty because the swipe directions are 0.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // notifyItemMoved does not rebind the cells, so page numbers and the highlight
                // stay stale until this full refresh when the drag ends.
                super.clearView(recyclerView, viewHolder);
                // 拖完后刷新页码
                adapter.notifyDataSetChanged();
            }
        }).attachToRecyclerView(mRecyclerView);
    }

    @Override
    public void initListener() {
        tvBack.setOnClickListener(v -> finish());
        tvFinish.setOnClickListener(v -> {
            // With no pages, no event is posted and the editor keeps its current order.
            if (pageList.isEmpty()) {
                finish();
                return;
            }
            EventEditBean bean = new EventEditBean();
            // The whole list carries the new order, so the index is always 0 here.
            bean.setPosition(0);
            // A new list is posted so that any later change to pageList cannot alter what the
            // receiver holds.
            bean.setFileItemTableModelList(new ArrayList<>(pageList));
            EvenBusUtil.instance().postEventMesage(Constant.EVENT_PICTURE_SORT, bean);
            finish();
        });
    }

    /**
     * 把 from 位置的页移到 to 位置，中间的页顺移。
     */
    void movePage(int from, int to) {
        // This rejects NO_POSITION (-1), out-of-range indices and no-op moves. For example, moving
        // 0 to 2 in [A,B,C] removes A to leave [B,C], then inserts it at 2, giving [B,C,A].
        if (from < 0 || to < 0 || from >= pageList.size() || to >= pageList.size() || from == to) return;
        pageList.add(to, pageList.remove(from));
        adapter.notifyItemMoved(from, to);
    }

    void onItemClick(int position) {
        if (position < 0 || position >= pageList.size()) return;
        // The first tap only marks a page. The second tap moves the marked page to the tapped
        // slot: with [A,B,C,D], selecting 3 and then tapping 0 gives [D,A,B,C]. Tapping the marked
        // page again just clears the mark.
        if (selectedPosition == -1) {
            selectedPosition = position;
        } else {
            int from = selectedPosition;
            selectedPosition = -1;
            if (from != position) pageList.add(position, pageList.remove(from));
        }
        // A full refresh is needed because both the highlight and every shifted page number
        // change.
        adapter.notifyDataSetChanged();
    }

    /** 页的预览：有滤镜图用滤镜图，否则用裁剪图 */
    static String getPagePath(FileItemTableModel model) {
        // The filter file's name comes from the page's selected filter number. If there is no
        // extension bean, or that file does not exist, the path falls back to file name index 0 in
        // the same directory.
        String dir = FileCommonUtils.getAbsolutePath(model);
        if (model.getExtensionFieldBean() != null) {
            File filter = new File(dir + FileCommonUtils.getFileName(model.getExtensionFieldBean().getFilterSelectedPos()));
            if (filter.exists()) return filter.getPath();
        }
        return dir + FileCommonUtils.getFileName(0);
    }

    /**
     * 后台按 maxSide 缩小解码后放进 ImageView；列表复用时用 tag 判断还是不是这一页。
     */
    static void loadThumb(Activity activity, ImageView iv, String path, int maxSide) {
        // When the same path is already shown, decoding is skipped. Otherwise the tag is set
        // before the background work starts, so a recycled view now bound to another page can
        // reject the late result.
        if (path.equals(iv.getTag()) && iv.getDrawable() != null) return;
        iv.setTag(path);
        iv.setImageDrawable(null);
        MyExecutor.INSTANCE.execute(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) sample *= 2;
            // New options are needed so that inJustDecodeBounds is false and a real bitmap is
            // returned.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            activity.runOnUiThread(() -> {
                // The tag check drops the result when the view was rebound to another page during
                // decoding.
                if (path.equals(iv.getTag())) iv.setImageBitmap(bitmap);
            });
        });
    }

    /**
     * Positions map directly to pageList indices, so any change to pageList must be followed by a
     * notify call.
     */
    class SortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sort_page, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FileItemTableModel model = pageList.get(position);
            ImageView ivImage = holder.itemView.findViewById(R.id.iv_scr_sort_image);
            TextView tvNum = holder.itemView.findViewById(R.id.tv_scr_sort_num);
            tvNum.setText(String.format(getString(R.string.str_scr_page), position + 1));
            // Only the tapped-first page, selectedPosition, is drawn in blue.
            holder.itemView.setBackgroundColor(position == selectedPosition ? 0xFF2F7BFF : 0xFFFFFFFF);
            loadThumb(PhotoSortActivity.this, ivImage, getPagePath(model), 400);
            holder.itemView.setOnClickListener(v -> {
                // During layout changes the adapter position can be NO_POSITION, so the layout
                // position is used instead. onItemClick still rejects anything out of range.
                int pos = holder.getAdapterPosition();
                onItemClick(pos != RecyclerView.NO_POSITION ? pos : holder.getLayoutPosition());
            });
        }

        @Override
        public int getItemCount() {
            return pageList.size();
        }
    }
}
