/*
 * Screen for editing a picture before it is passed on: it loads the image path from the intent,
 * sizes the CropImage view and its container to fit the space under the title bar, and lets the
 * user add up to five marks, daub, or crop. CropImage's mode is switched through setAction, and
 * the bottom bars and title are swapped to match. "Next" draws the whole window into a bitmap,
 * cuts out the picture area using width, mHeight and a top offset, saves it as a JPEG, replaces
 * the cached image at the intent's position and opens DeclareActivity. Confirming a crop asks
 * CropImage for a subset of a window capture, then a handler message restores the normal toolbar.
 * "Restore" relaunches this activity with the static source path and a reback flag.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.CacheImage;
import com.syveza.medimage.utils.GetImgeLoadOption;
import com.syveza.medimage.utils.ScreenUtils;
import com.syveza.medimage.view.CropImage;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DealWithBitmapActivity extends Activity implements View.OnClickListener {

	/**
	 * setAction(1) is chosen by the daub button, setAction(2) by the cut button, and setAction(0)
	 * returns to plain editing after marks, cancel or a confirmed crop.
	 */
	private CropImage dealPicView;
	private TextView markView, daubView, cutView, returnBackView, nextView;
	private LinearLayout  backView;
	private FrameLayout rootLayout;
	private FrameLayout.LayoutParams params;
	private LayoutInflater inflater;
	/**
	 * Number of marks currently on rootLayout: raised when a mark is added, lowered by a mark's
	 * delete button, and capped at 5 in onClick.
	 */
	private int markCount= 0;
	/**
	 * Every inflated mark, so hideAddedSth can strip their frames and buttons before a capture; a
	 * mark's delete button removes it again.
	 */
	private List<View> marks;
	/**
	 * Read from the "self" extra; when true, initData loads no image and width and mHeight keep
	 * the full available area.
	 */
	private boolean isSelf=false;
	private View bottomView1,bottomView2,sureView,cancleView;
	private TextView titleView;
	private ImageView backImageView;
	/**
	 * Start as the free screen area; once a picture is loaded one of them shrinks to its displayed
	 * size, and getSubBitmap1 crops exactly that rectangle.
	 */
	private double width,mHeight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_with_bitmap_activity);
		initView();
		initData();
	}


	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DealWithBitmapActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DealWithBitmapActivity");
		MobclickAgent.onPause(this);
	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent it = getIntent();
		isSelf = it.getBooleanExtra("self", false);
		double statusBarHeight = ScreenUtils.getStatusHeight(this);
		// Height left for the picture is the screen height minus 100dp minus the status
		// bar, e.g. 1920 - 100*3 - 75 = 1545 px at density 3. getSubBitmap1 crops with width and
		// mHeight, which the branch below narrows to the picture.
		mHeight = MedimageApplication.mHeight - 100 * MedimageApplication.mDensity-statusBarHeight;
		width = MedimageApplication.mWidth;
		if (!isSelf){
			path = it.getStringExtra("bitmap");
			// The restore dialog sets "reback"; then the picture is shown through displayImage
			// without resizing the views, so width and mHeight stay at the full area.
			if (!getIntent().getBooleanExtra("reback", false)) {
				System.out.println("非自己");
				Bitmap bitmap = ImageLoader.getInstance().loadImageSync(path,
						GetImgeLoadOption.getNoMemoryCacheOptions1());
				RelativeLayout.LayoutParams paramsView = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
				FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)dealPicView.getLayoutParams();
				double bitmapWidth = bitmap.getWidth();
				double bitmapHeight = bitmap.getHeight();
				// A picture no wider than that area fills its height and its width follows the aspect
				// ratio, e.g. 1000x2000 gives ceil(1545*0.5) = 773. A wider picture fills the
				// screen width instead, e.g. 2000x1000 on 1080 gives a height of 540.
				if (bitmapWidth / bitmapHeight <= width / mHeight) {
					params1.width = (int) Math.ceil(mHeight * bitmapWidth / bitmapHeight);
					width = params1.width;
					paramsView.width = params1.width;
				}else {
					params1.height = (int) Math.ceil(width * bitmapHeight / bitmapWidth);
					mHeight = params1.height;
					paramsView.height = params1.height;
				}
				dealPicView.setImageBitmap(bitmap);
			}else {
				System.out.println("自己");
				ImageLoader.getInstance().displayImage(path,dealPicView,GetImgeLoadOption.getNoMemoryCacheOptions());;
			}
		}
		// Every mark shares these 60dp centred params, e.g. 180 px square at density 3, so each
		// new mark appears in the middle of rootLayout.
		int markSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getApplicationContext().getResources().getDisplayMetrics());
		params = new FrameLayout.LayoutParams(markSize, markSize);
		params.gravity = Gravity.CENTER;
		inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		marks = new ArrayList<View>();
	}


	/**
	 * Static, so the source path outlives this instance; the restore dialog hands it to the
	 * relaunched activity.
	 */
	private static String path;

	/**
	 * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees; an empty path, any other tag
	 * value, or any exception while reading gives 0.
	 */
	public int readPictureDegree(String path) {
		int degree = 0;
		if (TextUtils.isEmpty(path)) {
			return degree;
		}
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		dealPicView = (CropImage) this.findViewById(R.id.iv_deal_pic_image);
		markView = (TextView) this.findViewById(R.id.tv_deal_pic_mark);
		daubView = (TextView) this.findViewById(R.id.tv_deal_pic_daub);
		cutView = (TextView) this.findViewById(R.id.tv_deal_pic_cut);
		returnBackView = (TextView) this.findViewById(R.id.tv_deal_pic_return);
		backView = (LinearLayout) this.findViewById(R.id.btn_deal_pic_back_ll);
		nextView = (TextView) this.findViewById(R.id.tv_deal_pic_next);
		rootLayout = (FrameLayout) this.findViewById(R.id.rl_deal_pic_root);
		bottomView1 = this.findViewById(R.id.ll_deal_pic_bottom1);
		bottomView2 = this.findViewById(R.id.ll_deal_pic_bottom2);
		sureView = this.findViewById(R.id.tv_deal_pic_sure);
		cancleView = this.findViewById(R.id.tv_deal_pic_cancle);
		titleView = (TextView) this.findViewById(R.id.btn_deal_pic_title_txv);
		backImageView = (ImageView) this.findViewById(R.id.btn_deal_pic_back_img);


		markView.setOnClickListener(this);
		daubView.setOnClickListener(this);
		cutView.setOnClickListener(this);
		returnBackView.setOnClickListener(this);
		backView.setOnClickListener(this);
		nextView.setOnClickListener(this);

		sureView.setOnClickListener(this);
		cancleView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_deal_pic_back_ll:
			finish();
			break;
		case R.id.tv_deal_pic_next:
			// -1 means there is no cached slot to replace, so only the new screen is opened.
			int currentPage = getIntent().getIntExtra("position", -1);
			try {
				// If getSubBitmap1 fails it finishes the activity and returns null; saveBitmap
				// then throws and the catch below shows the toast.
				Bitmap bit = getSubBitmap1();
				String newPath = saveBitmap(bit);
				Log.e("newPath", newPath);
				if (currentPage != -1) {
					// Removing then adding at the same index swaps the cached entry for the saved
					// file's URI.
					CacheImage.removeBitmap(currentPage);
					CacheImage.addImage(currentPage, newPath);
				}
				Intent intent = new Intent(DealWithBitmapActivity.this, DeclareActivity.class);
				intent.putExtra("currentpage", currentPage);
				startActivity(intent);
				// RESULT_OK is set on success and on failure alike, before finishing.
				this.setResult(RESULT_OK);
				finish();
			} catch (Exception e) {
				Toast.makeText(DealWithBitmapActivity.this, "您的操作过于频繁", Toast.LENGTH_SHORT).show();
				this.setResult(RESULT_OK);
				finish();
			}
			break;
		case R.id.tv_deal_pic_sure:
			dealPicView.setImageBitmap(getSubBitmap());
			// Message 1 makes the handler restore the same toolbar state that the cancel branch
			// below sets directly.
			mHandler.sendEmptyMessage(1);
			break;
		case R.id.tv_deal_pic_cancle:
			bottomView1.setVisibility(View.VISIBLE);
			bottomView2.setVisibility(View.GONE);
			dealPicView.setAction(0);
			cutView.setTextColor(Color.WHITE);
			titleView.setText("编辑图片");
			backImageView.setVisibility(View.VISIBLE);
			nextView.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_deal_pic_mark:
			if (markCount == 5) {
				Toast.makeText(this, "标记数量不能超过5个", Toast.LENGTH_SHORT).show();
				break;
			}
			resetTextColor();
			dealPicView.setAction(0);
			View view = makeMark();
			// Added through the shared params, so its size and starting position come from
			// initData rather than the inflated layout.
			rootLayout.addView(view,params);
			markCount++;
			break;
		case R.id.tv_deal_pic_daub:
			// Mark frames and buttons are hidden before daubing so they do not sit over the
			// picture.
			hideAddedSth();
			resetTextColor();
			daubView.setTextColor(Color.parseColor("#8acf28"));
			dealPicView.setAction(1);
			dealPicView.requestFocus();
			break;
		case R.id.tv_deal_pic_cut:
			bottomView1.setVisibility(View.GONE);
			bottomView2.setVisibility(View.VISIBLE);
			titleView.setText("请确定剪裁范围");
			backImageView.setVisibility(View.GONE);
			nextView.setVisibility(View.GONE);
			dealPicView.setAction(2);
			// Marks are stripped of their decorations so the later window capture shows only the
			// mark content.
			hideAddedSth();
			resetTextColor();
			cutView.setTextColor(Color.parseColor("#8acf28"));
			break;
		case R.id.tv_deal_pic_return:
			new AlertDialog.Builder(this)
			.setTitle("提醒")
			.setMessage("确定还原图片么？")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// "self" is not passed, so the new instance reads it as false and reloads path
					// through the reback branch; the no-animation transitions make the swap look
					// in place.
					Intent intent=new Intent(DealWithBitmapActivity.this,DealWithBitmapActivity.class);
					System.out.println("path---------" + path);
					intent.putExtra("bitmap", path);
					intent.putExtra("reback", true);
					intent.putExtra("position", getIntent().getIntExtra("position", -1));
					startActivity(intent);
					overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
					finish();
				}
			})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0,
						int arg1) {
					arg0.cancel();
				}
			}).show();
			break;

		default:
			break;
		}
	}

	private String saveBitmap(Bitmap mBitmap) throws IOException {
		// Named by the current time in milliseconds; an existing file with that name is deleted
		// first.
		String path = getAppRootPath(this) + "/IMG_" + System.currentTimeMillis() + ".jpeg";
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
			boolean flag = mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

			// The stream is always closed; a failed compress is reported as an error.
			if (flag) {
				fOut.flush();
			} else {
				throw new IOException("compress failed");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();

			throw e;
		} catch (IOException e) {
			e.printStackTrace();

			throw e;

		} finally {
			if (fOut != null) {
				fOut.close();
			}
		}

		return "file://" + path;
	}

	/**
	 * Uses external storage when it is mounted, otherwise the app cache directory, creating the
	 * folder and a .nomedia marker so media scanners skip it; a failure to create the marker is
	 * ignored.
	 */
	private static String getAppRootPath(Context context) {
		String path = "/medimage";
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory() + path;
		} else {
			path = context.getApplicationContext().getCacheDir()+path;
		}

		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		File nomedia = new File(path+"/.nomedia");
		if (!nomedia.exists()) {
			try {
				nomedia.createNewFile();
			} catch (IOException e) {
			}
		}

		return path;
	}

	/**
	 * Draws the decor view into a full-screen ARGB_8888 bitmap and lets CropImage cut the selected
	 * area, passing the same 50dp used for the top offset in getSubBitmap1. On any error it
	 * finishes the activity and returns null, which then becomes the shown image.
	 */
	private Bitmap getSubBitmap() {
		Bitmap rtV = null;
		try {
			hideAddedSth();
			View dView = getWindow().getDecorView();
			Bitmap bmp = Bitmap.createBitmap(getApplicationContext().getResources().getDisplayMetrics().widthPixels, getApplicationContext().getResources().getDisplayMetrics().heightPixels,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			dView.draw(canvas);
			rtV = dealPicView.getSubsetBitmap(bmp,(int)(50*MedimageApplication.mDensity));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Toast.makeText(DealWithBitmapActivity.this, "您的操作过于频繁", Toast.LENGTH_SHORT).show();
			DealWithBitmapActivity.this.finish();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

		return rtV;
	}

	/**
	 * Copies the view's drawing cache into a new bitmap, temporarily enabling caching with a
	 * transparent background, then restores both settings; returns null when the cache cannot be
	 * built.
	 */
	public Bitmap getViewBitmap(View view) {
		view.clearFocus();
		view.setPressed(false);
		boolean willNotCache = view.willNotCacheDrawing();
		view.setWillNotCacheDrawing(false);
		int color = view.getDrawingCacheBackgroundColor();
		view.setDrawingCacheBackgroundColor(0);
		// A cache built with another background colour is discarded so it is rebuilt with the
		// transparent one.
		if (color != 0) {
			view.destroyDrawingCache();
		}
		view.buildDrawingCache();
		Bitmap cacheBitmap = view.getDrawingCache();
		if (cacheBitmap == null) {
			return null;
		}
		// A copy is needed because the cache bitmap is destroyed on the next line.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
		view.destroyDrawingCache();
		view.setWillNotCacheDrawing(willNotCache);
		view.setDrawingCacheBackgroundColor(color);
		return bitmap;
	}

	/**
	 * Captures the window in RGB_565, two bytes per pixel against four for ARGB_8888, which
	 * suffices for the JPEG it feeds.
	 */
	private Bitmap getSubBitmap1() {
		Bitmap rtV = null;
		try {
			hideAddedSth();
			View dView = getWindow().getDecorView();
			Bitmap bmp = Bitmap.createBitmap(getApplicationContext().getResources().getDisplayMetrics().widthPixels, getApplicationContext().getResources().getDisplayMetrics().heightPixels,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bmp);
			dView.draw(canvas);
			// left is the x offset of the centred picture, e.g. (1080 - 773)/2 =
			// 153, then 154 after the +1.
			int left = (int)((MedimageApplication.mWidth - width)/2);
			// For a full-width picture, (1080 - 1080)/2 = 0 becomes 1, and the width - 1 below
			// keeps the right edge at 1 + 1079 = 1080, inside the screen bitmap.
			if (left < 0) {
				left = 0;
			}else {
				left++;
			}
			// Top of the picture below the title bar and status bar, e.g. 50*3 + 75 = 225 px at
			// density 3.
			int mTop =(int)(50*MedimageApplication.mDensity+ScreenUtils.getStatusHeight(this));
			RelativeLayout.LayoutParams paramsView = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
			// A rectangle reaching past the screen bitmap makes createBitmap throw, which the
			// Exception branch turns into finish and a null result.
			rtV = Bitmap.createBitmap(bmp, left, mTop, (int)width -1, (int)mHeight -1);
		
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Toast.makeText(DealWithBitmapActivity.this, "您的操作过于频繁", Toast.LENGTH_SHORT).show();
			DealWithBitmapActivity.this.finish();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

		return rtV;
	}

	private void hideAddedSth() {
		for (View view : marks) {
			view.findViewById(R.id.zoom_image_view).setBackgroundDrawable(null);
			view.findViewById(R.id.iv_deal_pic_rotate).setVisibility(View.GONE);

			view.findViewById(R.id.btn_deal_pic_delete).setVisibility(View.GONE);
		}
	}

	private void showAddedSth(View view) {
		view.findViewById(R.id.zoom_image_view).setBackgroundResource(R.mipmap.mark_bg);
		view.findViewById(R.id.iv_deal_pic_rotate).setVisibility(View.VISIBLE);
		view.findViewById(R.id.btn_deal_pic_delete).setVisibility(View.VISIBLE);
	}

	private View makeMark() {
		// Inflated without a parent, so its layout params come from the addView call in onClick.
		View view = inflater.inflate(R.layout.mark, null);

		view.setFocusable(true);
		view.setClickable(true);
		view.setFocusableInTouchMode(true);
		view.findViewById(R.id.btn_deal_pic_delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ViewGroup) v.getParent().getParent()).removeView((android.view.View) v.getParent());
				marks.remove(v.getParent());
				markCount--;
			}
		});
		marks.add(view);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showAddedSth(v);
				// Returning false leaves the touch unconsumed, so the view's own touch handling
				// still runs after the decorations are shown.
				return false;
			}
		});
		return view;
	}


	/**
	 * Created on the UI thread, so handleMessage runs there and may change views; only message 1,
	 * sent after a confirmed crop, is handled.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bottomView1.setVisibility(View.VISIBLE);
				bottomView2.setVisibility(View.GONE);
				dealPicView.setAction(0);
				cutView.setTextColor(Color.WHITE);
				titleView.setText("编辑图片");
				backImageView.setVisibility(View.VISIBLE);
				nextView.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	private void resetTextColor() {
		markView.setTextColor(Color.WHITE);
		daubView.setTextColor(Color.WHITE);
		cutView.setTextColor(Color.WHITE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		marks = null;
		// Drops any pending message so the handler does not touch views after the activity is
		// gone.
		mHandler.removeCallbacksAndMessages(null);
	}
}
