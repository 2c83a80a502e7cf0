/*
 * Stand-in for BaseRecyclerViewAdapterHelper's adapter (com.chad.library.adapter.base.BaseQuickAdapter), the
 * variant this app was written against: a RecyclerView adapter over a list, each row inflated from one layout
 * and bound by convert, with an optional header view above the rows, a loading view below them that asks the
 * RequestLoadMoreListener for the next page, an appearance animation, and row, long and child click listeners.
 * Every position handed to a listener indexes mData (the header is not counted).
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int HEADER_VIEW = 0x00000111;
    private static final int LOADING_VIEW = 0x00000222;
    /** A row whose type the subclass leaves to this class: shown empty, not bound. */
    private static final int UNBOUND_VIEW = 0x00000333;
    private static final long ANIMATION_DURATION = 300;

    protected Context mContext;
    protected List<T> mData;
    private final int layoutResId;
    private View headerView;
    private View loadingView;
    private int pageSize = 1;
    private boolean nextLoadEnable;
    private boolean loadingMore;
    private boolean animationEnable;
    private int lastAnimatedPosition = -1;
    private boolean inDefItemViewType;
    private RequestLoadMoreListener requestLoadMoreListener;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    private OnRecyclerViewItemLongClickListener onRecyclerViewItemLongClickListener;
    private OnRecyclerViewItemChildClickListener onRecyclerViewItemChildClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(BaseViewHolder helper, T item);

    /** The view type of the row at a position of mData. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    public List<T> getData() {
        return mData;
    }

    public void addData(List<T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        loadingMore = false;
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        headerView = header;
        notifyDataSetChanged();
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /** Rows fade in the first time they are shown. */
    public void openLoadAnimation() {
        animationEnable = true;
    }

    /**
     * While enabled, and once mData holds at least pageSize rows, the loading view follows the rows; showing
     * it asks the RequestLoadMoreListener for more, once until notifyDataChangedAfterLoadMore.
     */
    public void openLoadMore(int pageSize, boolean enable) {
        this.pageSize = pageSize;
        this.nextLoadEnable = enable;
        this.loadingMore = false;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        requestLoadMoreListener = listener;
    }

    /** The requested page came; isNextLoad tells whether another may follow. */
    public void notifyDataChangedAfterLoadMore(boolean isNextLoad) {
        nextLoadEnable = isNextLoad;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void notifyDataChangedAfterLoadMore(List<T> data, boolean isNextLoad) {
        mData.addAll(data);
        notifyDataChangedAfterLoadMore(isNextLoad);
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        onRecyclerViewItemClickListener = listener;
    }

    public void setOnRecyclerViewItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        onRecyclerViewItemLongClickListener = listener;
    }

    public void setOnRecyclerViewItemChildClickListener(OnRecyclerViewItemChildClickListener listener) {
        onRecyclerViewItemChildClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return headerCount() + mData.size() + (isLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (inDefItemViewType) {
            return UNBOUND_VIEW;
        }
        if (position < headerCount()) {
            return HEADER_VIEW;
        }
        if (position - headerCount() == mData.size()) {
            return LOADING_VIEW;
        }
        inDefItemViewType = true;
        try {
            return getDefItemViewType(position - headerCount());
        } finally {
            inDefItemViewType = false;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        switch (viewType) {
            case HEADER_VIEW:
                return new BaseViewHolder(fullWidth(headerView));
            case LOADING_VIEW:
                if (loadingView == null) {
                    loadingView = new ProgressBar(mContext);
                }
                return new BaseViewHolder(fullWidth(loadingView));
            case UNBOUND_VIEW:
                return new BaseViewHolder(new View(mContext));
            default:
                return new BaseViewHolder(inflateRow(parent, viewType));
        }
    }

    /** The row view of a view type; an empty view for a type with no layout. */
    View inflateRow(ViewGroup parent, int viewType) {
        return layoutResId == 0 ? new View(mContext)
                : LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case UNBOUND_VIEW:
                break;
            case LOADING_VIEW:
                if (!loadingMore && requestLoadMoreListener != null) {
                    loadingMore = true;
                    requestLoadMoreListener.onLoadMoreRequested();
                }
                break;
            default:
                convert(holder, mData.get(position - headerCount()));
                bindRowListeners(holder);
                if (animationEnable && position > lastAnimatedPosition) {
                    lastAnimatedPosition = position;
                    holder.itemView.setAlpha(0f);
                    holder.itemView.animate().alpha(1f).setDuration(ANIMATION_DURATION).start();
                }
                break;
        }
    }

    /** The header and the loading view span every column of a staggered grid. */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        int type = holder.getItemViewType();
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if ((type == HEADER_VIEW || type == LOADING_VIEW) && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    private void bindRowListeners(final BaseViewHolder holder) {
        if (onRecyclerViewItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecyclerViewItemClickListener.onItemClick(v, holder.getLayoutPosition() - headerCount());
                }
            });
        }
        if (onRecyclerViewItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onRecyclerViewItemLongClickListener.onItemLongClick(v,
                            holder.getLayoutPosition() - headerCount());
                }
            });
        }
    }

    private boolean isLoadMore() {
        return nextLoadEnable && mData.size() >= pageSize;
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    /** A header or loading view, free of an earlier parent, as wide as the list. */
    private static View fullWidth(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnRecyclerViewItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public interface OnRecyclerViewItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position, BaseViewHolder viewHolder, int type);
    }

    /**
     * A click listener for a view inside a row (set through BaseViewHolder.setOnClickListener): reports the
     * click to the OnRecyclerViewItemChildClickListener with the row's position and the given type (0 when
     * none is given).
     */
    public class OnItemChildClickListener implements View.OnClickListener {

        private final int type;
        BaseViewHolder viewHolder;

        public OnItemChildClickListener() {
            this(0);
        }

        public OnItemChildClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewItemChildClickListener != null && viewHolder != null) {
                onRecyclerViewItemChildClickListener.onItemChildClick(BaseQuickAdapter.this, v,
                        viewHolder.getLayoutPosition() - headerCount(), viewHolder, type);
            }
        }
    }
}
