/*
 * Shows one image full screen: it reads the image address from the launching intent's "image"
 * extra, hands it to the photo view, and finishes the activity when that view is tapped.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.syveza.medimage.R;
import com.syveza.medimage.view.photoview.MyPhotoView;

/**
 * 全屏查看图片
 */
public class ShowImageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_img);
		
		MyPhotoView photoView = (MyPhotoView) findViewById(R.id.show_img_photoview);
		final String url = getIntent().getStringExtra("image");
		photoView.setImageUri(url);
		photoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowImageActivity.this.finish();
				
			}
		});
	}
}
