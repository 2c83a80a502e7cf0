/*
 * Lets the user pick or take a photo, upload it, and then submit the uploaded image's URL as an
 * authentication request. Tapping the photo opens SelectPicPopwindow, which starts either the
 * in-app camera screen or a system image picker (OPEN_DOCUMENT on API 19+, GET_CONTENT below).
 * onActivityResult decodes the returned image, rotates it by its stored orientation where a file
 * path is known, shows it and hands it to ImageService. Both services report back through
 * OnRequestComplete, which stores the upload's URL in imageurl. The OK button submits to
 * UserService only once that field is set.
 */
package com.syveza.medimage.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.User;
import com.syveza.medimage.service.ImageService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.ChooseBitmapUtil;
import com.syveza.medimage.utils.CreateUUID;
import com.syveza.medimage.utils.HandleCameraUtils;
import com.syveza.medimage.utils.IfForeGround;
import com.syveza.medimage.utils.LoadingDialog;
import com.syveza.medimage.utils.SdcardUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AuthNowActivity extends Activity implements OnClickListener,
		OnRequestCompleteListener {

	/**
	 * Request code for AuthNowCodeActivity; an OK result from that screen finishes this one too.
	 */
	public final static int FROMAUTHNOW = 3;// 从获取申请码界面过来的意图码

	private static final int SELECT_A_PICTURE = 20; // 标识选择本地图片动作
	private static final int PHOTO_REQUEST_CAREMA = 10; // 标识拍照动作

	private ImageView photoImageView;// 选择按钮
	private TextView inputTextView;
	private Button okButton;// 完成按钮
	/**
	 * Set only by a successful upload callback and reset to null each time a new image is picked,
	 * so OK cannot submit the previous image's URL while a new upload is still pending.
	 */
	private String imageurl;

	private LinearLayout backImageView;

	private boolean isActive = false;// 应用判断是否是从后台回复的标记为
	/**
	 * Static initializers run once at class load, so both names keep one timestamp for the whole
	 * process and every visit reuses the same two files under ACCOUNT_DIR.
	 */
	private static final String IMAGE_FILE_NAME = "IMG_" + System.currentTimeMillis()
			+ ".jpeg";// 选择的头像
	private static final String TMP_IMAGE_FILE_NAME = "tmp_"
					+ System.currentTimeMillis() + ".jpeg";
	/**
	 * Folder that holds the two image files; the temp file in it is read back for
	 * SET_ALBUM_PICTURE_KITKAT results.
	 */
	private final String ACCOUNT_DIR = Environment.getExternalStorageDirectory().getPath() + "/medimage";
	private static final int SET_ALBUM_PICTURE_KITKAT = 40;
	private static final int SELECET_A_PICTURE_AFTER_KIKAT = 50;
	private String mAlbumPicturePath = null;
	/**
	 * Chooses the picker in the pick-photo handler: true on API 19 (KitKat) and above.
	 */
	private final boolean mIsKitKat = Build.VERSION.SDK_INT >= 19;
	/**
	 * Shown after an upload starts in every result branch except SELECT_A_PICTURE, and dismissed
	 * at the top of each OnRequestComplete call.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authnow);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AuthNowActivity");
		MobclickAgent.onEvent(this, "clickAuthentication");
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AuthNowActivity");
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// isActive is cleared only when IfForeGround.isAppOnForeground reports false, not every
		// time this screen stops.
		if (!IfForeGround.isAppOnForeground(this))
			isActive = false;
	};

	// 获取完成界面中的控件ID
	public void initView() {
		okButton = (Button) findViewById(R.id.authnow_ok_btn);
		backImageView = (LinearLayout) findViewById(R.id.authnow_back_ll);
		photoImageView = (ImageView) findViewById(R.id.upload_photo_img);
		inputTextView = (TextView) findViewById(R.id.authnow_edit_txv);
		okButton.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		photoImageView.setOnClickListener(this);
		inputTextView.setOnClickListener(this);
		// Created here, before any result can arrive, because onActivityResult and
		// OnRequestComplete call it without null checks.
		loadingDialog=new LoadingDialog(this);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.authnow_back_ll:
			finish();
			break;
		case R.id.upload_photo_img:
			SelectPicPopwindow selectPicPopwindow=new SelectPicPopwindow(this);
			// The popup is anchored to the root layout at the bottom centre with no offset.
			selectPicPopwindow.showAtLocation((View) findViewById(R.id.authnow_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.authnow_ok_btn:
			// imageurl is non-null only after an upload succeeded; the two other arguments are
			// sent as empty strings.
			if (imageurl != null) {
				UserService userService = new UserService();
				userService.UserAnthenticate(imageurl, "", "", this);
			} else
				Toast.makeText(this, "您还没有上传照片", Toast.LENGTH_SHORT).show();
			break;
		case R.id.authnow_edit_txv:
			// The code-request screen's OK result is handled at the top of onActivityResult, where
			// it closes this screen.
			Intent in = new Intent(this, AuthNowCodeActivity.class);
			startActivityForResult(in, FROMAUTHNOW);
			break;
		default:
			break;
		}
	}
	/**
	 * Opens the URI through the ContentResolver and decodes it; returns null if the stream cannot
	 * be opened or BitmapFactory cannot decode it, and closes the stream in finally, ignoring
	 * close errors.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}
	// 处理申请码、选图和拍照的返回结果
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No else follows, but FROMAUTHNOW equals none of the other request codes, so none of the
		// branches below runs for it.
		if (requestCode == FROMAUTHNOW && resultCode == RESULT_OK) {
			finish();
		}
		// Result of the pre-KitKat GET_CONTENT picker: the URI string goes straight to
		// ImageLoader, with no rotation and no loading dialog.
		if (requestCode == SELECT_A_PICTURE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Log.e("medimage","4.4以下的"+ data.getData());
					Bitmap bitmap=ImageLoader.getInstance().loadImageSync( data.getData().toString());
					imageurl = null;
					photoImageView.setImageBitmap(bitmap);
					if(bitmap!=null){
						ImageService imageService = new ImageService();
						imageService.upLoadPicture(bitmap,CreateUUID.getUUID() + ".jpg", this);
					}
				}
			}
		}else if(requestCode == SELECET_A_PICTURE_AFTER_KIKAT){
			if (resultCode == RESULT_OK) {
				mAlbumPicturePath = HandleCameraUtils.getPath(getApplicationContext(), data.getData());
				int degree = ChooseBitmapUtil.getBitmapDegree(mAlbumPicturePath);
				Log.e("mAlbumPicturePath", mAlbumPicturePath+"}}}"+degree);
				Bitmap bitmap=ImageLoader.getInstance().loadImageSync("file:///" + mAlbumPicturePath);
				imageurl = null;
				 bitmap  = ChooseBitmapUtil.rotateBitmapByDegree(bitmap,degree); 
				photoImageView.setImageBitmap(bitmap);
				if(bitmap!=null){
					ImageService imageService = new ImageService();
					imageService.upLoadPicture(bitmap,CreateUUID.getUUID() + ".jpg", this);
					loadingDialog.show();
				}
			}
		}else if (requestCode == SET_ALBUM_PICTURE_KITKAT) {
			// This branch does not test resultCode; it decodes the fixed temp file for upload,
			// while the ImageView loads the same file by URI.
			Log.i("medimage","4.4以上上的 RESULT_OK");
			Uri uri = Uri.fromFile(new File(ACCOUNT_DIR,TMP_IMAGE_FILE_NAME));                  
			Bitmap bitmap = decodeUriAsBitmap(uri);
			imageurl = null;
        	photoImageView.setImageURI(uri);
			if(bitmap!=null){
				ImageService imageService = new ImageService();
				imageService.upLoadPicture(bitmap,CreateUUID.getUUID() + ".jpg", this);
				loadingDialog.show();
			}
		} else if (requestCode == PHOTO_REQUEST_CAREMA) {
            // Storage is checked before resultCode, so the no-card toast appears even when the
            // camera screen was cancelled.
            if (SdcardUtils.hasSdcard()) {
            	if(resultCode==RESULT_OK){
            	String CameraPath="file://" + data.getStringExtra("image_path");
            	int degree = ChooseBitmapUtil.getBitmapDegree(data.getStringExtra("image_path"));
				Log.e("CameraPath", CameraPath+"}}}"+degree);
				Bitmap bitmap=ImageLoader.getInstance().loadImageSync(CameraPath);
				imageurl = null;
				 bitmap = ChooseBitmapUtil.rotateBitmapByDegree(bitmap,degree); 
				photoImageView.setImageBitmap(bitmap);
				if(bitmap!=null){
					ImageService imageService = new ImageService();
					imageService.upLoadPicture(bitmap,CreateUUID.getUUID() + ".jpg", this);
					loadingDialog.show();
				}
            	}
            } else {
            	Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
						.show();
            }

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Dismisses the dialog first for every request, then branches on ID. For uploads, "TimeOut"
	 * and "-1" are failures, and any other result is taken to be the image URL string.
	 */
	public void OnRequestComplete(RequestID ID, Object result) {
		if(loadingDialog.isShowing())
			loadingDialog.dismiss();
		if (ID.equals(ImageService.UPLOADHEAD)) {// 上传头像
			if ("TimeOut".equals(result))
				Toast.makeText(AuthNowActivity.this, "连接超时", Toast.LENGTH_LONG)
						.show();
			else if ("-1".equals(result))
				Toast.makeText(AuthNowActivity.this, "上传失败", Toast.LENGTH_LONG)
						.show();
			else {
				imageurl = (String) result;
				Toast.makeText(AuthNowActivity.this, "上传成功", Toast.LENGTH_LONG)
						.show();
			}
		} else if (ID.equals(UserService.ANTHENTICATE)) {
			// The event is logged whatever the result. The screen closes only for "1"; a failure
			// says so and stays open.
			MobclickAgent.onEvent(this, "sendAuthentication");
			if (result.equals("1")) {
				Toast.makeText(this, "您的认证已受理，请耐心等待", Toast.LENGTH_SHORT)
						.show();
				finish();
			} else
				Toast.makeText(this, "认证提交失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
		} else if (ID.equals(UserService.LOGIN)) {
			// Any login result other than the two failure strings is cast to User and stored on
			// the application object.
			if (!result.equals("TimeOut") && !result.equals("-1"))
				((MedimageApplication) getApplication()).setUser((User) result);
		}
	}
	/**
	 * Bottom popup with take-photo, pick-photo and cancel rows; each action dismisses the popup
	 * before starting its activity.
	 */
	private class SelectPicPopwindow extends PopupWindow {
		private TextView btn_take_photo,btn_pick_photo,btn_cancel;
		private View mMenuView;
		

		@SuppressWarnings("static-access")
		public SelectPicPopwindow(Activity context) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.selectpic_popwindow, null);
			btn_take_photo = (TextView) mMenuView
					.findViewById(R.id.btn_take_photo);
			btn_pick_photo = (TextView) mMenuView
					.findViewById(R.id.btn_pick_photo);
			btn_cancel = (TextView) mMenuView
					.findViewById(R.id.btn_cancel);
			// 取消按钮
			btn_cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 销毁弹出框
					dismiss();
				}
			});
			//拍照
			btn_take_photo.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
					// mkdir creates only the last folder level; it relies on the storage root
					// already existing.
					File directory = new File(ACCOUNT_DIR);
	                if (!directory.exists()) {
	                	Log.i("createpic","directory.mkdir()");
	                	directory.mkdir();
	                }
					File fileone = new File(ACCOUNT_DIR,IMAGE_FILE_NAME);
					File filetwo = new File(ACCOUNT_DIR,TMP_IMAGE_FILE_NAME);

					try {
					 // Both files are created only when neither exists. Creation errors are
					 // swallowed, so the camera screen still starts.
					 if (!fileone.exists()&&!filetwo.exists()) {
						fileone.createNewFile();
						filetwo.createNewFile();
					}
					} catch (Exception e) {
						
					}
            		// Its result returns to onActivityResult as PHOTO_REQUEST_CAREMA.
            		Intent in = new Intent(AuthNowActivity.this, UseCameraActivity.class);
   					startActivityForResult(in, PHOTO_REQUEST_CAREMA);
   					Log.i("createpic","TAKE_A_PICTURE");
				}
			});
			//从相册中选取
			btn_pick_photo.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
					File directory = new File(ACCOUNT_DIR);
	                if (!directory.exists()) {
	                	Log.i("createpic","directory.mkdir()");
	                	directory.mkdir();
	                }
					File fileone = new File(ACCOUNT_DIR,IMAGE_FILE_NAME);
					File filetwo = new File(ACCOUNT_DIR,TMP_IMAGE_FILE_NAME);
					try {
					 // Same file setup as the camera path; it is repeated so that either button
					 // can be pressed first.
					 if (!fileone.exists()&&!filetwo.exists()) {
						fileone.createNewFile();
						filetwo.createNewFile();
					}
					} catch (Exception e) {
						
					}
            		// The picker chosen here decides which onActivityResult branch handles the
            		// result: SELECET_A_PICTURE_AFTER_KIKAT or SELECT_A_PICTURE.
            		if (mIsKitKat) {
            			selectImageUriAfterKikat();
            		} else {
						selectImageUri();
					}
				}
			});
			// 设置SelectPicPopwindow的View
			this.setContentView(mMenuView);
			// 设置SelectPicPopwindow弹出窗体的宽
			this.setWidth(LayoutParams.MATCH_PARENT);
			// 设置SelectPicPopwindow弹出窗体的高
			this.setHeight(LayoutParams.WRAP_CONTENT);
			// 设置SelectPicPopwindow弹出窗体可点击
			this.setFocusable(true);
			// 实例化一个ColorDrawable颜色为半透明
			ColorDrawable dw = new ColorDrawable(0x55000000);
			// 设置SelectPicPopwindow弹出窗体的背景
			this.setBackgroundDrawable(dw);
		}
		@TargetApi(Build.VERSION_CODES.KITKAT)
        private void selectImageUriAfterKikat(){
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent,SELECET_A_PICTURE_AFTER_KIKAT);
	    }
	    private void selectImageUri() {
	        // Pre-KitKat picker; its URI is loaded directly, without resolving a file path.
	        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
	        intent.setType("image/*");
	        startActivityForResult(intent, SELECT_A_PICTURE);
	    }
	}
}
