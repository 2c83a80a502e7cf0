/*
 * Binds TopicVO items into article list rows through BaseQuickAdapter, filling the title image,
 * title, content, view count and a TagView of tags. A tap on a row's item layout goes through the
 * library's child-click forwarding to onItemChildClick, which opens ArticleDetailActivity for that
 * topic. A tap on a tag opens TagActivity for that tag, and both taps log an analytics event
 * through MobclickAgent.
 */
package com.syveza.medimage.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ArticleDetailActivity;
import com.syveza.medimage.activity.TagActivity;
import com.syveza.medimage.bean.vo.TopicVO;
import com.syveza.medimage.view.TagView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TopicAdapter extends BaseQuickAdapter<TopicVO> implements BaseQuickAdapter.OnRecyclerViewItemChildClickListener {

    public TopicAdapter(List<TopicVO> cardItems) {
        super(R.layout.adapter_article_list_item, cardItems);

        // Registers this adapter as the child-click listener, so clicks wired in convert come back
        // to onItemChildClick.
        setOnRecyclerViewItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final TopicVO topicVO) {
        SimpleDraweeView userHeaderImg = (SimpleDraweeView) baseViewHolder.getView(R.id.article_list_item_img);
        userHeaderImg.setImageURI(Uri.parse(topicVO.getTitleImage()));
        baseViewHolder.setText(R.id.article_list_title_tv, topicVO.getTitle());
        baseViewHolder.setText(R.id.article_list_content_tv, topicVO.getContent());
        // String concatenation turns the count into text for setText.
        baseViewHolder.setText(R.id.article_list_viewed_tv, (""+topicVO.getViewCount()));
        // The library's OnItemChildClickListener forwards the click, with the row position, to the
        // listener registered in the constructor.
        baseViewHolder.setOnClickListener(R.id.article_list_item_layout, new BaseQuickAdapter.OnItemChildClickListener());

        TagView tagView = (TagView) baseViewHolder.getView(R.id.article_item_tagview);
        tagView.setTag(topicVO.getTagList());
        // The listener captures the topicVO bound now. position indexes that topic's tag list,
        // whose tagId and name are passed along with from set to label.
        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {

                Intent intent = new Intent();
                intent.setClass(mContext, TagActivity.class);
                intent.putExtra("from", "label");
                intent.putExtra("tagId", topicVO.getTagList().get(position).getTagId());
                intent.putExtra("tagName", topicVO.getTagList().get(position).getName());
                mContext.startActivity(intent);
                MobclickAgent.onEvent(mContext, "searchTagArticle");
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i, BaseViewHolder baseViewHolder, int i1) {
        // i is the row position in mData; only the item layout id is handled, so other child
        // clicks do nothing.
        TopicVO topicVO = mData.get(i);
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.article_list_item_layout:
                intent.setClass(mContext, ArticleDetailActivity.class);
                intent.putExtra("topicId", topicVO.getUuid());
                intent.putExtra("topicTitle", topicVO.getTitle());
                mContext.startActivity(intent);
                MobclickAgent.onEvent(mContext, "topicDetail");
                break;
        }

    }
}
