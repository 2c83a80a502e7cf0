/*
 * Drives a student verification form in which the user enters a school, a major, a degree and a
 * photo, then submits them. The school field offers suggestions fetched from the server as the
 * user types. The major list is fetched once and cached, and the photo comes from a camera
 * activity or the gallery and is uploaded right away. Submitting sends a profile update, and a
 * "true" reply triggers the authentication request carrying the uploaded image URL. Every network
 * reply arrives in OnRequestComplete, which dispatches on the request ID and closes the loading
 * dialog first.
 */
package com.syveza.medimage.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.UseCameraActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.School;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.MajorVO;
import com.syveza.medimage.bean.vo.UserUpdateVO;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.ImageService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.ChooseBitmapUtil;
import com.syveza.medimage.utils.CreateUUID;
import com.syveza.medimage.utils.HandleCameraUtils;
import com.syveza.medimage.utils.LoadingDialog;
import com.syveza.medimage.utils.SdcardUtils;
import com.syveza.medimage.view.SelectMajorPop;
import com.syveza.medimage.view.SelectMedicoPop;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class VerifyStudentFragment extends Fragment implements
		OnClickListener, OnRequestCompleteListener {
	/**
	 * Request code whose OK result makes onActivityResult finish the host activity; it is checked
	 * separately from the photo branches.
	 */
	private final static int FROMAUTHNOW = 3; // 从身份认证传来的

	/**
	 * Passed as the source tag to both the degree and major selection popups.
	 */
	private final static int FROMVERIFYSTUDENT = 6; // 从身份认证的学生传来的

	// 用来标识请求照相功能的activity
	private static final int PHOTO_REQUEST_CAREMA = 10;
	// 用来标识从相册选取图片activity
	private static final int SELECT_A_PICTURE = 20;
	// 用来标识4.4以上的从相册选取图片activity
	private static final int SET_ALBUM_PICTURE_KITKAT = 40;
	// 标识4.4及以上时从相册选取图片activity
	private static final int SELECET_A_PICTURE_AFTER_KIKAT = 50;
	// 拍照时候获取保存到sdcard的图片的名字
	private static final String IMAGE_FILE_NAME = "IMG_"
			+ System.currentTimeMillis() + ".jpeg";
	/**
	 * Both file names are fixed once at class load, so every instance in the process reuses the
	 * same names; the SET_ALBUM_PICTURE_KITKAT branch reads the tmp file back.
	 */
	private static final String TMP_IMAGE_FILE_NAME = "tmp_"
			+ System.currentTimeMillis() + ".jpeg";

	private TextView majorTv;
	private TextView educationTv;
	private AutoCompleteTextView schoolAutoCompleteTextView;
	private ImageView photoImageView;
	private Button okButton;
	private LoadingDialog loadingDialog;
	/**
	 * Last school text typed or picked; overwritten on every text change.
	 */
	private String schoolString;
	/**
	 * Stays false until the first non-empty school reply installs an adapter; after that, every
	 * edit forces the suggestion list open.
	 */
	private boolean textChangeFirst = false;
	/**
	 * 0 means the school text was typed rather than picked; a pick stores the chosen School's id,
	 * and the next text change resets it to 0.
	 */
	private int schoolId = 0;
	/**
	 * URL of the uploaded verification photo; submit is refused while it is null, and it is
	 * pre-filled from the profile when one exists.
	 */
	private String imageurl;
	/**
	 * Null until the first major query replies; later taps on the major row reuse this list
	 * without a request.
	 */
	private List<MajorVO> majorVOs = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.fragment_verify_student, null);
		RelativeLayout major_layout = (RelativeLayout) rootView
				.findViewById(R.id.verify_major_layout);
		RelativeLayout education_layout = (RelativeLayout) rootView
				.findViewById(R.id.verify_education_layout);
		photoImageView = (ImageView) rootView
				.findViewById(R.id.upload_student_photo_img);
		okButton = (Button) rootView.findViewById(R.id.authnow_ok_btn);
		okButton.setOnClickListener(this);
		photoImageView.setOnClickListener(this);

		major_layout.setOnClickListener(this);
		education_layout.setOnClickListener(this);
		loadingDialog = new LoadingDialog(getActivity());

		schoolAutoCompleteTextView = (AutoCompleteTextView) rootView
				.findViewById(R.id.verify_school_edt);
		schoolAutoCompleteTextView.addTextChangedListener(textWatcher);
		majorTv = (TextView) rootView.findViewById(R.id.verify_major_tv);
		educationTv = (TextView) rootView.findViewById(R.id.verify_education_tv);

		// getArguments() must be non-null here. Setting the school text fires the text watcher, so
		// a pre-filled school also sends a school query.
		UserProfile userProfile = getArguments().getParcelable("userProfile");
		if (userProfile != null) {
			schoolAutoCompleteTextView.setText(userProfile.getSchool());
			majorTv.setText(userProfile.getMajor());
			educationTv.setText(userProfile.getDegree());
			// An empty URL counts as no photo, so submit still demands an upload.
			if (userProfile.getVerifyImageUrl() != null
					&& !userProfile.getVerifyImageUrl().equals("")) {
				imageurl = userProfile.getVerifyImageUrl();
				ImageLoader.getInstance().displayImage(
						userProfile.getVerifyImageUrl(), photoImageView);
			}
		}
		return rootView;
	}

	// 设置一些普通属性
	public void setMedico(String medico) {
		// Requires onCreateView to have run, otherwise educationTv is still null; the submit check
		// reads this text.
		educationTv.setText(medico);
	}

	public void setMajor(String major) {
		majorTv.setText(major);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.authnow_ok_btn:
			// Checks run in order (school, major, degree, photo) and only the first failure is
			// shown. Only the school is trimmed, so a major or degree of spaces passes.
			if (schoolAutoCompleteTextView.getText().toString().trim()
					.equals("")) {
				Toast.makeText(getActivity(), "请填写您所在的学校",
						Toast.LENGTH_SHORT).show();
			} else if (majorTv.getText().toString().equals("")) {
				Toast.makeText(getActivity(), "请选择您所在的专业",
						Toast.LENGTH_SHORT).show();
			} else if (educationTv.getText().toString().equals("")) {
				Toast.makeText(getActivity(), "请选择您的学历", Toast.LENGTH_SHORT)
						.show();
			} else if (imageurl == null) {
				Toast.makeText(getActivity(), "您还没有上传照片",
						Toast.LENGTH_SHORT).show();
			} else {
				UpDateUser();
			}
			break;
		case R.id.verify_major_layout:
			// The first tap only sends the query; the popup opens later from OnRequestComplete
			// once the list arrives and is cached.
			if (majorVOs == null) {
				CommonService mCommonService = new CommonService();
				mCommonService.QueryMajor(this);
			} else {
				showMajorLayout(majorVOs);
			}
			break;
		case R.id.verify_education_layout:
			SelectMedicoPop selectMedicoPop = new SelectMedicoPop(
					this.getActivity(), FROMVERIFYSTUDENT, 0);
			// Each popup is anchored to authnow_layout looked up in the host activity, so that
			// activity must contain the view.
			selectMedicoPop.showAtLocation((View) this.getActivity().findViewById(
					R.id.authnow_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.upload_student_photo_img:
			SelectPicPopwindow selectPicPopwindow = new SelectPicPopwindow(
					this.getActivity());
			selectPicPopwindow.showAtLocation((View) this.getActivity().findViewById(
					R.id.authnow_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	// 更新用户信息
	private void UpDateUser() {
		// Role is fixed to 2. The reply comes back as UPDATEINFO, and a "true" there sends the
		// authentication request with imageurl.
		UserUpdateVO userUpdateVO = new UserUpdateVO();
		String education = educationTv.getText().toString();
		userUpdateVO.setRole((byte) 2);
		userUpdateVO.setDegree(education);
		userUpdateVO.setMajor(majorTv.getText().toString());
		userUpdateVO.setSchool(schoolAutoCompleteTextView.getText().toString()
				.trim());
		UserService mUserService = new UserService();
		mUserService.UserUpdateInfo(userUpdateVO, this);

	}

	// 显示选择专业对话框
	private void showMajorLayout(List<MajorVO> majorVOs) {
		SelectMajorPop selectMajorPop = new SelectMajorPop(getActivity(),
				FROMVERIFYSTUDENT, majorVOs, 0, 0);
		selectMajorPop.showAtLocation((View) this.getActivity().findViewById(
				R.id.authnow_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Bottom popup offering take photo, pick photo or cancel; each action dismisses the popup
	 * before doing anything else.
	 */
	private class SelectPicPopwindow extends PopupWindow {
		private TextView btn_cancel;
		private TextView btn_pick_photo;
		private TextView btn_take_photo;
		/**
		 * Field initializers run after super(context) but before the constructor body, so the
		 * buttons can be looked up from this view right away.
		 */
		private View mMenuView = ((LayoutInflater) getActivity()
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.selectpic_popwindow, null);

		public SelectPicPopwindow(Activity context) {
			super(context);
			btn_take_photo = (TextView) mMenuView
					.findViewById(R.id.btn_take_photo);

			btn_pick_photo = (TextView) mMenuView
					.findViewById(R.id.btn_pick_photo);
			btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);

			btn_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			btn_take_photo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					dismiss();
					// mkdir creates one level only; the camera activity is expected to return the
					// saved path in its "image_path" extra.
					File directory = new File(ACCOUNT_DIR);
					if (!directory.exists()) {
						Log.i("createpic", "directory.mkdir()");
						directory.mkdir();
					}
					File fileone = new File(ACCOUNT_DIR, IMAGE_FILE_NAME);
					File filetwo = new File(ACCOUNT_DIR, TMP_IMAGE_FILE_NAME);
					try {
						// Both files are created only when neither exists, and creation errors are
						// swallowed, so a failure does not stop the camera from launching.
						if (!fileone.exists() && !filetwo.exists()) {
							fileone.createNewFile();
							filetwo.createNewFile();
						}
					} catch (Exception exception) {
					}
					Intent intent = new Intent(getActivity(),
							UseCameraActivity.class);
					startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
					Log.i("createpic", "TAKE_A_PICTURE");
				}
			});
			btn_pick_photo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					dismiss();
					File directory = new File(ACCOUNT_DIR);
					if (!directory.exists()) {
						Log.i("createpic", "directory.mkdir()");
						directory.mkdir();
					}
					File fileone = new File(ACCOUNT_DIR, IMAGE_FILE_NAME);
					File filetwo = new File(ACCOUNT_DIR, TMP_IMAGE_FILE_NAME);

					try {
						if (!fileone.exists() && !filetwo.exists()) {
							fileone.createNewFile();
							filetwo.createNewFile();
						}
					} catch (Exception exception) {
					}
					// KitKat and later use the document picker (code 50), older systems
					// GET_CONTENT (code 20); onActivityResult handles both.
					if (mIsKitKat) {
						selectImageUriAfterKikat();
					} else {
						cropImageUri();
					}
				}
			});
			// 设置SelectPicPopwindow的View
			this.setContentView(this.mMenuView);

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
		private void selectImageUriAfterKikat() {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");

			// This calls the enclosing fragment's startActivityForResult, so the result arrives in
			// the fragment's onActivityResult.
			startActivityForResult(intent, SELECET_A_PICTURE_AFTER_KIKAT);
		}

		private void cropImageUri() {
			// 使用intent从本地选取图片
			Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT, null);
			// 开启一个带有返回值的Activity，请求码为SELECT_A_PICTURE
			intent2.setType("image/*");
			startActivityForResult(intent2, SELECT_A_PICTURE);
		}

	}

	/**
	 * Created when the fragment is constructed, before onCreateView attaches it to the school
	 * field.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String content = schoolAutoCompleteTextView.getText().toString();
			try {
				// A change made by picking a suggestion sees a nonzero schoolId and skips the
				// query; every other non-empty change queries the server.
				if (schoolId == 0) {
					if (content != null && !content.equals("")) {

						CommonService mCommonService = new CommonService();

						mCommonService.QuerySchool(content, VerifyStudentFragment.this);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			schoolString = content;
			// Reset after the check, so any later edit makes the school count as typed again.
			schoolId = 0;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				if (textChangeFirst) {
					schoolAutoCompleteTextView.showDropDown();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * Resolved once per instance from external storage; the camera and picker paths both create
	 * this folder on demand.
	 */
	private final String ACCOUNT_DIR = Environment.getExternalStorageDirectory().getPath() + "/medimage";

	/**
	 * Filesystem path resolved from the KitKat picker's URI, used both to read the rotation and to
	 * load the bitmap.
	 */
	private String mAlbumPicturePath = null;
	/** 是否为android 4.4及以上 */

	private final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

	/**
	 * 将选定的uri图片解码成bitmap
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null when the file cannot be opened or decoding fails; the stream is closed in
		// finally and close errors are ignored.
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getActivity().getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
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

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		if (requestCode == FROMAUTHNOW) {
			if (resultCode == getActivity().RESULT_OK) {
				getActivity().finish();
			}
		}
		if (requestCode == SELECT_A_PICTURE) {

			// Loads directly from the content URI with no rotation, and unlike the other upload
			// branches shows no loading dialog.
			if (getActivity().RESULT_OK == resultCode && null != data) {
				Log.e("medimage", "4.4以下的" + data.getData());

				Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
						data.getData().toString());
				photoImageView.setImageBitmap(bitmap);
				if (bitmap != null) {
					ImageService imageService = new ImageService();
					imageService.upLoadPicture(bitmap,
							CreateUUID.getUUID() + ".jpg", this);
				}

			}

		} else if (requestCode == SELECET_A_PICTURE_AFTER_KIKAT) {

			if (getActivity().RESULT_OK == resultCode) {
				// The rotation for the path is read and applied to the loaded bitmap before it is
				// displayed and uploaded.
				mAlbumPicturePath = HandleCameraUtils.getPath(getActivity()
						.getApplicationContext(), data.getData());
				int Degree = ChooseBitmapUtil.getBitmapDegree(mAlbumPicturePath);
				Log.e("mAlbumPicturePath", mAlbumPicturePath + "}}}" +Degree);
				Bitmap bitmap = ChooseBitmapUtil.rotateBitmapByDegree(ImageLoader.getInstance().loadImageSync("file:///" + mAlbumPicturePath), Degree);
				photoImageView.setImageBitmap(bitmap);
				if (bitmap != null) {
					ImageService imageService = new ImageService();
					imageService.upLoadPicture(bitmap,
							CreateUUID.getUUID() + ".jpg", this);
					loadingDialog.show();
				}

			}

		} else if (requestCode == SET_ALBUM_PICTURE_KITKAT) {
			Log.i("medimage", "4.4以上上的 " + "RESULT_OK");

			// Decodes the tmp file without checking resultCode; a null bitmap skips the upload.
			Uri source = Uri.fromFile(new File(ACCOUNT_DIR, TMP_IMAGE_FILE_NAME));
			Bitmap bitmap = decodeUriAsBitmap(source);
			photoImageView.setImageURI(Uri.fromFile(new File(ACCOUNT_DIR,
					TMP_IMAGE_FILE_NAME)));

			if (bitmap != null) {
				ImageService imageService = new ImageService();
				imageService.upLoadPicture(bitmap,
						CreateUUID.getUUID() + ".jpg", this);
				loadingDialog.show();
			}

		} else if (requestCode == PHOTO_REQUEST_CAREMA) {
			// Storage is checked before resultCode, so without a card the toast shows even when
			// the camera was cancelled.
			if (SdcardUtils.hasSdcard()) {
				if (resultCode == getActivity().RESULT_OK) {
					String CameraPath = "file://"
							+ data.getStringExtra("image_path");
					int Degree = ChooseBitmapUtil.getBitmapDegree(data.getStringExtra("image_path"));
					Log.e("CameraPath", CameraPath + "}}}" +Degree);
					Bitmap bitmap = ChooseBitmapUtil.rotateBitmapByDegree(ImageLoader.getInstance().loadImageSync(CameraPath), Degree);
					photoImageView.setImageBitmap(bitmap);
					if (bitmap != null) {
						ImageService imageService = new ImageService();
						imageService.upLoadPicture(bitmap,
								CreateUUID.getUUID() + ".jpg", this);
						loadingDialog.show();
					}

				}
			} else {
				Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}

		}
		// Passed to super after the local handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		// Any reply closes the dialog, and the "TimeOut" and "-1" strings are checked before the
		// request ID, so they apply to every request.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if ("TimeOut".equals(object)) {
			Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_LONG).show();
		} else if ("-1".equals(object)) {
			Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
		} else if (requestID.equals(ImageService.UPLOADHEAD)) {
			// Stores the upload's returned URL, which unlocks submit.
			imageurl = (String) object;
			Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();
		} else if (requestID.equals(UserService.ANTHENTICATE)) {
			// Only "1" shows the accepted toast and logs the event, but any reply sets RESULT_OK
			// and finishes the activity.
			if (object.equals("1")) {
				Toast.makeText(getActivity(), "您的认证已受理，请耐心等待", Toast.LENGTH_SHORT).show();
				MobclickAgent.onEvent(getActivity(), "sendAuthentication");
			}
			getActivity().setResult(getActivity().RESULT_OK);
			getActivity().finish();
		} else if (requestID.equals(UserService.UPDATEINFO)) {
			if (object.equals("true"))
				new UserService().UserAnthenticate(imageurl, "",
						"", this);
			else
				Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
		} else if (requestID == CommonService.QUERYSCHOOL_ID) {
			final List<School> schoolList = (List<School>) object;
			// A null or empty list leaves the previous adapter and its click listener in place.
			if (schoolList != null && schoolList.size() > 0) {
				// Names keep the order of schoolList, so a name's index in res also indexes the
				// School objects.
				final String[] res = new String[schoolList.size()];
				for (int i = 0; i < schoolList.size(); i++) {
					res[i] = schoolList.get(i).getName();
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getActivity(), android.R.layout.simple_list_item_1, res);
				schoolAutoCompleteTextView.setAdapter(adapter);
				schoolAutoCompleteTextView
						.setDropDownHeight((int) (200 * MedimageApplication.mDensity));
				schoolAutoCompleteTextView.setThreshold(1);
				textChangeFirst = true;
				schoolAutoCompleteTextView
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int where, long id) {
								String picked = (String) parent.getItemAtPosition(where);
								// The adapter filters its list, so `where` indexes the filtered
								// rows; mapping back by name finds the full-list index. For
								// example, with res ["A","B","C"] and only "B" shown, where=0
								// gives index 1. Duplicate names resolve to the first match.
								int index = Arrays.asList(res).indexOf(picked);
								schoolAutoCompleteTextView.setText(picked);
								schoolString = picked;
								// Set after setText, because setText runs the watcher, which
								// resets schoolId to 0.
								schoolId = schoolList.get(index).getId();
							}

						});
			}
		} else if (requestID == CommonService.QUERYMAJOR_ID) {
			// Caches the list so later taps skip the query, then opens the popup for this first
			// request.
			majorVOs = (List<MajorVO>) object;
			showMajorLayout(majorVOs);
		}

	}

}
