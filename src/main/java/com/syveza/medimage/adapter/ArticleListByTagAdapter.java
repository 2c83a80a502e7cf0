/*
 * Shows a list of articles in an UltimateRecyclerView, with an optional header row ahead of them.
 * Each row shows the article's image, title, view count, summary and tags. Positions are read
 * through the header offset, so when customHeaderView is set, adapter position 0 is the header and
 * position p shows mDatas[p - 1]. Tapping a tag opens TagActivity for that tag and logs an
 * analytics event. Tapping the row calls the registered OnItemClickLitener with the row's layout
 * position.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.TagActivity;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.vo.TopicVO;
import com.syveza.medimage.view.TagView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ArticleListByTagAdapter extends UltimateViewAdapter<ArticleListByTagAdapter.ArticleListHolder> {
	private LayoutInflater mInflater;
	private Context context;
	
	private List<TopicVO> mDatas;

	/**
	 * Keeps datas by reference, so addDatas, insert and the clear methods change the caller's own
	 * list. The inflater uses the application context, while the stored context is the one that
	 * later starts TagActivity.
	 */
	public ArticleListByTagAdapter(Context context, List<TopicVO> datas) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context.getApplicationContext());
		mDatas = datas;
	}
	/**
	 * A row only gets a click handler if a listener is already set when that row is bound.
	 */
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
	{
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_header_layout, parent, false);
		return new RecyclerView.ViewHolder(view) {
		};
	}

	/**
	 * Leaves the header exactly as inflated from article_header_layout; nothing in it depends on
	 * the data.
	 */
	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
	}

	@Override
	public int getAdapterItemCount() {
		// Counts articles only, without the header row; the bind code shifts positions by one when
		// a header is present.
		return mDatas.size();
	}

	@Override
	public long generateHeaderId(int position) {
		return -1;
	}

	//重写的自定义的ViewHolder
	@Override
	public ArticleListHolder getViewHolder(View view) {
		// Holders built here pass isItem false, so they skip the view lookups and their fields
		// stay null.
		return new ArticleListHolder(view,false);
	}

	@Override
	public ArticleListHolder onCreateViewHolder(ViewGroup parent) {
		View v = mInflater.inflate(R.layout.adapter_article_list_item, parent,false);
		return new ArticleListHolder(v,true);
	}

	@Override
	public void onBindViewHolder(final ArticleListHolder viewHolder, int position) {

		// 仅绑定数据项，跳过头部和越界位置
		if (position < getItemCount() && (customHeaderView != null ? position <= mDatas.size() : position < mDatas.size()) && (customHeaderView == null || position > 0)) {
			// Converts the adapter position to a list index, e.g. position 1 with a header reads
			// mDatas[0].
			final TopicVO topicVO = mDatas.get(customHeaderView != null ? position - 1 : position);

			viewHolder.mImg.setImageURI(Uri.parse(topicVO.getTitleImage()));
			viewHolder.titleTv.setText(topicVO.getTitle());
			// Concatenating with an empty string turns the count into text.
			viewHolder.viewedTv.setText(topicVO.getViewCount()+"");
			viewHolder.contentTv.setText(topicVO.getContent());
			// The position later passed to onTagClick indexes into this same tag list.
			viewHolder.tagView.setTag(topicVO.getTagList());

			viewHolder.tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
				@Override
				public void onTagClick(int position) {
					Intent intent=new Intent();
					intent.setClass(context, TagActivity.class);
					intent.putExtra("from", "label");
					// Inside this listener, position is the tapped tag's index within the
					// article's tag list, not the row position.
					intent.putExtra("tagId",topicVO.getTagList().get(position).getTagId());
					intent.putExtra("tagName",topicVO.getTagList().get(position).getName());
					context.startActivity(intent);

					MobclickAgent.onEvent(context, "searchTagArticle");
				}
			});

			//设置点击事件
			if(mOnItemClickLitener != null)
			{
				viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Read at click time, so it includes the header. With a header, the first
						// article reports 1, and callers indexing getDatas() must subtract one.
						int pos = viewHolder.getLayoutPosition();
						mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
					}
				});
			}
		}

	}

	//添加数据
	public void addDatas(List<TopicVO> datas) {
		// Appends at the end and redraws the whole list.
		mDatas.addAll(datas);
		this.notifyDataSetChanged();
	}
	/**
	 * Returns the backing list itself, not a copy.
	 */
	public List<TopicVO> getDatas(){
		return mDatas;
	}
	public void clearArticleDatas()
	{
		// Empties the shared list without any notify call.
		mDatas.clear();
	}
	public void insert(List<TopicVO> list, int startposition, int endposition)
	{
		mDatas.addAll(list);
		// The range start is shifted past the header. For example, with a header, start 10 and end
		// 20, this notifies 10 rows starting at 11.
		notifyItemRangeInserted(customHeaderView != null ? startposition + 1 : startposition, endposition - startposition);
	}
	public void clearDatas(){
		mDatas.clear();
	}
	//==========点击后会回调的接口==============================
	public interface OnItemClickLitener
	{
		void onItemClick(View view, int position);
	}
	private OnItemClickLitener mOnItemClickLitener;
	public class ArticleListHolder extends UltimateRecyclerviewViewHolder
	{
		private SimpleDraweeView mImg;
		private TextView titleTv;
		private TextView contentTv;
		private TextView viewedTv;
		private TagView tagView;


		public ArticleListHolder(View view,boolean isItem)
		{
			super(view);
			// Header-type holders pass false and keep null fields.
			if(isItem) {
				mImg = (SimpleDraweeView) view.findViewById(R.id.article_list_item_img);
				titleTv = (TextView) view.findViewById(R.id.article_list_title_tv);
				viewedTv = (TextView) view.findViewById(R.id.article_list_viewed_tv);
				contentTv = (TextView) view.findViewById(R.id.article_list_content_tv);
				tagView= (TagView) view.findViewById(R.id.article_item_tagview);
			}
		}
	}

}
