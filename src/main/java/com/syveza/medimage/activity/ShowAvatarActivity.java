package com.syveza.medimage.activity;

import android.os.Bundle;

/**
 * Shows the avatar in the "avatar" extra full screen, as ShowImageActivity shows its "image".
 */
public class ShowAvatarActivity extends ShowImageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("image", getIntent().getStringExtra("avatar"));
		super.onCreate(savedInstanceState);
	}
}
