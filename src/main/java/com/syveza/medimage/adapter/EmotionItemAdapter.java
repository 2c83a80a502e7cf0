/*
 * Shows a list of emotions, each row holding an image loaded through Fresco and the emotion's
 * name. getView reuses a recycled row by reading the holder stored in its tag. It builds an image
 * request scaled to the screen density and hands the drawee's previous controller to the new one.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.Emotion;

import java.util.List;

public class EmotionItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<Emotion> emotionList;

	public EmotionItemAdapter(Context context, List<Emotion> emotionList) {
		this.mContext = context;
		this.emotionList = emotionList;
	}

	@Override
	public int getCount() {
		return emotionList.size();
	}

	@Override
	public Emotion getItem(int position) {
		return emotionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmotionHolder viewHolder;
		// A null convertView means there is no recycled row, so one is inflated and its child
		// lookups are cached in a holder on the tag; later reuse then skips findViewById.
		if (convertView == null) {
			viewHolder = new EmotionHolder();
			convertView = LayoutInflater.from(mContext.getApplicationContext())
					.inflate(R.layout.item, null);
			viewHolder.emotionImg = (SimpleDraweeView) convertView
					.findViewById(R.id.emotion_img);
			viewHolder.emotionTv = (TextView) convertView
					.findViewById(R.id.emotion_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (EmotionHolder) convertView.getTag();
		}
		// Asks the pipeline to decode near 70 times the density per side, e.g. density 3.0 gives
		// 210 by 210 pixels, instead of at the image's full size.
		ImageRequest request = ImageRequestBuilder
				.newBuilderWithSource(Uri.parse(emotionList.get(position)
						.getEmotionUrl()))
				.setResizeOptions(
						new ResizeOptions(
								(int) (70 * MedimageApplication.mDensity),
								(int) (70 * MedimageApplication.mDensity)))
				.build();

		// Passing the recycled view's current controller lets the builder reuse it instead of
		// allocating a fresh one for every bind.
		PipelineDraweeController controller = (PipelineDraweeController) Fresco
				.newDraweeControllerBuilder()
				.setOldController(viewHolder.emotionImg.getController())
				.setImageRequest(request).build();
		viewHolder.emotionImg.setController(controller);
		viewHolder.emotionTv.setText(emotionList.get(position).getName());
		return convertView;
	}

	/**
	 * Holds the two child views of a row so each bind avoids looking them up again.
	 */
	private static class EmotionHolder {
		SimpleDraweeView emotionImg;
		TextView emotionTv;
	}
}
