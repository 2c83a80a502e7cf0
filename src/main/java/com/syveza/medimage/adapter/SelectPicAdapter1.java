package com.syveza.medimage.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.SelectPicActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectPicAdapter1 extends BaseAdapter {

    private Context context;
    private List<String> mDatas;
    private boolean isFromMainPage;

    /**
     * The handler ignores the message code and always empties the list, refreshes, and sets
     * SelectPicActivity.mAdapter to null, so the context passed in must be a SelectPicActivity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mDatas.clear();
            notifyDataSetChanged();
            ((SelectPicActivity) context).mAdapter = null;

        }
    };

	private LinearLayout.LayoutParams params;
	private int divider;
	private int width;
	private int height;
	private AbsListView.LayoutParams parentParams;

    public SelectPicAdapter1(Context context, Map<String, List<String>> mImgs, boolean isFromMainPage) {
        this.context = context;
        mDatas = new ArrayList<>();
        this.isFromMainPage = isFromMainPage;
        Set<String> keys = mImgs.keySet();
        for (String key : keys) {
            List<String> list = mImgs.get(key);
            for (String path : list) {
                mDatas.add("file://" + key + "/" + path);

            }
        }
        if (isFromMainPage) {

            // Inserting at index 0 makes the camera the first cell and moves every photo down one
            // position.
            mDatas.add(0, "drawable://" + R.mipmap.camera);

        }
        
        int screenWidth=context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        divider =(int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				3,
				context.getApplicationContext().getResources()
				.getDisplayMetrics());
		// Two dividers separate three columns. For example, a 1080 px screen with a 9 px divider
		// gives width (1080 - 18) / 3 = 354 and height 363.
		width = (screenWidth - divider
				* 2) / 3;
		height = width
				+ divider ;
        parentParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
        params = new LinearLayout.LayoutParams(width,height);
		params.topMargin = divider;

    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public String getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
		if (convertView == null){
			convertView = new LinearLayout(context);
			convertView.setLayoutParams(parentParams);
			((LinearLayout) convertView).setOrientation(LinearLayout.VERTICAL);
			final SimpleDraweeView picture = new SimpleDraweeView(context);
			picture.setLayoutParams(params);
			picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
			((LinearLayout) convertView).addView(picture);
			holder = new ViewHolder();
			holder.picture = picture;
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Recycled cells keep their holder, so each bind must set the image again from the URI at
		// this position.
		holder.picture.setImageURI(Uri.parse(getItem(position)));
		return convertView;
    }


    /**
     * 在handler中清空
     */
    public void clearDatas() {
        // Clearing happens 500 ms later, not now, and getCount keeps its old value until the
        // handler runs.
        handler.sendEmptyMessageDelayed(291, 500);
    }

    private static class ViewHolder {
		SimpleDraweeView picture;
	}

}
