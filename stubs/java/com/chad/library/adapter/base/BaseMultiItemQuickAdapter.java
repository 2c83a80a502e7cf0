/*
 * Stand-in for BaseRecyclerViewAdapterHelper's multi-type adapter
 * (com.chad.library.adapter.base.BaseMultiItemQuickAdapter): each view type (from getDefItemViewType) has its
 * own row layout, registered with addItemType; a type with no layout gets an empty row.
 */
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T> extends BaseQuickAdapter<T> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    View inflateRow(ViewGroup parent, int viewType) {
        int layoutResId = layouts.get(viewType);
        return layoutResId == 0 ? new View(mContext)
                : LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
    }
}
