/*
 * Has no screen of its own. It creates a timestamped file name under the medimage folder, asks any
 * camera app to write the photo there, and returns that path when the capture comes back with data
 * in the file. The file path is saved with the instance state, so the result can still be matched
 * after the activity is recreated while the camera is open.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

/**
 * Takes one photo through the system camera into a new file under /medimage and hands its path
 * back in the "image_path" extra. A cancelled or failed capture returns RESULT_CANCELED.
 */
public class UseCameraActivity extends Activity {
	private static final int TAKE_A_PICTURE = 10;
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the saved path is restored and the camera is not launched again, since the
		// first capture is still pending.
		if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
			photoFile = new File(savedInstanceState.getString("photo_file"));
			return;
		}
		File directory = new File(Environment.getExternalStorageDirectory().getPath() + "/medimage");
		directory.mkdirs();
		photoFile = new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		if (intent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		startActivityForResult(intent, TAKE_A_PICTURE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString("photo_file", photoFile.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// File.length() is 0 for a missing file, so a camera that reports success without writing
		// the file yields RESULT_CANCELED.
		if (requestCode == TAKE_A_PICTURE && resultCode == RESULT_OK && photoFile.length() > 0) {
			Intent intent = new Intent();
			intent.putExtra("image_path", photoFile.getAbsolutePath());
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
