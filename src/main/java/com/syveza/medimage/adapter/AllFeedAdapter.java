/*
 * Binds FeedVO items into sort_discover_item rows through BaseQuickAdapter. Each row shows the
 * first image sized to its own proportions, the text, an optional source line, a badge when there
 * are several images, and the feed's tags. Tapping a tag opens TagActivity for that tag. Tapping
 * the row's parent view goes through the library's child-click path to onItemChildClick, which
 * opens FeedDetailActivity. Both taps also log an analytics event.
 */
package com.syveza.medimage.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.FeedDetailActivity;
import com.syveza.medimage.activity.TagActivity;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.view.TagView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AllFeedAdapter extends
        BaseQuickAdapter<FeedVO> implements BaseQuickAdapter.OnRecyclerViewItemChildClickListener {
    public AllFeedAdapter(List<FeedVO> data) {
        super(R.layout.sort_discover_item, data);
        // Registers this adapter as its own child-click listener, so the parent-view listener set
        // in convert reaches onItemChildClick.
        setOnRecyclerViewItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final FeedVO feedVO) {
        SimpleDraweeView imageView = baseViewHolder.getView(R.id.discover_img);
        final TagView tagView = baseViewHolder.getView(R.id.discover_page_tagview);
        try {
            // The width is cast to double before dividing, so 800 by 600 gives 1.333 instead of
            // integer 1. Any exception, such as a missing image or size, is printed and the view
            // keeps whatever ratio it already had.
            double real_aspect_ratio = (double)feedVO.getImages().get(0).getWidth().intValue()/feedVO.getImages().get(0).getHeight().intValue();
            imageView.setAspectRatio((float)real_aspect_ratio);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageView.setImageURI(Uri.parse(feedVO.getImages().get(0).getPictureUrl()));
        baseViewHolder.setText(R.id.discover_content, feedVO.getContent());
        try {
            if (feedVO.getSource() != null) {
                baseViewHolder.setVisible(R.id.discover_source, true);
                baseViewHolder.setText(R.id.discover_source, feedVO.getSource().toString());
            } else {
                baseViewHolder.setVisible(R.id.discover_source, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The multi-image badge shows only when the feed has more than one image, and is hidden
        // otherwise so recycled rows drop it.
        if (feedVO.getImages().size() > 1) {
            baseViewHolder.setVisible(R.id.discover_multimg, true);
        } else {
            baseViewHolder.setVisible(R.id.discover_multimg, false);
        }
        // The position later passed back by TagView indexes feedVO.getTags(), the same list handed
        // over here.
        tagView.setTag(feedVO.getTags());
        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {

            @Override
            public void onTagClick(int position) {
                Intent intent = new Intent();
                intent.setClass(mContext, TagActivity.class);
                intent.putExtra("from", "label");
                intent.putExtra("tagId", feedVO.getTags().get(position).getTagId());
                intent.putExtra("tagName", feedVO.getTags().get(position).getName());
                mContext.startActivity(intent);
                MobclickAgent.onEvent(mContext, "searchTagFeed");
            }
        });
        // The library-provided listener hands the tap to the child-click listener registered in
        // the constructor, which is onItemChildClick.
        baseViewHolder.setOnClickListener(R.id.discover_all_feed_parent, new OnItemChildClickListener());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position, BaseViewHolder baseViewHolder, int type) {
        // Position indexes mData directly; the feed is passed on as its uuid plus this index, with
        // currentItem fixed at 0.
        FeedVO tempFeedVO = mData.get(position);
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.discover_all_feed_parent:
                intent.setClass(mContext, FeedDetailActivity.class);
                intent.putExtra("feeduuid", tempFeedVO.getUuid());
                intent.putExtra("currentItem", 0);
                intent.putExtra("feedIndex", position);
                MobclickAgent.onEvent(mContext, "viewFeedDetail");
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
