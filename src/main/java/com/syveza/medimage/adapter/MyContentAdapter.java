/*
 * Fills a list with one image cell per feed item and keeps each cell's views in a ViewHolder
 * stored as the view's tag, so recycled views skip inflation and lookups. Each cell loads the
 * feed's first picture URL with "/202.jpg" appended. A lock icon shows on the user's own anonymous
 * posts.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.vo.FeedVO;

import java.util.List;

/**
 * 我的内容的图片cell Adapter
 */
public class MyContentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Sizes the cells: each image is made width/3 tall, so a width of 1080 gives 360.
	 */
	private int width;
	private List<FeedVO> list;
	private LayoutInflater inflater;


	public MyContentAdapter(Context context, List<FeedVO> list, int width) {
		this.context = context;
		this.inflater = LayoutInflater.from(context.getApplicationContext());
		this.list = list;
		this.width = width;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public FeedVO getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) { // 将xml布局转化为view对象
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mycontent_item, null);// 绑定视图

			// 容器中的组件
			viewHolder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.mycontent_img);
			viewHolder.lockImg = (ImageView) convertView.findViewById(R.id.mycontent_lock_img);


			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewHolder.imageView
					.getLayoutParams(); // 取图片控件当前的布局参数
			// Set only when a view is first inflated; recycled views keep the height they were
			// given.
			linearParams.height = width / 3;// 控件的高设为宽度的三分之一
			viewHolder.imageView.setLayoutParams(linearParams); // 应用设置好的布局参数
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The lock shows only for the user's own posts with anonymity byte 1. The else branch
		// hides it again on recycled views.
		if(list.get(position).getIsOwn()&&list.get(position).getIsAnonymity()==(byte) 1){
			viewHolder.lockImg.setVisibility(View.VISIBLE);
		}else {
			viewHolder.lockImg.setVisibility(View.GONE);
		}
		// Each feed must have at least one image, since get(0) is read without a check.
		Uri uri = Uri.parse(getItem(position).getImages().get(0).getPictureUrl() + "/202.jpg");
		viewHolder.imageView.setImageURI(uri);

		return convertView;
	}

	private static class ViewHolder {
		private SimpleDraweeView imageView;
		private ImageView lockImg;
	}

	/**
	 * Empties the list without notifying the view.
	 */
	public void clearData() {
		this.list.clear();
	}

	public void addDatas(List<FeedVO> datas) {
		this.list.addAll(datas);
		notifyDataSetChanged();
	}

}
