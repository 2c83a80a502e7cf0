/*
 * Shows Topic title images in a plain RecyclerView and reports row taps through OnItemClickLitener
 * with the layout position. The adapter works on the caller's list in place: addDatas appends and
 * refreshes, clearDatas empties it, and getDatas hands back the same list.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.dao.entity.Topic;

import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ViewHolder> {

	private LayoutInflater mInflater;
	private List<Topic> mDatas;

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public ArticleAdapter(Context context, List<Topic> datas) {
		mInflater = LayoutInflater.from(context.getApplicationContext());
		mDatas = datas;
	}

	@Override
	public int getItemCount() {
		// The list must be non-null; there is no empty fallback here.
		return mDatas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		View view = mInflater.inflate(R.layout.adapter_article_recycleview, arg0, false);
		ViewHolder viewHolder = new ViewHolder(view);
		// The image view is looked up here rather than in the holder's constructor, so a
		// ViewHolder built any other way has a null mImg.
		viewHolder.mImg = (SimpleDraweeView) view.findViewById(R.id.article_bg);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, int i) {
		viewHolder.mImg.setImageURI(Uri.parse(mDatas.get(i).getTitleImage()));
		// 如果设置了回调，则设置点击事件
		if (mOnItemClickLitener != null) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = viewHolder.getLayoutPosition();
				   	mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
				}
			});

		}
	}

	public void addDatas(List<Topic> datas) {
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}

	public List<Topic> getDatas() {
		return mDatas;
	}

	public void clearDatas() {
		// No notify call follows, so the view keeps showing old rows until something such as
		// addDatas refreshes it.
		mDatas.clear();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
 
		SimpleDraweeView mImg;
 
		public ViewHolder(View arg0) {
			super(arg0);
		}

	}
}
