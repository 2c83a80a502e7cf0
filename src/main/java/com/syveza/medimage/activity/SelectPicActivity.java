/*
 * Shows a grid of the device's jpg, png and jpeg images, newest first, and passes the user's picks
 * on to DeclareActivity. The grid shows either the one folder handed in through the "data" extra,
 * or the results of getImages, which scans MediaStore on a worker thread. That scan collects
 * parent folders into mDirFile and folder summaries into mImageFloders, then posts message 1 so
 * that mHandler builds the grid through data2View on the main thread. Picks live in the static
 * list ChooseBitmapUtil.drr, which initData and onDestroy clear; before DeclareActivity starts,
 * each pick not yet in CacheImage is added there. A camera tile at position 0, present when the
 * caller sets "fromMainPage", opens UseCameraActivity instead.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.SelectPicAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.CacheImage;
import com.syveza.medimage.bean.ImageFloder;
import com.syveza.medimage.bean.ImageItem;
import com.syveza.medimage.utils.ChooseBitmapUtil;
import com.syveza.medimage.utils.SdcardUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectPicActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code for UseCameraActivity; REQUEST_CODE below is the one used for DeclareActivity.
	 */
	protected static final int PHOTO_REQUEST_CAREMA = 0;
	private LinearLayout back;
	public SelectPicAdapter mAdapter;
	private ProgressDialog mProgressDialog;
	private final int REQUEST_CODE = 1;

	/**
	 * Folder paths already seen during the scan, so a folder holding many images is handled once;
	 * it is cleared when the scan ends.
	 */
	private HashSet<String> mDirPaths = new HashSet<String>();
	/**
	 * Folders whose images fill the grid; the scan thread adds to it and onPause clears it, both
	 * under its own lock.
	 */
	private HashSet<File> mDirFile = new HashSet<File>();
	/**
	 * 扫描拿到所有的图片文件夹
	 */
	private ArrayList<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
	/**
	 * 图片数量最多的文件夹中的图片数量
	 */
	private int mPicsSize;
	/**
	 * 每个文件夹下的图片文件名
	 */
	private Map<String, List<String>> mImgs;
	private TextView albumView;
	private GridView mGirdView;
	private TextView choosenTv;
	private RelativeLayout bottomLayout;
	private TextView lawTextView;
	private LinearLayout closeImageView;
	private Button nextBtn;
	private List<ImageItem> dataList;
	
	/**
	 * initData overwrites this default with the "fromMainPage" extra, which itself defaults to
	 * false.
	 */
	private boolean isFromMainPage = true;  //是否从其他需要公告的界面跳过来，跳过来默认加上一个拍照的选项,默认true

	/**
	 * Runs on the main thread: message 1 comes from the scan thread when it ends, and message 0
	 * shows the limit toast; the handler is passed to SelectPicAdapter together with the limit 8.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				mProgressDialog.dismiss();
				// 为View绑定数据
				data2View();
				break;
			case 0:
				// 最多选择8张，用吐气方式提示用户
				Toast.makeText(SelectPicActivity.this, "最多只能选择8张图片",
						Toast.LENGTH_SHORT).show();
			default:
				break;
			}
		}
	};

	private void data2View() {
		// Maps each folder path to its image file names; mapMod keeps the File objects from the
		// same folder under the same key, so each name can get a modification time.
		mImgs = new HashMap<String, List<String>>();
		Map<String, File[]> mapMod = new HashMap<String, File[]>();
		Log.e("mDirFile", mDirFile.size() + "");
		for (File tempFile : mDirFile) {
			List<String> tempImgs = null;
			try {
				// list returns null for a folder it cannot read, and Arrays.asList then throws;
				// the catch leaves tempImgs null, so that folder is skipped below.
				tempImgs = Arrays.asList(tempFile.list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						if (filename.endsWith(".jpg")
								|| filename.endsWith(".png")
								|| filename.endsWith(".jpeg"))
							return true;
						return false;
					}
				}));
			} catch (Exception e) {
				//这里会抛出空指针异常
				e.printStackTrace();
			}

			File[] files = tempFile.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					if (filename.endsWith(".jpg")
							|| filename.endsWith(".png")
							|| filename.endsWith(".jpeg"))
						return true;
					return false;
				}
			});
			mapMod.put(tempFile.getAbsolutePath(), files);
			if (tempImgs != null) {
				mImgs.put(tempFile.getAbsolutePath(), tempImgs);
			}

		}
		if (mImgs != null) {
			dataList = new ArrayList<ImageItem>();
			Set<String> keys = mImgs.keySet();
			for (String key : keys) {
				List<String> list = mImgs.get(key);
				File[] files = mapMod.get(key);
				for (int i = 0; i < list.size(); i++) {
					ImageItem item = new ImageItem();
					item.imagePath = "file://" + key + "/" + list.get(i);
					// The name at index i is paired with the File at index i from listFiles; both
					// listings use the same suffix filter.
					item.lastModify = files[i].lastModified();
					dataList.add(item);
				}
			}

			if (dataList != null && dataList.size() != 0) {
				try {
					// Items are ordered by lastModify alone, newest first, through FileComparator;
					// if sorting fails, the unsorted order is kept.
					Collections.sort(dataList, new FileComparator());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (isFromMainPage) {
				ImageItem item = new ImageItem();
				// The camera tile is inserted after sorting, so it stays first, and grid position
				// 0 means the camera only when isFromMainPage is true.
				item.imagePath = "drawable://" + R.mipmap.camera;
				dataList.add(0, item);
			}

		}

		// The adapter receives the handler and the limit of 8 that the toast in mHandler refers
		// to.
		mAdapter = new SelectPicAdapter(this, dataList, isFromMainPage,
				mHandler, 8);

		mAdapter.setTextCallback(new SelectPicAdapter.TextCallback() {
			@Override
			public void onListen(int count) {
				// After three picks, for example, the label reads "已选(3)".
				choosenTv.setText("已选(" + count + ")");
			}
		});

		mGirdView.setAdapter(mAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_activity);
		// Both image loaders' memory caches are emptied before a grid full of thumbnails is built.
		ImageLoader.getInstance().clearMemoryCache();
		Fresco.getImagePipelineFactory().getImagePipeline().clearMemoryCaches();
		System.gc();

		initView();

		CardView card_view = (CardView) this.findViewById(R.id.card_view);
		// Below API 21 the card gets 1.5 dp of bottom shadow padding, scaled by the stored
		// density; e.g. a density of 2.0 gives 3 pixels.
		if (Build.VERSION.SDK_INT < 21) {
			card_view.setShadowPadding(0, 0, 0,
					(int) (1.5 * MedimageApplication.mDensity));
		}

		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SelectPicActivity");
		MobclickAgent.onResume(this);
	}

	private void initData() {
		// Picks from an earlier visit are dropped, since drr is static and outlives this activity.
		ChooseBitmapUtil.drr.clear();
		Intent intent = getIntent();
		ImageFloder floder = intent.getParcelableExtra("data");
		isFromMainPage = intent.getBooleanExtra("fromMainPage", false);

		if (floder == null) {
			getImages();
		} else {
			mDirFile.add(new File(floder.getDir()));
			// When a folder is given, the grid shows only that folder, and the folder list comes
			// from the "floders" extra rather than from a new scan.
			mImageFloders = (ArrayList) intent.getSerializableExtra("floders");
			data2View();
		}

	}

	/**
	 * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中 完成图片的扫描，记录所有图片文件夹及单个文件夹中最多的图片数量
	 */
	private void getImages() {
		// Without mounted external storage no scan runs, no progress dialog is shown and the grid
		// is never filled.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// 显示进度条
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
		// The scan runs on its own thread; when it ends it posts message 1, which dismisses the
		// progress dialog and builds the grid.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String firstImage = null;

				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = SelectPicActivity.this
						.getContentResolver();

				// 只查询jpeg和png的图片

				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED);
				System.out.println("文件总数:===〉" + mCursor.getCount());
				// Rows arrive ordered by DATE_MODIFIED, but the grid order is set later by
				// FileComparator.
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));

					if (firstImage == null) {
						firstImage = path;
					}

					// 获取该图片的父路径名
					File parentFile = new File(path).getParentFile();
					if (parentFile == null)
						continue;
					String dirPath = parentFile.getAbsolutePath();
					ImageFloder imageFloder = null;
					// 利用一个HashSet防止多次扫描同一个文件夹（不加这个判断，图片多起来还是相当恐怖的~~）

					if (mDirPaths.contains(dirPath)) {
						continue;
					} else {
						// Only the first image seen in a folder creates that folder's ImageFloder,
						// and that image becomes its first-image path.
						mDirPaths.add(dirPath);
						synchronized (mDirFile) {
							mDirFile.add(parentFile);
						}
						// 初始化imageFloder
						imageFloder = new ImageFloder();
						imageFloder.setDir(dirPath);
						imageFloder.setFirstImagePath(path);
					}
					int picSize = 0;
					// A folder that cannot be listed stays in mDirFile but gets no ImageFloder and
					// no count.
					if (parentFile.list() == null) {
						continue;
					}
					// The count is taken from files on disk with the three suffixes, not from the
					// number of MediaStore rows in the folder.
					picSize = parentFile.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							if (filename.endsWith(".jpg")
									|| filename.endsWith(".png")
									|| filename.endsWith(".jpeg"))
								return true;
							return false;
						}
					}).length;
					imageFloder.setCount(picSize);
					mImageFloders.add(imageFloder);
					// mPicsSize ends as the largest folder count; e.g. folders of 12, 40 and 7
					// images leave 40.
					if (picSize > mPicsSize) {
						mPicsSize = picSize;
					}
				}
				mCursor.close();
				// 扫描完成，辅助的HashSet也就可以释放内存了
				mDirPaths.clear();

				// 通知Handler扫描图片完成
				mHandler.sendEmptyMessage(1);

			}
		}).start();

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mGirdView = (GridView) findViewById(R.id.gv_select_pic_list);
		albumView = (TextView) findViewById(R.id.tv_select_pic_album);
		back = (LinearLayout) findViewById(R.id.btn_select_pic_back_ll);
		bottomLayout = (RelativeLayout) findViewById(R.id.select_pc_bottom_layout);
		closeImageView = (LinearLayout) findViewById(R.id.close_img);
		nextBtn = (Button) findViewById(R.id.select_pic_next_btn);
		choosenTv = (TextView) findViewById(R.id.select_pic_choosen_tv);
		lawTextView = (TextView) findViewById(R.id.select_pc_law_txv);

		lawTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		back.setOnClickListener(this);
		albumView.setOnClickListener(this);
		lawTextView.setOnClickListener(this);
		closeImageView.setOnClickListener(this);
		nextBtn.setOnClickListener(this);

		// 设置点击事件
		mGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View aimView,
					int position, long id) {
				// With the camera tile present, position 0 opens the camera; any other tap only
				// refreshes the grid.
				if (position == 0 && isFromMainPage) {
					Intent intent = new Intent(SelectPicActivity.this,
							UseCameraActivity.class);

					startActivityForResult(intent, PHOTO_REQUEST_CAREMA);

					MobclickAgent.onEvent(SelectPicActivity.this, "cameraPublish");
	
				}else {					
					mAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_REQUEST_CAREMA:
			if (SdcardUtils.hasSdcard()) {

				if (resultCode == RESULT_OK) {
					String image_path = "file://"
							+ data.getStringExtra("image_path");
					Log.i("path", image_path);
					ChooseBitmapUtil.drr.add(image_path);
					// Each pick missing from CacheImage's path list is added together with its
					// index in drr; paths already listed are skipped.
					for (int i = 0; i < ChooseBitmapUtil.drr.size(); i++) {
						if (!CacheImage.getCachePathList().contains(
								ChooseBitmapUtil.drr
										.get(i))) {
							CacheImage.addImage(i,
									ChooseBitmapUtil.drr
											.get(i));
						}
					}
					Intent intent = new Intent(SelectPicActivity.this,
							DeclareActivity.class);
					// When DeclareActivity returns under REQUEST_CODE, onActivityResult finishes
					// this activity whatever the result code.
					startActivityForResult(intent, REQUEST_CODE);

				}
			} else {
				Toast.makeText(SelectPicActivity.this, "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case REQUEST_CODE:
			finish();
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_pic_back_ll:
			// 返回上一个进度页
			finish();
			break;

		case R.id.tv_select_pic_album: {
			Intent intent = new Intent(SelectPicActivity.this,AlbumActivity.class);
			// Passes the folders found by the scan, or the ones received in the "floders" extra.
			intent.putExtra("data", mImageFloders);
			startActivity(intent);
			break;
		}
		case R.id.close_img:
			bottomLayout.setVisibility(View.GONE);
			break;
		case R.id.select_pc_law_txv: {
			Intent intent = new Intent();
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("from", "agreement");
			startActivity(intent);
			break;
		}
		case R.id.select_pic_next_btn:
			// The same cache sync as after a camera shot runs here, and then DeclareActivity
			// starts under REQUEST_CODE.
			if (ChooseBitmapUtil.drr != null
					&& ChooseBitmapUtil.drr.size() != 0) {
				for (int i = 0; i < ChooseBitmapUtil.drr.size(); i++) {
					Log.e("image_path----------",
							ChooseBitmapUtil.drr.get(i));
					if (!CacheImage.getCachePathList().contains(
							ChooseBitmapUtil.drr.get(i))) {
						CacheImage.addImage(i,
								ChooseBitmapUtil.drr.get(i));
					}
				}
				Intent intent2 = new Intent(SelectPicActivity.this,
						DeclareActivity.class);
				startActivityForResult(intent2, REQUEST_CODE);
			} else {
				if (ChooseBitmapUtil.drr.size() == 0) {
					Toast.makeText(SelectPicActivity.this, "您还没有选择图片",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SelectPicActivity");
		MobclickAgent.onPause(this);

		try {
			// Takes the same lock as the scan thread, so the clear cannot run in the middle of one
			// of its adds.
			synchronized (mDirFile) {
				mDirFile.clear();
			}
			mImgs.clear();
		} catch (Exception e) {
			//防止空指针
		}
		// The memory cache is cleared off the main thread, and only once the grid has been built.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (mAdapter != null) {
					ImageLoader.getInstance().clearMemoryCache();
				}
			}

		}).start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the static selection state (cached images, picks, content text and both label
		// lists), so the next session starts empty.
		CacheImage.destroyImage();
		ChooseBitmapUtil.drr.clear();
		ChooseBitmapUtil.content = "";
		ChooseBitmapUtil.labelList.clear();
		ChooseBitmapUtil.idlabelList.clear();
		ImageLoader.getInstance().clearMemoryCache();
		// Drops a pending message 1, so data2View does not run on a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 获取照片旋转角度
	 */
	private int readPictureDegree(String path) {
		// Returns the rotation given by the EXIF orientation: 90, 180 or 270, and 0 for an empty
		// path, any other orientation or a read failure.
		int degree = 0;
		if (TextUtils.isEmpty(path)) {
			return degree;
		}
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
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

	private class FileComparator implements Comparator<ImageItem> {
		@Override
		public int compare(ImageItem lhs, ImageItem rhs) {
			// lastModify is a boxed Long, so equality is checked on the primitive values; == on
			// two Long objects would compare references.
			if (lhs.lastModify.longValue() == rhs.lastModify.longValue()) {
				return 0;
			}
			// Newer items sort first; e.g. lhs 2000 and rhs 1000 give -1, so the item with 2000
			// comes before the one with 1000.
			if (lhs.lastModify < rhs.lastModify) {
				return 1;
			}
			return -1;

		}
	}
}
