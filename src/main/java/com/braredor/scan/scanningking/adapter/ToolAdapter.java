/*
 * Binds a flat list of ToolBean rows in which headers and tools use separate layouts and holders,
 * chosen through getItemViewType from isHeader. When the adapter is attached to a grid, a span
 * lookup makes each header take the full row while each tool takes one cell. A tool click first
 * reports the bean's statistics code with "0" and then calls the listener if one is set.
 */
package com.braredor.scan.scanningking.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braredor.scan.scanningking.R;
import com.braredor.scan.scanningking.bean.ToolBean;
import com.braredor.scan.scanningking.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具页的分组列表：分组标题占满一行，工具项每行 4 个。
 * 点击工具项先记它的埋点事件，再交给 onItemClickListener。
 */
public class ToolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    public interface onItemClickListener {
        void onClickItem(ToolBean item);
    }

    private final List<ToolBean> data;
    private onItemClickListener itemClickListener;

    public ToolAdapter(List<ToolBean> data) {
        // A null list becomes an empty one. Otherwise the caller's list is kept and read directly,
        // so the caller must notify after changing it.
        this.data = data == null ? new ArrayList<ToolBean>() : data;
    }

    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).isHeader() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /** 网格（布局里 4 列）中标题行占满一行 */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the lookup, so with any other manager headers are ordinary
        // rows.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a 4-column grid a header returns 4 and fills its row, while each tool
                    // returns 1.
                    return getItemViewType(position) == TYPE_HEADER ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_tool_header, parent, false));
        }
        return new ItemHolder(inflater.inflate(R.layout.item_tool, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ToolBean bean = data.get(position);
        // The holder class always matches the view type, so the header branch binds only the text.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).tvHeader.setText(bean.getHeader());
            return;
        }
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.tvTitle.setText(bean.getTitle());
        // An icon id of 0 means no icon, and the drawable is cleared so a recycled holder does not
        // keep the previous tool's icon.
        if (bean.getIconRes() != 0) {
            itemHolder.ivIcon.setImageResource(bean.getIconRes());
        } else {
            itemHolder.ivIcon.setImageDrawable(null);
        }
        // The click listener is replaced on every bind, so it always refers to the bean now shown.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event is recorded even when no listener is set.
                StatisticsUtils.getInstance(v.getContext()).onClickStatistics(bean.getStatisticsCode(), "0");
                if (itemClickListener != null) {
                    itemClickListener.onClickItem(bean);
                }
            }
        });
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView tvHeader;

        HeaderHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tv_sup_tool_header);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvTitle;

        ItemHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_sup_tool_icon);
            tvTitle = itemView.findViewById(R.id.tv_sup_tool_title);
        }
    }
}
