/*
 * Shows a list of Topic items in a RecyclerView, one row per item with a Fresco image, a title, a
 * view count and a comment count. onCreateViewHolder inflates a row and caches its four views in
 * the ViewHolder, and onBindViewHolder fills them from the Topic at the bound position. The
 * adapter works directly on the list passed to its constructor, which addDatas, clearDatas and
 * getDatas share. An optional click listener receives the row view and its current layout
 * position.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.dao.entity.Topic;

import java.util.List;

public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ViewHolder> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Null until setOnItemClickLitener is called; onBindViewHolder reads it at bind time, so a
     * listener set later reaches only rows bound after that.
     */
    private OnItemClickLitener mOnItemClickLitener;

    private LayoutInflater mInflater;
    /**
     * The caller's own list, not a copy; its size is the item count, so changes made through
     * getDatas appear once the adapter is notified.
     */
    private List<Topic> mDatas;

    public ArticleListAdapter(Context context, List<Topic> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_article_list_item, parent,
                false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Looking the views up once here lets onBindViewHolder reuse them on every recycled row
        // without further findViewById calls.
        viewHolder.mImg = (SimpleDraweeView) view
                .findViewById(R.id.article_list_item_img);
        viewHolder.titleTv = (TextView) view
                .findViewById(R.id.article_list_title_tv);
        viewHolder.viewedTv = (TextView) view
                .findViewById(R.id.article_list_viewed_tv);
        viewHolder.commentTv = (TextView) view
                .findViewById(R.id.article_list_comment_tv);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mImg.setImageURI(Uri.parse(mDatas.get(position).getListImage()));
        holder.titleTv.setText(mDatas.get(position).getTitle());
        // The label and count are joined directly, e.g. a view count of 12 shows as 阅读 12.
        holder.viewedTv.setText("阅读 "+mDatas.get(position).getViewCount());
        holder.commentTv.setText("评论 "+mDatas.get(position).getCommentCount());

        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is read at click time instead of the bound position, so
                    // the index stays current if rows have moved since binding.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });

        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView mImg;
        TextView titleTv;
        TextView viewedTv;
        TextView commentTv;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public void addDatas(List<Topic> items) {
        // Appends after the existing items, then redraws every row with notifyDataSetChanged.
        mDatas.addAll(items);
        notifyDataSetChanged();
        Log.e("addDatas", "-------addDatas");
    }

    public List<Topic> getDatas() {
        return mDatas;
    }

    public void clearDatas() {
        // Empties the shared list without notifying, so rows already on screen stay until a later
        // notify such as the one in addDatas.
        mDatas.clear();
    }

}
