/*
 * Shows articles in an UltimateRecyclerView under a header, using the same position rules as the
 * by-tag list: with customHeaderView set, position p shows mDatas[p - 1]. The header joins the
 * names of a supplied tag list into one line. Articles whose uuid is "empty" get their own view
 * type. Tag taps open TagActivity and log an analytics event, and row taps go to the registered
 * OnItemClickLitener. clearDatas empties both the article list and the tag list.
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

public class ArticleListUltAdapter extends UltimateViewAdapter<ArticleListUltAdapter.ArticleListHolder> {
	private LayoutInflater mInflater;
	private Context context;

	private List<TopicVO> mDatas;

	/**
	 * The caller's tag list, shown in the header. addTagDatas and clearDatas change it in place.
	 */
	private List<Tag> userTopicTag;
	private static final int ARTICLETYPE=6;
	/**
	 * View type for placeholder articles whose uuid is "empty".
	 */
	private static final int NULLTYPE=7;

	public ArticleListUltAdapter(Context context, List<TopicVO> datas,List<Tag> userTopicTag) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context.getApplicationContext());
		mDatas = datas;
		this.userTopicTag=userTopicTag;
	}
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
	{
		this.mOnItemClickLitener = mOnItemClickLitener;
	}


	@Override
	public int getItemViewType(int position) {
		// Same test as onBindViewHolder: only positions that map to an article are checked, and
		// the header and positions past the end fall through to the base type.
		if(position < getItemCount() && (customHeaderView != null ? position <= mDatas.size() : position < mDatas.size()) && (customHeaderView == null || position > 0))
		{
			final TopicVO topicVO = mDatas.get(customHeaderView != null ? position - 1 : position);
			// Calls equals on the uuid itself, so every article reaching here needs a non-null
			// uuid.
			if(topicVO.getUuid().equals("empty"))
				return NULLTYPE;
			return super.getItemViewType(position);
		}
		return super.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_header_layout, parent, false);
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
		TextView tv = (TextView) holder.itemView.findViewById(R.id.article_header_tag_tv);
		// With a null or empty tag list, the header text stays as inflated.
		if(userTopicTag!=null&&userTopicTag.size()>0){
			StringBuilder tagStringBuilder=new StringBuilder();
			for (Tag tag :userTopicTag){
				tagStringBuilder.append(tag.getName()+"、");
			}
			// Drops the trailing separator, e.g. tags A and B build "A、B、" and show "A、B".
			tv.setText(tagStringBuilder.toString().substring(0,tagStringBuilder.toString().length()-1));
		}
	}

	@Override
	public int getAdapterItemCount() {
		return mDatas.size();
	}

	@Override
	public long generateHeaderId(int position) {
		return 0;
	}

	//重写的自定义的ViewHolder
	@Override
	public ArticleListHolder getViewHolder(View view) {
		// Holders built here pass isItem false, so their view fields stay null.
		return new ArticleListHolder(view,false);
	}

	@Override
	public ArticleListHolder onCreateViewHolder(ViewGroup parent) {
		View v = mInflater.inflate(R.layout.adapter_article_list_item, parent,false);
		// Item rows are inflated from the same layout as the by-tag list.
		return new ArticleListHolder(v,true);
	}

	@Override
	public void onBindViewHolder(final ArticleListHolder viewHolder, int position) {

		// 仅绑定数据项，跳过头部和越界位置
		if (position < getItemCount() && (customHeaderView != null ? position <= mDatas.size() : position < mDatas.size()) && (customHeaderView == null || position > 0)) {
			final TopicVO topicVO = mDatas.get(customHeaderView != null ? position - 1 : position);
			viewHolder.mImg.setImageURI(Uri.parse(topicVO.getTitleImage()));
			viewHolder.titleTv.setText(topicVO.getTitle());
			viewHolder.contentTv.setText(topicVO.getContent());

			viewHolder.viewedTv.setText(topicVO.getViewCount() + "");
			// The index passed to onTagClick refers to this tag list.
			viewHolder.tagView.setTag(topicVO.getTagList());

			viewHolder.tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
				@Override
				public void onTagClick(int position) {
					Intent intent = new Intent();
					intent.setClass(context, TagActivity.class);
					intent.putExtra("from", "label");
					// Here position is the tapped tag's index, not the row's.
					intent.putExtra("tagId", topicVO.getTagList().get(position).getTagId());
					intent.putExtra("tagName", topicVO.getTagList().get(position).getName());
					context.startActivity(intent);

					MobclickAgent.onEvent(context, "searchTagArticle");
				}
			});


			//设置点击事件
			if (mOnItemClickLitener != null) {
				viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Taken at click time and includes the header, so the first article
						// reports 1 when a header exists.
						int pos = viewHolder.getLayoutPosition();
						mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
					}
				});
			}
		}
	}



	public void addDatas(List<TopicVO> datas) {
		// Appends to the caller's list and redraws everything.
		mDatas.addAll(datas);
		this.notifyDataSetChanged();
	}
	/**
	 * Redraws the whole list so the header picks up the added tag names.
	 */
	public void addTagDatas(List<Tag> datas){
		userTopicTag.addAll(datas);
		this.notifyDataSetChanged();
	}
	public List<TopicVO> getDatas(){
		// Returns the backing list itself.
		return mDatas;
	}
	public void clearArticleDatas()
	{
		mDatas.clear();
	}
	public void insert(List<TopicVO> list, int startposition, int endposition)
	{
		mDatas.addAll(list);
		// The start is shifted past the header. With a header, start 10 and end 20 notify 10 rows
		// starting at 11.
		notifyItemRangeInserted(customHeaderView != null ? startposition + 1 : startposition, endposition - startposition);
	}
	public void clearDatas(){
		mDatas.clear();
		// Clears both lists without a notify call.
		userTopicTag.clear();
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
			if(isItem){
				mImg = (SimpleDraweeView) view.findViewById(R.id.article_list_item_img);
				titleTv = (TextView) view.findViewById(R.id.article_list_title_tv);
				contentTv = (TextView) view.findViewById(R.id.article_list_content_tv);
				viewedTv = (TextView) view.findViewById(R.id.article_list_viewed_tv);
				tagView= (TagView) view.findViewById(R.id.article_item_tagview);

			}
		}

	}

}
