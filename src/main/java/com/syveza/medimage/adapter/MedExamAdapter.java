/*
 * Shows medical exam items in a BaseQuickAdapter list, each with a title image, title, content, a
 * category line from a formatted string resource, and a view count. The constructor registers the
 * adapter as its own child-click listener. convert hooks the whole item layout to the library's
 * child-click listener, so a tap reaches onItemChildClick. That handler opens the detail screen
 * with the item's uuid and logs an event.
 */
package com.syveza.medimage.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.MedicalExamDetailActivity;
import com.syveza.medimage.bean.vo.MedTestVO;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MedExamAdapter extends BaseQuickAdapter<MedTestVO> implements
		BaseQuickAdapter.OnRecyclerViewItemChildClickListener {

	public MedExamAdapter(List<MedTestVO> list) {
		super(R.layout.item_medical_layout, list);
		setOnRecyclerViewItemChildClickListener(this);
	}

	@Override
	protected void convert(BaseViewHolder holder, MedTestVO item) {
		SimpleDraweeView medicalImage = (SimpleDraweeView) holder.getView(R.id.item_medical_image);
		Uri uri = Uri.parse(item.getTitleImage());
		medicalImage.setImageURI(uri);
		holder.setText(R.id.item_medical_title, item.getTitle());
		holder.setText(R.id.item_medical_content, item.getContent());
		holder.setText(
				R.id.item_medical_source,
				String.format(mContext.getString(R.string.medical_source),
						item.getCategoryText()));
		// Concatenating with "" turns the count into a string for the text setter.
		holder.setText(R.id.item_medical_read, "" + item.getViewCount());
		holder.setOnClickListener(R.id.medical_item_layout,
				new OnItemChildClickListener());
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view,
			int position, BaseViewHolder baseViewHolder, int id) {
		// The position given by the library indexes the data list directly.
		MedTestVO medTestVO = mData.get(position);
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.medical_item_layout:
			intent.setClass(mContext, MedicalExamDetailActivity.class);
			intent.putExtra("medicalId", medTestVO.getUuid());
			mContext.startActivity(intent);
			MobclickAgent.onEvent(mContext, "medicalDetail");
			break;
		// Clicks on any other child id do nothing.
		default:
			break;
		}
	}
}
