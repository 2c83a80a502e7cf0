/*
 * Binds FeedVO cards into a staggered-grid RecyclerView built on UltimateViewAdapter. Each card
 * shows the first image at that image's aspect ratio, the content text, an optional source line, a
 * marker when the feed has more than one image, and its tags. When customHeaderView is set,
 * adapter position 0 is the header, so binding and click handling both read datas at position
 * minus one. Tapping the image, content or source opens FeedDetailActivity, tapping a tag opens
 * TagActivity, and each tap logs a MobclickAgent event. The list is the caller's own reference:
 * addDatas appends and notifies, while clearDatas only empties it.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.FeedDetailActivity;
import com.syveza.medimage.activity.TagActivity;
import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.view.TagView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class StaggerWithHeaderAdapter extends UltimateViewAdapter<StaggerWithHeaderAdapter.DiscoverView> {

    private Context context;
    private List<FeedVO> datas;
    private LayoutInflater mInflater;


    public StaggerWithHeaderAdapter(Context context, List<FeedVO> datas) {
        this.context = context;
        // The list is kept by reference, so changes the caller makes to it show up in
        // getAdapterItemCount.
        this.datas = datas;
        mInflater = LayoutInflater.from(context.getApplicationContext());
    }


    @Override
    public int getAdapterItemCount() {
        return datas.size();
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }


    @Override
    public StaggerWithHeaderAdapter.DiscoverView getViewHolder(View view) {
        // The false flag skips the findViewById lookups, so every child field of this holder stays
        // null.
        return new StaggerWithHeaderAdapter.DiscoverView(view, false);
    }


    @Override
    public StaggerWithHeaderAdapter.DiscoverView onCreateViewHolder(ViewGroup viewGroup) {
        View v = mInflater.inflate(R.layout.sort_discover_item, viewGroup, false);

        return new StaggerWithHeaderAdapter.DiscoverView(v, true);
    }

    @Override
    public void onBindViewHolder(StaggerWithHeaderAdapter.DiscoverView viewHolder, int position) {
        // These guards drop positions outside the data. With a header, data sits at positions
        // 1..size and 0 is the header. Without one, data sits at 0..size-1. For example, with a
        // header and 10 feeds, positions 1 through 10 map to datas[0] through datas[9].
        if (position >= getItemCount()) return; //footer
        if (customHeaderView != null) {
            if (position > datas.size()) return; //may have footer or header
        } else {
            if (position >= datas.size()) return; //may have footer
        }
        if (customHeaderView != null && position <= 0) return; //header
        final FeedVO feedVO;
        if (customHeaderView != null)
            feedVO = datas.get(position - 1);
        else
            feedVO = datas.get(position);


        try {
            // The ratio is the first image's width over its height, so 600 x 900 gives about
            // 0.667. Any exception is printed, and the view keeps whatever ratio it had before.
            double k = ((double) feedVO.getImages().get(0).getWidth()) / (double) feedVO.getImages().get(0).getHeight();
            viewHolder.imageView.setAspectRatio((float) k);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.imageView.setImageURI(Uri.parse(feedVO.getImages().get(0).getPictureUrl()));
        viewHolder.contentView.setText(feedVO.getContent());
        try {
            // Hiding the source with GONE instead of INVISIBLE lets the card collapse the empty
            // line.
            if (feedVO.getSource() != null) {
                viewHolder.sourceView.setVisibility(View.VISIBLE);
                viewHolder.sourceView.setText(feedVO.getSource().toString());
            } else {
                viewHolder.sourceView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The marker appears only when the feed has two or more images.
        if (feedVO.getImages().size() > 1) {
            viewHolder.multiView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.multiView.setVisibility(View.GONE);
        }

        viewHolder.tagView.setTag(feedVO.getTags());

        // The tag listener captures this bind's feedVO and uses the clicked tag index to read the
        // tag's id and name.
        viewHolder.tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                Intent intent = new Intent();
                intent.setClass(context, TagActivity.class);
                intent.putExtra("from", "label");
                intent.putExtra("tagId",
                        feedVO.getTags().get(position).getTagId());
                intent.putExtra("tagName",
                        feedVO.getTags().get(position).getName());
                context.startActivity(intent);
                MobclickAgent.onEvent(context,"searchTagFeed");
            }
        });

        // A single listener serves all three views and holds the adapter position from this bind,
        // not the position of a later rebind.
        MyClickListener myClickListener = new MyClickListener(position, viewHolder);
        viewHolder.contentView.setOnClickListener(myClickListener);
        viewHolder.sourceView.setOnClickListener(myClickListener);
        viewHolder.imageView.setOnClickListener(myClickListener);

    }


    @Override
    public void onViewAttachedToWindow(StaggerWithHeaderAdapter.DiscoverView holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only the holder at layout position 0 spans every column. Other item holders are reset to
        // a single column, because a recycled holder may still carry the full-span flag.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams && holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            p.setFullSpan(true);
        } else if (lp instanceof StaggeredGridLayoutManager.LayoutParams && holder.imageView != null) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(false);
        }
    }

    public static class DiscoverView extends RecyclerView.ViewHolder {

        private SimpleDraweeView imageView;
        private ImageView multiView;
        private TextView contentView;
        private TextView sourceView;
        private TagView tagView;

        public DiscoverView(View convertView, boolean itemType) {
            super(convertView);
            if (itemType) {
                imageView = (SimpleDraweeView) convertView.findViewById(R.id.discover_img);
                multiView = (ImageView) convertView.findViewById(R.id.discover_multimg);
                contentView = (TextView) convertView.findViewById(R.id.discover_content);
                sourceView = (TextView) convertView.findViewById(R.id.discover_source);
                tagView =(TagView) convertView.findViewById(R.id.discover_page_tagview);
            }


        }


    }


    private class MyClickListener implements View.OnClickListener {

        private int position;
        private StaggerWithHeaderAdapter.DiscoverView holder;

        public MyClickListener(int position, StaggerWithHeaderAdapter.DiscoverView holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.discover_img:
                case R.id.discover_content:
                case R.id.discover_source:
                    intent.setClass(context, FeedDetailActivity.class);
                    // The uuid index follows the same header offset as onBindViewHolder, while
                    // feedIndex receives the raw adapter position.
                    intent.putExtra("feeduuid", datas.get(customHeaderView != null ? position - 1 : position).getUuid());
                    intent.putExtra("currentItem", 0);
                    intent.putExtra("feedIndex", position);
                    MobclickAgent.onEvent(context, "viewFeedDetail");
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Fills the given intent with the target and extras for the tag at index, starts TagActivity,
     * and logs the same event as the inline tag listener.
     */
    private void dealLabelTouch(Intent intent, Context context, FeedVO feedVO, int index) {
        intent.setClass(context, TagActivity.class);
        intent.putExtra("from", "label");
        intent.putExtra("tagId",
                feedVO.getTags().get(index).getTagId());
        intent.putExtra("tagName",
                feedVO.getTags().get(index).getName());
        context.startActivity(intent);
        MobclickAgent.onEvent(context,"searchTagFeed");
    }

    public void addDatas(List<FeedVO> datas) {
        // Appends to the shared list, then calls notifyDataSetChanged, which rebinds every visible
        // card.
        this.datas.addAll(datas);
        Log.e("notifyDataSetChanged", "notifyDataSetChanged");
        notifyDataSetChanged();

    }

    public List<FeedVO> getDatas() {
        // Returns the live list, so changes made by callers affect the adapter directly.
        return datas;
    }

    public void clearDatas() {
        // No notify call follows, so the caller must notify for the RecyclerView to show the empty
        // list.
        datas.clear();
    }

}
