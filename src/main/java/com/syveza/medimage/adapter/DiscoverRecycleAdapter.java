/*
 * Shows the same discover feed cards in a RecyclerView built on UltimateViewAdapter: first picture
 * at its own aspect ratio, text, optional source, a multi-picture marker and tags.
 * onCreateViewHolder builds item holders and onBindViewHolder fills them. When the library's
 * customHeaderView is set, every data index is one less than its adapter position. Tag taps go
 * through dealLabelTouch to TagActivity, and taps on the picture, text or source open
 * FeedDetailActivity; each logs an analytics event. The list passed in is kept and changed in
 * place by addDatas and clearDatas.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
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
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.view.TagView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DiscoverRecycleAdapter extends UltimateViewAdapter<DiscoverRecycleAdapter.DiscoverView> {

    private LayoutInflater mInflater;
    /**
     * Held strongly and used for every intent and analytics call.
     */
    private Context context;
    private List<FeedVO> datas;
    public DiscoverRecycleAdapter(Context context,List<FeedVO> datas){
        this.context = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(context.getApplicationContext());
    }
    @Override
    public int getAdapterItemCount() {
        // Counts only feed items, with no header view included.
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
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * Holders made here pass isItem false, so their child fields are never looked up and stay
     * null; the guard in onBindViewHolder skips the header position and positions past the data.
     */
    @Override
    public DiscoverView getViewHolder(View view) {
        return new DiscoverView(view,false);
    }

    @Override
    public DiscoverView onCreateViewHolder(ViewGroup viewGroup) {
        View v;
        v = mInflater.inflate(R.layout.sort_discover_item,viewGroup,false);
        return new DiscoverView(v,true);
    }

    @Override
    public void onBindViewHolder(DiscoverView viewHolder, final int position) {

        // Only positions that map to a feed are bound. With a header, positions 1 to size map to
        // indexes 0 to size-1 and position 0 is skipped; without one, positions 0 to size-1 map
        // directly. E.g. with a header and 3 feeds, position 3 binds index 2 and position 4 is
        // skipped.
        if (position < getItemCount() && (customHeaderView != null ? (position <= datas.size()) : (position < datas.size())) && (customHeaderView == null || position > 0))   {
            final FeedVO feedVO = datas.get((customHeaderView != null) ? position - 1 : position);
        //联网获取的ImageURI
        //TODO 这里如果直接获取可能会出错
        //设置ImageView的宽高比
        try{

            // Width over height, e.g. 1080 by 1920 gives 0.5625. If this throws, the exception is
            // printed and the view keeps its earlier ratio.
            double ratio = (double) feedVO.getImages().get
                    (0).getWidth()/(double)feedVO.getImages().get(0).getHeight();
            viewHolder.imageView.setAspectRatio((float) ratio);
        }catch (Exception e){
            e.printStackTrace();
        }
        // This read of the first picture is outside the try, so every feed needs at least one
        // picture.
        viewHolder.imageView.setImageURI(Uri.parse(feedVO.getImages().get(0).getPictureUrl()));
        viewHolder.contentView.setText(feedVO.getContent());
        try{
            if(feedVO.getSource() != null){
                viewHolder.sourceView.setVisibility(View.VISIBLE);
                viewHolder.sourceView.setText(feedVO.getSource().toString());
            }else{
                viewHolder.sourceView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if (feedVO.getImages().size() > 1) {
            viewHolder.multiView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.multiView.setVisibility(View.GONE);
        }

        viewHolder.tagView.setTag(feedVO.getTags());
        // Each bind replaces the tag listener so taps use this bind's feedVO; p is the index of
        // the tapped tag.
        viewHolder.tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int p) {
               dealLabelTouch(new Intent(),context,feedVO,p);
            }
        });
        // The listener gets the adapter position, which counts the header.
        MyClickListener listener = new MyClickListener(position,viewHolder);
        viewHolder.contentView.setOnClickListener(listener);
        viewHolder.sourceView.setOnClickListener(listener);
        viewHolder.imageView.setOnClickListener(listener);
        }
    }

    private class MyClickListener implements View.OnClickListener {
        private int position;
        private DiscoverView holder;
        public MyClickListener(int position, DiscoverView holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.discover_img:
                case R.id.discover_content:
                case R.id.discover_source:
                    intent.setClass(context, FeedDetailActivity.class);
                    // The UUID lookup subtracts the header offset, while feedIndex carries the raw
                    // adapter position, one above the list index when a header is set.
                    intent.putExtra("feeduuid", datas.get(customHeaderView != null ? position - 1 : position).getUuid());
                    intent.putExtra("currentItem", 0);
                    intent.putExtra("feedIndex", position);
                    MobclickAgent.onEvent(context,"viewFeedDetail");
                    context.startActivity(intent);
                    break;
            }
        }
    }
    /**
     * Starts TagActivity with the tapped tag's id and name and a from value of label, then logs
     * searchTagFeed.
     */
    private void dealLabelTouch(Intent intent,Context context,FeedVO feedVO,int i){
        intent.setClass(context, TagActivity.class);
        intent.putExtra("from", "label");
        intent.putExtra("tagId", feedVO.getTags().get(i).getTagId());
        intent.putExtra("tagName", feedVO.getTags().get(i).getName());
        context.startActivity(intent);
        MobclickAgent.onEvent(context,"searchTagFeed");
    }
    public void addDatas(List<FeedVO> feedVOs) {
        datas.addAll(feedVOs);
        notifyDataSetChanged();
    }

    public List<FeedVO> getDatas() {
        return datas;
    }

    /**
     * Clears without notifying; the view refreshes on the next addDatas.
     */
    public void clearDatas() {
        this.datas.clear();
    }

    public static class DiscoverView extends RecyclerView.ViewHolder{

        private SimpleDraweeView imageView;
        private ImageView multiView;
        private TextView contentView;
        private TextView sourceView;
        private TagView tagView;
        /**
         * Only item views look up their children; with isItem false every field stays null.
         */
        public DiscoverView(View convertView,boolean isItem) {
            super(convertView);
            if (isItem){
                imageView= (SimpleDraweeView) convertView.findViewById(R.id.discover_img);
                multiView=(ImageView) convertView.findViewById(R.id.discover_multimg);
                contentView = (TextView) convertView.findViewById(R.id.discover_content);
                sourceView = (TextView) convertView.findViewById(R.id.discover_source);
                tagView = (TagView) convertView.findViewById(R.id.discover_page_tagview);
            }
        }
    }
}
