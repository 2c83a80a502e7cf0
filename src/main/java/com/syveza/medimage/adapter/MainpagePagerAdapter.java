/*
 * Pages through a feed's pictures. Each page holds a MarkLayout sized to the screen width under a
 * height cap, with the picture loaded from its URL plus "/600.jpg". When from is 1, a tap opens
 * the tagged image viewer with the whole picture list and the index. Otherwise it opens the feed
 * detail screen. The page count is fixed when the adapter is built, so later changes to the list
 * are not reflected.
 */
package com.syveza.medimage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.FeedDetailActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.gallery.customview.MarkLayout;
import com.syveza.medimage.gallery.ui.ImageWithTagActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainpagePagerAdapter extends PagerAdapter{

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<FeedPicture> datas;
	private int size;
	private int from;
	private int feedIndex;
	private int maxHeight;
	public MainpagePagerAdapter(Context context, List<FeedPicture> datas, 
			int from, int feedIndex, int maxHeight){
		this.context = context;
		this.inflater = LayoutInflater.from(context.getApplicationContext());
		// Throws ClassCastException unless the caller passes an ArrayList, since the field's type
		// requires one.
		this.datas = (ArrayList<FeedPicture>) datas;
		// Captured once; getCount keeps returning this value even if the list grows or shrinks.
		this.size = datas.size();
		this.from = from;
		this.feedIndex = feedIndex;
		this.maxHeight = maxHeight;
	}
	
	@Override
	public int getCount() {
		return size;
	}

	@Override
	public boolean isViewFromObject(View view, Object arg1) {
		// Each page's key object is its own root view, as instantiateItem returns it.
		return view == arg1;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position){
		View rootView = inflater.inflate(R.layout.page_item, null);
		SimpleDraweeView pageImage = (SimpleDraweeView)rootView.findViewById(R.id.page_image);
		MarkLayout markLayout = (MarkLayout)rootView.findViewById(R.id.marklayout_item);
		if(from == 1){
			rootView.findViewById(R.id.marklayout_item).setOnClickListener(new MyOnclickListener(position));
			markLayout.setOnClickListener(new MyOnclickListener(position));
		}
		else
		{
			rootView.findViewById(R.id.marklayout_item).setOnClickListener(new MyOnclickListener2(position));
			markLayout.setOnClickListener(new MyOnclickListener2(position));
		}
		int maxHeight = this.maxHeight;
		int width = MedimageApplication.mWidth;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)markLayout.getLayoutParams();
		// Scales the height to the screen width. E.g. width 1080 and a 800x1200 picture give 1620;
		// with a cap of 1000, the width becomes 1000*800/1200 = 666 and the height 1000. Integer
		// division truncates, and a stored width or height of zero throws ArithmeticException.
		int mHeight = width * datas.get(position).getHeight() / datas.get(position).getWidth();
		if(mHeight > this.maxHeight)
		{
			width = maxHeight * datas.get(position).getWidth() / datas.get(position).getHeight();
			mHeight = maxHeight;
			lp.height = maxHeight;
			lp.width = width;
		}
		else
		{
			lp.height = mHeight;
			lp.width = width;
		}
		markLayout.setLayoutParams(lp);
		// Receives the final sizes so the layout matches the params just set.
		markLayout.setImage(datas.get(position), width, mHeight);
		Uri uri = Uri.parse(datas.get(position).getPictureUrl() + "/600.jpg");
		pageImage.setImageURI(uri);
		container.addView(rootView);
		return rootView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the root view that instantiateItem added, so removing it undoes that add.
		container.removeView((View) object);
	}
	
	/**
	 * Each page gets its own listener fixed to its position.
	 */
	private class MyOnclickListener implements View.OnClickListener{

		private int position;
		public MyOnclickListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, ImageWithTagActivity.class);
			intent.putExtra("index", position);
			// The whole picture list goes along, so the viewer can page from the tapped index.
			intent.putExtra("urls", datas);
			context.startActivity(intent);
			((Activity)context).overridePendingTransition(R.anim.zoon_enter, R.anim.unchanged);
		}
		
	}
	
	private class MyOnclickListener2 implements View.OnClickListener{

		private int position;
		public MyOnclickListener2(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, FeedDetailActivity.class);
			// Opens the feed detail for the tapped picture's feed, with the picture's index and
			// the feedIndex given to the constructor.
			intent.putExtra("feeduuid", datas.get(position).getFeedUuid());
			intent.putExtra("currentItem", position);
			intent.putExtra("feedIndex", feedIndex);
			MobclickAgent.onEvent(context, "viewFeedDetail");
			context.startActivity(intent);
		}
		
	}
}
