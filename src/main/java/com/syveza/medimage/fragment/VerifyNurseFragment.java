/*
 * Collects and submits a nurse's verification details: hospital, department, job title and a
 * certificate photo, pre-filled from the "userProfile" argument. A photo taken with the camera or
 * picked from the gallery comes back through onActivityResult, is decoded and uploaded by
 * ImageService, and the returned URL lands in imageurl via OnRequestComplete. The OK button checks
 * department, title and photo, and then UpDateUser sends a UserUpdateVO. A "true" reply to that
 * update starts UserAnthenticate with imageurl, and the reply to that request finishes the host
 * activity. Typing in the hospital field queries matching hospitals, and picking a suggestion sets
 * hospitalid, which every later edit resets to 0.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.syveza.medimage.bean.dao.entity.Hospital;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.CategoryVO;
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
import com.syveza.medimage.view.SelectCatoryPop;
import com.syveza.medimage.view.SelectMedicoPop;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Every service request made here passes this fragment as its listener, so all replies meet in
 * OnRequestComplete and are told apart by their RequestID.
 */
public class VerifyNurseFragment extends Fragment implements View.OnClickListener,OnRequestCompleteListener{
	private ImageView photoImageView;
	private Button okButton;
	private TextView titleTv,titleNurseTv;
	private TextView departmentTv; 
	private AutoCompleteTextView hospitalAutoCompleteTextView;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; SELECT_A_PICTURE and
	 * PHOTO_REQUEST_CAREMA come from the photo popup.
	 */
	private static final int SELECT_A_PICTURE = 20;
	private static final int PHOTO_REQUEST_CAREMA = 10;
	private static final int FROMAUTHNOW= 1;
	private static final int FROMVERIFYDOCTORDE= 2;
	/**
	 * Passed to the title and category popups as their caller type.
	 */
	private static final int FROMVERIFYNURSE= 7;
	private LoadingDialog loadingDialog;
	
	// 保存在手机SD卡上下载的图片名字
	private static final String IMAGE_FILE_NAME = "IMG_" + System.currentTimeMillis() + ".jpeg";
	/**
	 * Both names are built once when the class loads, so every instance in the process shares
	 * them; each read of System.currentTimeMillis may give a different value, so the two
	 * timestamps can differ.
	 */
	private static final String TMP_IMAGE_FILE_NAME = "tmp_" + System.currentTimeMillis() + ".jpeg";
	/**
	 * Stays null until the profile supplies a non-empty URL or an upload returns one, and submit
	 * is refused while it is null.
	 */
	private String imageurl;
	private List<Hospital> hospitals;
	/**
	 * 0 means no suggestion is currently picked; onItemClick sets it and every text change resets
	 * it.
	 */
	private int hospitalid=0;
	private String hospitalString;
	/**
	 * Stays false until the first hospital result installs an adapter, and afterTextChanged opens
	 * the drop-down only after that.
	 */
	private boolean textChangeFirst = false;
	private TextView departmentsLableTv,picShowLableTv,titleLableTv;
	/**
	 * Without a pick, UpDateUser falls back to the profile's category or hospital; once set,
	 * neither flag is cleared again.
	 */
	private boolean departmentChange = false;
	private boolean hospitalChange =false;
	private int departmentId=0;
	/**
	 * Stays null until the first category query returns and is then reused, so later taps don't
	 * query again.
	 */
	private List<CategoryVO> categoryVOList = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the doctor layout; the label text and visibility changes below turn it into the
		// nurse form.
		View rootView=inflater.inflate(R.layout.fragment_verify_doctor, null);
		photoImageView=(ImageView)rootView.findViewById(R.id.upload_doctor_photo_img);
		okButton=(Button)rootView.findViewById(R.id.authnow_ok_btn);
		okButton.setOnClickListener(this);
		photoImageView.setOnClickListener(this);
		loadingDialog=new LoadingDialog(getActivity());
		hospitalAutoCompleteTextView =(AutoCompleteTextView)rootView.findViewById(R.id.verify_hospital_edt);
		departmentTv = (TextView)rootView.findViewById(R.id.verify_departments_tv);
		titleTv = (TextView)rootView.findViewById(R.id.verify_title_tv);
		titleNurseTv = (TextView)rootView.findViewById(R.id.verify_nurse_title_tv);
		hospitalAutoCompleteTextView.addTextChangedListener(textWatcher);
		departmentsLableTv = (TextView)rootView.findViewById(R.id.verify_departments_show_tv);
		picShowLableTv = (TextView)rootView.findViewById(R.id.verify_pic_show_tv);
		titleLableTv = (TextView)rootView.findViewById(R.id.verify_title_show_tv);
		
		departmentsLableTv.setText("科室*");
		picShowLableTv.setText("证件照*");
		titleLableTv.setText("职称*");
		// The doctor title view is hidden and the nurse title view shown; the title code in
		// UpDateUser reads only the nurse one.
		titleTv.setVisibility(View.GONE);
		titleNurseTv.setVisibility(View.VISIBLE);
		// The arguments must carry a "userProfile" parcelable; if no arguments were set,
		// getArguments() returns null and this call throws.
		UserProfile userProfile = getArguments().getParcelable("userProfile");
		if(userProfile != null){
			// The watcher is already attached, so a non-empty name here starts a hospital query at
			// once, while the drop-down stays closed because textChangeFirst is still false.
			hospitalAutoCompleteTextView.setText(userProfile.getHospital());
			departmentTv.setText(userProfile.getCategoryName());
			// Only one of the five nurse titles is copied in; any other title leaves the field
			// empty, and submit then asks for a title.
			if(userProfile.getJobTitleName().equals("初级护士")||userProfile.getJobTitleName().equals("初级护师")
					||userProfile.getJobTitleName().equals("主管护师")||userProfile.getJobTitleName().equals("副主任护师")
					||userProfile.getJobTitleName().equals("主任护师")){
				titleNurseTv.setText(userProfile.getJobTitleName());
			}
			// An existing non-empty URL counts as already uploaded, so the user can submit without
			// picking a new photo.
			if(userProfile.getVerifyImageUrl() != null && !userProfile.getVerifyImageUrl().equals("")){
				imageurl= userProfile.getVerifyImageUrl();
				ImageLoader.getInstance().displayImage(userProfile.getVerifyImageUrl(), photoImageView);
			}
		}
		RelativeLayout departmentLayout = (RelativeLayout)rootView.findViewById(R.id.verify_departments_layout);
		RelativeLayout titleLayout = (RelativeLayout)rootView.findViewById(R.id.verify_title_layout);
		departmentLayout.setOnClickListener(this);
		titleLayout.setOnClickListener(this);
		return rootView;
	}

	/**
	 * departmentCode is unboxed into an int field, so it must not be null; setting
	 * departmentChange makes UpDateUser send this id instead of the profile's category.
	 */
	public void setDepartment(String string,Integer departmentCode){
		departmentTv.setText(string);
		departmentId=departmentCode;
		departmentChange = true;
		
	}
	/**
	 * Only the text is stored, and UpDateUser maps it to a code later, so a text outside the five
	 * titles sends no job title.
	 */
	public void setProfession(String professionCodeString){
		titleNurseTv.setText(professionCodeString);
	}
	
		@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verify_departments_layout:
			// On the first tap the list is fetched, and the popup is opened from OnRequestComplete
			// when GETCATORYLIST_ID returns.
			if(categoryVOList== null){
				new CommonService().QueryCatory(this);
			}else{
				showCatoryLayout(categoryVOList);
			}
			break;
		case R.id.verify_title_layout:
			// The position follows the order the five titles are listed here, so the third title
			// gives 2; an empty or unknown text stays at 0.
			int pos=0;
			String proString=titleNurseTv.getText().toString();
			if(proString.equals("初级护士")){
				pos=0;
			}else if(proString.equals("初级护师")){
				pos=1;
			}else if(proString.equals("主管护师")){
				pos=2;
			}else if(proString.equals("副主任护师")){
				pos=3;
			}else if(proString.equals("主任护师")){
				pos=4;
			}
			SelectMedicoPop selectMedicoPop=new SelectMedicoPop(getActivity(), FROMVERIFYNURSE, pos);
			// The popup is anchored to authnow_layout in the host activity, so that activity's
			// layout must contain that id.
			selectMedicoPop.showAtLocation((View) getActivity().findViewById(R.id.authnow_layout),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.upload_doctor_photo_img:
			SelectPicPopwindow selectPicPopwindow=new SelectPicPopwindow(getActivity());
			selectPicPopwindow.showAtLocation((View) getActivity().findViewById(R.id.authnow_layout),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.authnow_ok_btn:
			// Checks run in order department, title, photo, and the first one missing shows its
			// toast; the hospital is not checked and may be empty.
			if(departmentTv.getText().toString().equals("")){
				Toast.makeText(getActivity(), "请选择您所在的科室", Toast.LENGTH_SHORT).show();
			}else if(titleNurseTv.getText().toString().equals("")){
				Toast.makeText(getActivity(), "请选择您的职称", Toast.LENGTH_SHORT).show();
			}else{
				// The dialog is dismissed when the update reply arrives, so the authentication
				// request that follows runs without it.
				if(imageurl != null){
					if(loadingDialog!=null){
						if(!loadingDialog.isShowing()){
							loadingDialog.show();
						}
					}
					//提交认证
					UpDateUser();
				}else{
					Toast.makeText(getActivity(), "您还没有上传照片", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * The profile is read again from the arguments; its hospital and category values are used
	 * wherever the user made no new pick.
	 */
	private void UpDateUser(){
		UserProfile userProfile = getArguments().getParcelable("userProfile");
		UserUpdateVO userUpdateVO = new UserUpdateVO();
		userUpdateVO.setRole((byte)6);
		// Titles map in list order to codes 110 to 150, so the fourth title sends "140"; any other
		// text leaves the job title unset.
		if(titleNurseTv.getText().toString().equals("初级护士")){
			userUpdateVO.setJobTitle("110");
		}else if(titleNurseTv.getText().toString().equals("初级护师")){
			userUpdateVO.setJobTitle("120");
		}else if(titleNurseTv.getText().toString().equals("主管护师")){
			userUpdateVO.setJobTitle("130");
		}else if(titleNurseTv.getText().toString().equals("副主任护师")){
			userUpdateVO.setJobTitle("140");
		}else if(titleNurseTv.getText().toString().equals("主任护师")){
			userUpdateVO.setJobTitle("150");
		}
		
		// After a pick the id is sent; if the text was edited after the pick, the id is back to 0
		// and the trimmed typed name goes instead.
		if(hospitalChange){
			if(hospitalid!=0){
				userUpdateVO.setHospitalId(hospitalid);
			}else{
				userUpdateVO.setHospitalName(hospitalAutoCompleteTextView.getText().toString().trim());
			}
		}else{
			// With no pick, an empty field clears the hospital (id 0, no name), and a typed name
			// other than the profile's hospital is sent as a name. Otherwise the profile's existing
			// hospital id is kept. This branch reads the profile passed in the arguments.
			if(TextUtils.isEmpty(hospitalAutoCompleteTextView.getText().toString())){
				userUpdateVO.setHospitalId(0);
				userUpdateVO.setHospitalName(null);
			}else if(!hospitalAutoCompleteTextView.getText().toString().trim().equals(userProfile.getHospital())){
				userUpdateVO.setHospitalName(hospitalAutoCompleteTextView.getText().toString().trim());
			}else{
				userUpdateVO.setHospitalId(userProfile.getHospitalId());
			}
		}
		if(departmentChange){
			userUpdateVO.setCategory(departmentId);
		}else{
			userUpdateVO.setCategory(userProfile.getCategory());
		}
		// The reply comes back as UserService.UPDATEINFO.
		new UserService().UserUpdateInfo(userUpdateVO, this);
	}
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String content = hospitalAutoCompleteTextView.getText().toString();
			try {
				// A query runs only while hospitalid is 0, which is tested before the reset below,
				// so the first edit after a pick sends no query and later edits do.
				if (hospitalid == 0&&content!=null&&!content.equals("")){
					new CommonService().UserQueryHospital(content, VerifyNurseFragment.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			hospitalString = content;
			// Any edit cancels a picked hospital, so UpDateUser then sends the typed name rather
			// than a stale id.
			hospitalid=0;
		}
		
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		
		@Override
		public void afterTextChanged(Editable s) {
			try {
				// showDropDown is called only once an adapter exists; any exception here is logged
				// and ignored.
				if (textChangeFirst){
					hospitalAutoCompleteTextView.showDropDown();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Holds the placeholder image files created by the photo popup and the temp file read back
	 * under SET_ALBUM_PICTURE_KITKAT.
	 */
	private final  String ACCOUNT_DIR =Environment.getExternalStorageDirectory().getPath()+"/medimage";
	private static final int SET_ALBUM_PICTURE_KITKAT = 40; 
	private String mAlbumPicturePath =null; 
	private static final int SELECET_A_PICTURE_AFTER_KIKAT = 50; 
	/**
	 * Chooses the picker: ACTION_OPEN_DOCUMENT from KitKat on, ACTION_GET_CONTENT below.
	 */
	private final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	/**
	 * Reads the URI through the content resolver; returns null if the file is missing or
	 * BitmapFactory can't decode it, and always closes the stream, ignoring close errors.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getActivity().getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This check stands apart from the chain below; an OK result for FROMAUTHNOW finishes the
		// host activity.
		if(requestCode==FROMAUTHNOW) {
    		if(resultCode==getActivity().RESULT_OK) {
    			getActivity().finish();
    		}
    	}
		
		// Loads the URI synchronously with no rotation, and unlike the other branches uploads
		// without showing the loading dialog.
		if (requestCode == SELECT_A_PICTURE) {
			if (resultCode ==getActivity(). RESULT_OK) {
				if (data != null) {
					Log.e("medimage", "4.4以下的"+data.getData());
					Bitmap bitmap = ImageLoader.getInstance().loadImageSync(data.getData().toString());
					photoImageView.setImageBitmap(bitmap);
					if(bitmap!=null){
						ImageService imageService = new ImageService();
						imageService.upLoadPicture(bitmap, CreateUUID.getUUID()+".jpg", VerifyNurseFragment.this);
					}
				}
			}
			
		}else if(requestCode ==SELECET_A_PICTURE_AFTER_KIKAT){
			if (resultCode ==getActivity(). RESULT_OK) {
				//4.4及以上获取图片的返回信息类型为Uri类型 所以重新定义方法解析Uri类型
				mAlbumPicturePath = HandleCameraUtils.
						   getPath(getActivity().getApplicationContext(), 
						    data.getData());
				int degree = ChooseBitmapUtil.getBitmapDegree(mAlbumPicturePath);
				Log.e("mAlbumPicturePath", mAlbumPicturePath+"}}}"+degree);
				Bitmap bitmap=ImageLoader.getInstance().loadImageSync("file:///"+mAlbumPicturePath);
				bitmap = ChooseBitmapUtil.rotateBitmapByDegree(bitmap, degree);
				photoImageView.setImageBitmap(bitmap);
				if(bitmap!=null){
					ImageService imageService = new ImageService();
					imageService.upLoadPicture(bitmap, CreateUUID.getUUID()+".jpg", VerifyNurseFragment.this);
					loadingDialog.show();
				}
		   		
			}
		}else if (requestCode == SET_ALBUM_PICTURE_KITKAT) {
			Log.i("medimage", "4.4以上上的 RESULT_OK");
			Bitmap bitmap=decodeUriAsBitmap(Uri.fromFile(new File(ACCOUNT_DIR,
        			TMP_IMAGE_FILE_NAME)));
			photoImageView.setImageURI(Uri.fromFile(new File(ACCOUNT_DIR,
        			TMP_IMAGE_FILE_NAME)));
			if(bitmap!=null){
				ImageService imageService = new ImageService();
				imageService.upLoadPicture(bitmap, CreateUUID.getUUID()+".jpg", VerifyNurseFragment.this);
				loadingDialog.show();
			}  
        }else if(requestCode == PHOTO_REQUEST_CAREMA){
        	// The storage check comes before the result check, so a missing card shows the toast
        	// even when the camera was cancelled.
        	if(SdcardUtils.hasSdcard()){
				if(resultCode==getActivity().RESULT_OK){
					String CameraPath = "file://"+ data.getStringExtra("image_path");
		   			int degree = ChooseBitmapUtil.getBitmapDegree(data.getStringExtra("image_path"));
		   			Log.e("CameraPath", CameraPath+"}}}"+degree);
		   			Bitmap bitmap = ImageLoader.getInstance().loadImageSync(CameraPath);
		   			bitmap = ChooseBitmapUtil.rotateBitmapByDegree(bitmap, degree);
		   			photoImageView.setImageBitmap(bitmap);
					if(bitmap!=null){
						ImageService imageService = new ImageService();
						imageService.upLoadPicture(bitmap, CreateUUID.getUUID()+".jpg", VerifyNurseFragment.this);
						loadingDialog.show();
					}
				}
			}else{
				Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Opens the category list at the bottom of authnow_layout with the nurse caller type.
	 */
	private void showCatoryLayout(List<CategoryVO> categoryList){
		SelectCatoryPop selectCatoryPop=new SelectCatoryPop(getActivity(), FROMVERIFYNURSE, categoryList, 0, 0);
		selectCatoryPop.showAtLocation((View) getActivity().findViewById(R.id.authnow_layout),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		// The dialog is dismissed for every reply; "TimeOut" and "-1" are tested before the
		// RequestID, so they end any request type.
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		if("TimeOut".equals(object)){
			Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_LONG).show();
		}else if("-1".equals(object)){
			Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
		}else if(requestID.equals(ImageService.UPLOADHEAD)){
			imageurl=(String) object;
			Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();
		}else if(requestID.equals(UserService.ANTHENTICATE)){
			if(object.equals("1")){
				Toast.makeText(getActivity(), "您的认证已受理，请耐心等待", Toast.LENGTH_SHORT).show();
				//自定义事件
				MobclickAgent.onEvent(getActivity(),"sendAuthentication");
			}
			getActivity().setResult(getActivity().RESULT_OK);
			getActivity().finish();
		}else if(requestID.equals(UserService.UPDATEINFO)){
			// Only the exact reply "true" goes on to authentication with the uploaded URL.
			if(object.equals("true")){
				new UserService().UserAnthenticate(imageurl, "", "", this);
			}else{
				Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
			}
			
		}else if (requestID == CommonService.QUERYHOSPITAL) {
			hospitals = (List<Hospital>) object;
			// res lists names in the same order as hospitals; the drop-down height is 200 scaled
			// by screen density, so 400 px at density 2, and threshold 1 suggests from the first
			// character.
			if (hospitals != null && hospitals.size() > 0) {
				final String[] res = new String[hospitals.size()];
				for (int i = 0; i < hospitals.size(); i++) {
					res[i] = hospitals.get(i).getName();
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 
						android.R.layout.simple_list_item_1, res);
				hospitalAutoCompleteTextView.setAdapter(adapter);
				hospitalAutoCompleteTextView.setDropDownHeight((int) (200 * MedimageApplication.mDensity));
				hospitalAutoCompleteTextView.setThreshold(1);
				textChangeFirst = true;
				hospitalAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String name = (String) parent.getItemAtPosition(position);
						// setText fires the watcher, which resets hospitalid to 0, so the id is
						// assigned only after this call.
						hospitalAutoCompleteTextView.setText(name);
						hospitalString=name;
						// A name's index in res also indexes the current hospitals list, which must
						// still be in the same order as res.
						hospitalid=hospitals.get(Arrays.asList(res).indexOf(name)).getId();
						hospitalChange = true;
					}
				});
			}
		}else if (requestID == CommonService.GETCATORYLIST_ID) {
			// Cached so that later taps on the department row skip the query.
			categoryVOList=(List<CategoryVO>) object;
			showCatoryLayout(categoryVOList);
		}
	
		
	}
	 /**
	  * An inner class, so startActivityForResult goes through the enclosing fragment and its
	  * results reach this fragment's onActivityResult.
	  */
	 private class SelectPicPopwindow extends PopupWindow {
			/**
			 * Field initialisers run after super(context) and before the constructor body, so the
			 * view is already inflated when the buttons are looked up.
			 */
			private View mMenuView = ((LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
	        		.inflate(R.layout.selectpic_popwindow, null);
	        private TextView btn_take_photo,btn_pick_photo,btn_cancel;

	    	
	        @SuppressWarnings("deprecation")
			public SelectPicPopwindow(Activity context){
	            super(context);
	            btn_take_photo=(TextView)mMenuView.findViewById(R.id.btn_take_photo);
	            btn_pick_photo=(TextView)mMenuView.findViewById(R.id.btn_pick_photo);
	            btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
	            btn_cancel.setOnClickListener(new View.OnClickListener(){
	            	public void onClick(View v){
	            		SelectPicPopwindow.this.dismiss();
	            	}
	            });
	            btn_take_photo.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View view) {
	    				// Each option dismisses the popup first. Both placeholder files are
	    				// created only when neither exists yet, and any creation failure is
	    				// ignored.
	    				SelectPicPopwindow.this.dismiss();
						File directory  =new File(ACCOUNT_DIR);
						if(!directory.exists()){
							Log.i("createpic", "directory.mkdir()");
							directory.mkdir();
						}
						File fileone= new File(ACCOUNT_DIR, IMAGE_FILE_NAME);
						File filetwo= new File(ACCOUNT_DIR, TMP_IMAGE_FILE_NAME);
						try {
							if(!fileone.exists() && !filetwo.exists()){
								fileone.createNewFile();
								filetwo.createNewFile();
							}
						} catch (Exception e) {
						}
						Intent intent = new Intent(getActivity(),UseCameraActivity.class);
						startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
						Log.i("createpic", "TAKE_A_PICTURE");
	    			}
	    		});
	            
	    		btn_pick_photo.setOnClickListener(new View.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(View view) {
	    				SelectPicPopwindow.this.dismiss();
						File directory  =new File(ACCOUNT_DIR);
						if(!directory.exists()){
							Log.i("createpic", "directory.mkdir()");
							directory.mkdir();
						}
						File fileone= new File(ACCOUNT_DIR, IMAGE_FILE_NAME);
						File filetwo= new File(ACCOUNT_DIR, TMP_IMAGE_FILE_NAME);
						try {
							if(!fileone.exists() && !filetwo.exists()){
								fileone.createNewFile();
								filetwo.createNewFile();
							}
						} catch (Exception e) {
						}
	    				// Both pickers report back under different request codes, which
	    				// onActivityResult handles in separate branches.
	    				if(mIsKitKat){
							selectImageUriAfterKikat();
						}else{
							cropImageUri();
						}
					
	    			}
	    		});
	        // 设置SelectPicPopwindow的View
	        this.setContentView(mMenuView);
	        // 设置SelectPicPopwindow弹出窗体的宽
	        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	        // 设置SelectPicPopwindow弹出窗体的高
	        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	        // 设置SelectPicPopwindow弹出窗体可点击
	        this.setFocusable(true);
	    	// The popup is focusable and has a translucent background drawable behind its content.
	    	ColorDrawable dw = new ColorDrawable(0x55000000);
	        // 设置SelectPicPopwindow弹出窗体的背景
	        this.setBackgroundDrawable(dw);
	        
	        }
	        
	    	@TargetApi(Build.VERSION_CODES.KITKAT)
			private void selectImageUriAfterKikat(){
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE); 
				intent.setType("image/*");  
				startActivityForResult(intent, SELECET_A_PICTURE_AFTER_KIKAT);
			}
	        
	    	/**
	    	 * Starts a plain ACTION_GET_CONTENT image pick with no crop step; the result comes
	    	 * back under SELECT_A_PICTURE.
	    	 */
	    	private void cropImageUri() {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				startActivityForResult(intent, SELECT_A_PICTURE);
			}
	    	
	    	
	
	 }
	
	 
}
