package com.syveza.medimage.chat.activity;

import android.content.Intent;

import com.syveza.medimage.gallery.ui.SelectPicActivity11;

import java.util.List;

/**
 * Picks pictures for a chat (the device's pictures, the camera first with "fromMainPage"): their file paths
 * return under "pics", each to be sent as a picture.
 */
public class ChatSelectPicActivity extends SelectPicActivity11 {

	@Override
	protected void onPicked(List<String> picks) {
		String[] pics = new String[picks.size()];
		for (int i = 0; i < pics.length; i++) {
			pics[i] = toPath(picks.get(i));
		}
		Intent intent = new Intent();
		intent.putExtra("pics", pics);
		setResult(RESULT_OK, intent);
		finish();
	}
}
