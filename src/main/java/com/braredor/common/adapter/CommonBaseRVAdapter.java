/*
 * Single-layout RecyclerView adapter built on BaseQuickAdapter. For each row the library binds, it
 * calls convert, which passes the holder and item unchanged to the subclass's convertData.
 */
package com.braredor.common.adapter;


import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 单一布局的列表适配器：每行由 convertData 绑定
 */
public abstract class CommonBaseRVAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public CommonBaseRVAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        convertData(helper, item);
    }

    protected abstract void convertData(BaseViewHolder helper, T item);
}
