/*
 * Adds full-width header rows above a GridView's items by wrapping the given adapter. Each header
 * occupies numColumns adapter positions: its container at the row's first position and invisible
 * filler cells after it. Every wrapped item position is shifted back by that total. The header
 * container forces its width to the grid's inner width and moves itself to the left edge, so it
 * spans the row even though the grid lays it out as one cell. The wrapper is chosen only in
 * setAdapter.
 */
package com.syveza.medimage.view.refreshview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * GridView with header views above the items, each header as wide as the grid. A header takes
 * one whole row, that is numColumns positions (the header, then empty cells), so the first item
 * is at position headers x numColumns.
 */
public class HeaderGridView extends GridView {

    /**
     * Record for one header: the caller's view, the full-width container the grid actually
     * receives, the object getItem returns for the header, and whether it can be clicked.
     */
    private static class FixedViewInfo {
        View view;
        ViewGroup viewContainer;
        Object data;
        boolean isSelectable;
    }

    /**
     * The wrapper adapter receives this same list object and reads it on every call.
     */
    private ArrayList<FixedViewInfo> mHeaderViewInfos = new ArrayList<FixedViewInfo>();
    // set from the layout's numColumns during the super constructor, so no initializer here
    private int mNumColumns;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        // By default a header has no data and can be selected.
        addHeaderView(v, null, true);
    }

    /**
     * Headers are added before setAdapter.
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        FixedViewInfo info = new FixedViewInfo();
        // The view is wrapped in a container that stretches it to the grid's width.
        FrameLayout fl = new FullWidthFixedViewLayout(getContext());
        fl.addView(v);
        info.view = v;
        info.viewContainer = fl;
        info.data = data;
        info.isSelectable = isSelectable;
        mHeaderViewInfos.add(info);
        if (getAdapter() != null) {
            ((HeaderViewGridAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        // The wrapper reads mNumColumns to size the header rows, so it is refreshed here and the
        // grid is told its positions changed.
        super.setNumColumns(numColumns);
        mNumColumns = numColumns;
        if (getAdapter() instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers, or with a null adapter, the grid gets the adapter without a wrapper.
        if (mHeaderViewInfos.size() > 0 && adapter != null) {
            super.setAdapter(new HeaderViewGridAdapter(mHeaderViewInfos, adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * Header container that measures as wide as the grid, not as one column.
     */
    private class FullWidthFixedViewLayout extends FrameLayout {
        FullWidthFixedViewLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Forces the grid's inner width. While the grid is still unmeasured (width 0), the
            // given spec is kept.
            int targetWidth = HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            if (targetWidth > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // the header starts at the grid's left edge, whatever column cell holds it
            int realLeft = HeaderGridView.this.getPaddingLeft() + getPaddingLeft();
            if (realLeft != left) {
                offsetLeftAndRight(realLeft - left);
            }
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    private class HeaderViewGridAdapter implements WrapperListAdapter {
        private final DataSetObservable mDataSetObservable = new DataSetObservable();
        private final ListAdapter mAdapter;
        private final ArrayList<FixedViewInfo> mHeaderViewInfos;

        HeaderViewGridAdapter(ArrayList<FixedViewInfo> headerViewInfos, ListAdapter adapter) {
            mAdapter = adapter;
            mHeaderViewInfos = headerViewInfos;
        }

        private int columns() {
            // Values such as 0 or AUTO_FIT (-1) count as one column per header.
            return mNumColumns > 0 ? mNumColumns : 1;
        }

        private int headerPositions() {
            // Example: 2 headers with 3 columns take 6 positions, so the first item is at position
            // 6.
            return mHeaderViewInfos.size() * columns();
        }

        @Override
        public int getCount() {
            return headerPositions() + mAdapter.getCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Filler cells are disabled, so not all positions are enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerPositions()) {
                // Only a header's first cell can be enabled. With 3 columns, positions 0 and 3 are
                // headers, and 1, 2, 4 and 5 are fillers.
                return position % columns() == 0
                        && mHeaderViewInfos.get(position / columns()).isSelectable;
            }
            // Positions are shifted back: with 6 header positions, grid position 8 is wrapped item
            // 2.
            return mAdapter.isEnabled(position - headerPositions());
        }

        @Override
        public Object getItem(int position) {
            if (position < headerPositions()) {
                return position % columns() == 0 ? mHeaderViewInfos.get(position / columns()).data : null;
            }
            return mAdapter.getItem(position - headerPositions());
        }

        @Override
        public long getItemId(int position) {
            if (position >= headerPositions()) {
                return mAdapter.getItemId(position - headerPositions());
            }
            // Headers and fillers get the id -1.
            return -1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerPositions()) {
                View header = mHeaderViewInfos.get(position / columns()).viewContainer;
                // Position 3 with 3 columns is header 1's container; positions 4 and 5 are its
                // fillers.
                if (position % columns() == 0) {
                    return header;
                }
                // the rest of the header's row: empty cells as tall as the header
                if (convertView == null) {
                    convertView = new View(parent.getContext());
                }
                convertView.setVisibility(View.INVISIBLE);
                // Fillers take the header's current height, which is 0 until the header has been
                // laid out.
                convertView.setMinimumHeight(header.getHeight());
                return convertView;
            }
            return mAdapter.getView(position - headerPositions(), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerPositions()) {
                // Header and filler positions use the list's header/footer view type, which the
                // grid does not recycle.
                return ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            }
            return mAdapter.getItemViewType(position - headerPositions());
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount() + 1;
        }

        @Override
        public boolean isEmpty() {
            // The wrapper is empty only when there are neither items nor headers.
            return mAdapter.isEmpty() && mHeaderViewInfos.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers hear header changes through mDataSetObservable and the wrapped adapter's
            // changes directly.
            mDataSetObservable.registerObserver(observer);
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mDataSetObservable.unregisterObserver(observer);
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        void notifyDataSetChanged() {
            // Called by the grid when headers are added or the column count changes.
            mDataSetObservable.notifyChanged();
        }
    }
}
