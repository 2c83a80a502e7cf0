/*
 * Lets a user apply for doctor verification by entering a hospital with server-backed suggestions,
 * choosing a department and a job title from popups, and adding a certificate photo from the
 * camera or the gallery, which is uploaded as soon as it is chosen. Every service call reports
 * back through OnRequestComplete, which branches on the RequestID and shares state with the rest
 * of the class through fields such as imageurl, hospitalid and the change flags. Submitting needs
 * a department label and a non-null image URL. It first sends a profile update, and only a "true"
 * reply to that sends the authentication request, whose reply finishes the host activity.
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
import android.view.View.OnClickListener;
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
 * Reads its starting values from a "userProfile" Parcelable in the arguments, both in onCreateView
 * and in UpDateUser, so the fragment must be created with arguments set.
 */
public class VerifyDoctorFragment extends Fragment implements OnClickListener, OnRequestCompleteListener {
    private ImageView photoImageView;
    private Button okButton;
    private LoadingDialog loadingDialog;
    private TextView departmentTv, titleTv;
    private AutoCompleteTextView hospitalAutoCompleteTextView;
    private TextView departmentsLableTv;
    /**
     * Server id of the hospital last picked from the dropdown, or 0 for none. The text watcher
     * resets it to 0 on every change, so it is non-zero only between a pick and the next change to
     * the field.
     */
    private int hospitalid = 0;
    /**
     * Becomes true once a hospital query returns at least one name. From then on, every edit
     * forces the suggestion list open.
     */
    private boolean textChangeFirst = false;
    /**
     * Set by setDepartment. It tells UpDateUser to send departmentId instead of the profile's
     * category.
     */
    private boolean departmentChange = false;
    /**
     * Set only when a hospital is picked from the dropdown. While it is false, UpDateUser keeps
     * the profile's hospital id as long as the field holds the profile's hospital name.
     */
    private boolean hospitalChange = false;
    /**
     * Latest non-empty hospital query result. Its order matches the name array the dropdown shows,
     * and the item click listener relies on that to map a name back to an id.
     */
    private List<Hospital> hospitals;
    private String hospitalString;
    private TextView picShowTv;

    /**
     * Shows the label in the department field, which satisfies the submit check. It also records
     * the id and flag that UpDateUser sends.
     */
    public void setDepartment(String string, Integer id) {
        departmentTv.setText(string);
        this.departmentId = id;
        departmentChange = true;
    }

    /**
     * Only the shown text changes. UpDateUser maps this text back to a job title code, so any
     * string other than the four titles and "不选择" leaves the job title unset.
     */
    public void setProfession(String string) {
        titleTv.setText(string);
    }

    /**
     * Verification image URL. It is seeded from the profile when the profile has one and is
     * replaced by each successful upload. A non-null value is the submit precondition, and it is
     * the URL sent with the authentication request.
     */
    private String imageurl;
    private int departmentId = 0;
    /**
     * Cached department list. It stays null until the first category reply, after which clicks on
     * the department row reuse it without a new request.
     */
    private List<CategoryVO> categoryVOList = null;
    private static final int FROMAUTHNOW = 1;
    private static final int PHOTO_REQUEST_CAREMA = 10; // 拍照
    private static final int SELECT_A_PICTURE = 20; // 从相册中选择
    /**
     * Both names are built once, when the class is initialised, so every instance in the process
     * uses the same two file names under ACCOUNT_DIR.
     */
    private static final String IMAGE_FILE_NAME = "IMG_" + System.currentTimeMillis() + ".jpeg";
    private static final String TMP_IMAGE_FILE_NAME = "tmp_" + System.currentTimeMillis() + ".jpeg";
    private static final int FROMVERIFYDOCTORDE = 2;
    private static final int FROMVERIFYDOCTOR = 3;
    /**
     * Drives the hospital autocomplete. An edit may send a server query, whose reply rebuilds the
     * adapter in OnRequestComplete, and every edit clears any picked hospital id.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String string = hospitalAutoCompleteTextView.getText().toString();
            try {
                // A query is sent only while hospitalid is 0, so the first text change after a
                // dropdown pick sends none. The initial setText in onCreateView and the setText of
                // a first pick both pass through here and do send one.
                if (hospitalid == 0) {
                    if (string != null && !string.equals("")) {
                        CommonService commonService = new CommonService();
                        commonService.UserQueryHospital(string, VerifyDoctorFragment.this);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            // This runs after the query check on every change, including the setText done by a
            // pick. That is why onItemClick stores hospitalid only after its own setText.
            hospitalString = string;
            hospitalid = 0;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // False until the first non-empty hospital reply, so the list is not forced open
                // before any suggestions have been loaded.
                if (textChangeFirst) {
                    hospitalAutoCompleteTextView.showDropDown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };
    private static final int SELECET_A_PICTURE_AFTER_KIKAT = 50;       //4.4以后的取图片
    private final String ACCOUNT_DIR = Environment
            .getExternalStorageDirectory().getPath() + "/medimage";//图片地址
    private String mAlbumPicturePath = null;
    /**
     * Chooses which picker the gallery button starts, and so the request code the result returns
     * under. KitKat and later use SELECET_A_PICTURE_AFTER_KIKAT; older versions use
     * SELECT_A_PICTURE.
     */
    private final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;//判断系统的版本号
    private static final int SET_ALBUM_PICTURE_KITKAT = 40;//4.4以后的设置图片

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View authenticateView = inflater.inflate(R.layout.fragment_verify_doctor,
                null);
        photoImageView = (ImageView) authenticateView
                .findViewById(R.id.upload_doctor_photo_img);
        okButton = (Button) authenticateView.findViewById(R.id.authnow_ok_btn);
        okButton.setOnClickListener(this);

        photoImageView.setOnClickListener(this);

        loadingDialog = new LoadingDialog(getActivity());

        hospitalAutoCompleteTextView = (AutoCompleteTextView) authenticateView.findViewById(R.id.verify_hospital_edt);
        departmentTv = (TextView) authenticateView.findViewById(R.id.verify_departments_tv);
        titleTv = (TextView) authenticateView.findViewById(R.id.verify_title_tv);
        departmentsLableTv = (TextView) authenticateView.findViewById(R.id.verify_departments_show_tv);
        picShowTv = (TextView) authenticateView.findViewById(R.id.verify_pic_show_tv);
        hospitalAutoCompleteTextView.addTextChangedListener(textWatcher);
        departmentsLableTv.setText("科室*");
        picShowTv.setText("证件照*");


        // A null profile leaves the fields empty. The setText below fires the text watcher, so a
        // hospital query for the profile's hospital name is sent while the view is being built.
        UserProfile userProfile = getArguments().getParcelable("userProfile");
        if (userProfile != null) {
            hospitalAutoCompleteTextView.setText(userProfile.getHospital());
            departmentTv.setText(userProfile.getCategoryName());
            // This is a substring test against the four titles joined into one string. It accepts
            // each of the four titles, and a title found nowhere in that string leaves the field
            // blank.
            if ("主任医师副主任医师主治医师住院医师".contains(userProfile.getJobTitleName())) {
                titleTv.setText(userProfile.getJobTitleName());
            }
            // Keeping the stored URL lets a user who already has a verification image submit
            // without uploading a new one.
            if (userProfile.getVerifyImageUrl() != null && !userProfile.getVerifyImageUrl().equals("")) {
                imageurl = userProfile.getVerifyImageUrl();
                ImageLoader.getInstance().displayImage(userProfile.getVerifyImageUrl(), photoImageView);
            }

        }

        RelativeLayout departmentRelativeLayout = (RelativeLayout) authenticateView.findViewById(R.id.verify_departments_layout);
        RelativeLayout titleRelativeLayout = (RelativeLayout) authenticateView.findViewById(R.id.verify_title_layout);

        departmentRelativeLayout.setOnClickListener(this);
        titleRelativeLayout.setOnClickListener(this);
        return authenticateView;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.verify_departments_layout:

                // The first click only sends the category request. The popup opens when the list
                // arrives in OnRequestComplete.
                if (categoryVOList == null) {
                    CommonService commonService = new CommonService();
                    commonService.QueryCatory(this);
                } else {
                    showCatoryLayout(categoryVOList);
                }
                break;
            case R.id.verify_title_layout:

                // Maps the shown title to the popup's starting index; for example, "主治医师" gives 2.
                // Anything else, including an empty field or "不选择", gives 0.
                String proString = titleTv.getText().toString();
                int pos = 0;
                if (proString.equals("主任医师")) {
                    pos = 0;
                } else if (proString.equals("副主任医师")) {
                    pos = 1;
                } else if (proString.equals("主治医师")) {
                    pos = 2;
                } else if (proString.equals("住院医师")) {
                    pos = 3;
                }
                SelectMedicoPop selectMedicoPop = new SelectMedicoPop(getActivity(), VerifyDoctorFragment.FROMVERIFYDOCTOR, pos);
                // The popup is anchored to authnow_layout, looked up in the host activity, so the
                // activity layout must contain that view.
                selectMedicoPop.showAtLocation((View) getActivity().findViewById(R.id.authnow_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.upload_doctor_photo_img:
                // The popup's buttons start activities through this fragment, so their results
                // return to onActivityResult below.
                VerifyDoctorFragment.SelectPicPopwindow selectPicPopwindow = new VerifyDoctorFragment.SelectPicPopwindow(getActivity());
                selectPicPopwindow.showAtLocation((View) this.getActivity()
                        .findViewById(R.id.authnow_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;
            case R.id.authnow_ok_btn:
                // Only the department text is required. The hospital and title fields may be
                // empty.
                if (departmentTv.getText().toString().equals("")) {

                    Toast.makeText(getActivity(), "请选择您所在的科室", Toast.LENGTH_SHORT).show();

                } else {
                    // imageurl is set only from the profile or from a finished upload. A picture
                    // that is shown but whose upload has not succeeded does not count.
                    if (imageurl != null) {
                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                            // OnRequestComplete dismisses the dialog when the update reply
                            // arrives. It is not shown again for the authentication request that
                            // follows.
                            loadingDialog.show();
                        }
                        UpDateUser();

                    } else {
                        Toast.makeText(getActivity(), "您还没有上传照片", Toast.LENGTH_SHORT).show();

                    }
                }
                break;
        }

    }

    /**
     * Builds the update from the current field values and falls back to the profile for anything
     * the user did not choose. The reply arrives in OnRequestComplete under
     * UserService.UPDATEINFO.
     */
    private void UpDateUser() {
        UserProfile userProfile = getArguments().getParcelable("userProfile");
        UserUpdateVO userUpdateVO = new UserUpdateVO();
        userUpdateVO.setRole((byte) 1);
        // Text other than the four titles and "不选择" leaves the job title unset on the update
        // object.
        if (titleTv.getText().toString().equals("主任医师")) {
            userUpdateVO.setJobTitle("10");
        } else if (titleTv.getText().toString().equals("副主任医师")) {
            userUpdateVO.setJobTitle("20");
        } else if (titleTv.getText().toString().equals("主治医师")) {
            userUpdateVO.setJobTitle("30");
        } else if (titleTv.getText().toString().equals("住院医师")) {
            userUpdateVO.setJobTitle("40");
        } else if (titleTv.getText().toString().equals("不选择")) {
            userUpdateVO.setJobTitle("-1");
        }
        if (hospitalChange) {
            // hospitalChange stays true after a later edit, while the watcher resets hospitalid.
            // So a pick followed by typing sends the typed name instead of an id.
            if (hospitalid != 0) {
                userUpdateVO.setHospitalId(hospitalid);
            } else {
                userUpdateVO.setHospitalName(hospitalAutoCompleteTextView.getText().toString().trim());
            }

        } else {
            // If no hospital was picked, an empty field clears the hospital, a typed name other than
            // the profile's hospital is sent as a name, and the profile's own name keeps its id. The
            // profile must be non-null in the last two cases.
            if (TextUtils.isEmpty(hospitalAutoCompleteTextView.getText().toString())) {
                userUpdateVO.setHospitalId(0);
                userUpdateVO.setHospitalName(null);
            } else if (!hospitalAutoCompleteTextView.getText().toString().trim().equals(userProfile.getHospital())) {
                userUpdateVO.setHospitalName(hospitalAutoCompleteTextView.getText().toString().trim());
            } else {
                userUpdateVO.setHospitalId(userProfile.getHospitalId());
            }
        }

        // When setDepartment was never called, the profile's category is sent, so the profile must
        // be non-null on that path.
        if (departmentChange) {
            userUpdateVO.setCategory(departmentId);
        } else {
            userUpdateVO.setCategory(userProfile.getCategory());
        }
        UserService userService = new UserService();
        userService.UserUpdateInfo(userUpdateVO, this);
    }

    /**
     * Returns null when the content resolver cannot open the URI or BitmapFactory cannot decode
     * the stream. The stream is closed whenever it was opened, and a failing close is ignored.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getActivity().getContentResolver().openInputStream(uri);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {

        //转到填写信息页面操作
        if (requestCode == FROMAUTHNOW) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    getActivity().finish();
                    break;
            }
        }
        //4.4以下 读取图片内存
        if (requestCode == SELECT_A_PICTURE) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                Log.e("medimage", "4.4以下的" + intent.getData());
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(intent.getData().toString());
                photoImageView.setImageBitmap(bitmap);
                if (bitmap != null) {
                    ImageService imageService = new ImageService();
                    imageService.upLoadPicture(bitmap, CreateUUID.getUUID() + ".jpg", this);
                }
            }
            //4.4以上 读取图片内存
        } else if (requestCode == SELECET_A_PICTURE_AFTER_KIKAT) {

            if (resultCode == Activity.RESULT_OK) {
                // The document URI is turned into a file path so that ChooseBitmapUtil can read
                // the rotation from the file. The loaded bitmap is then rotated by that many
                // degrees before it is shown and uploaded; for example, a reported 90 rotates it
                // by 90.
                this.mAlbumPicturePath = HandleCameraUtils.getPath(getActivity().getApplicationContext(), intent.getData());
                int degree = ChooseBitmapUtil.getBitmapDegree(mAlbumPicturePath);
                Log.e("mAlbumPicturePath", mAlbumPicturePath + "}}}" + degree);
                Bitmap bitmap = ChooseBitmapUtil.rotateBitmapByDegree(ImageLoader.getInstance().loadImageSync("file:///" + mAlbumPicturePath), degree);
                photoImageView.setImageBitmap(bitmap);
                if (bitmap != null) {
                    ImageService imageService = new ImageService();
                    imageService.upLoadPicture(bitmap, CreateUUID.getUUID() + ".jpg", this);
                    loadingDialog.show();
                }
            }
        } else if (requestCode == SET_ALBUM_PICTURE_KITKAT) {
            // This branch does not check resultCode. It decodes whatever the fixed temporary file
            // under ACCOUNT_DIR holds and uploads only when that decoding yields a bitmap.
            Log.i("medimage", "4.4以上上的 RESULT_OK");
            Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(new File(ACCOUNT_DIR,
                    TMP_IMAGE_FILE_NAME)));
            photoImageView.setImageURI(Uri.fromFile(new File(ACCOUNT_DIR,
                    TMP_IMAGE_FILE_NAME)));
            if (bitmap != null) {
                ImageService imageService = new ImageService();
                imageService.upLoadPicture(bitmap, CreateUUID.getUUID() + ".jpg", this);
                loadingDialog.show();
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA) {
            // UseCameraActivity returns the saved file's path in the "image_path" extra. Without
            // external storage, only the toast is shown, whatever the result code.
            if (SdcardUtils.hasSdcard()) {
                if (resultCode == Activity.RESULT_OK) {
                    String CameraPath = "file://" + intent.getStringExtra("image_path");
                    int degree = ChooseBitmapUtil.getBitmapDegree(intent.getStringExtra("image_path"));
                    Log.e("CameraPath", CameraPath + "}}}" + degree);
                    Bitmap bitmap = ChooseBitmapUtil.rotateBitmapByDegree(ImageLoader.getInstance().loadImageSync(CameraPath), degree);
                    photoImageView.setImageBitmap(bitmap);
                    if (bitmap != null) {
                        ImageService imageService = new ImageService();
                        imageService.upLoadPicture(bitmap, CreateUUID.getUUID() + ".jpg", this);
                        loadingDialog.show();
                    }
                }
            } else {
                Toast.makeText(getActivity(),
                        "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }

        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Opens the department popup over the activity's authnow_layout and passes it FROMVERIFYDOCTOR
     * and the list to show.
     */
    private void showCatoryLayout(List<CategoryVO> categoryVOs) {
        SelectCatoryPop selectCatoryPop = new SelectCatoryPop(getActivity(), VerifyDoctorFragment.FROMVERIFYDOCTOR, categoryVOs, 0, 0);
        selectCatoryPop.showAtLocation((View) getActivity().findViewById(R.id.authnow_layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {

        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if ("TimeOut".equals(object)) {
            Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_LONG).show();
        } else if ("-1".equals(object)) {
            Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
        } else if (requestID.equals(ImageService.UPLOADHEAD)) {
            // Replaces the profile's URL or an earlier upload's URL. If the upload fails, the
            // previous imageurl is kept even though the new picture is already displayed.
            imageurl = (String) object;
            Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();
        } else if (requestID.equals(UserService.ANTHENTICATE)) {
            // Any reply finishes the activity with RESULT_OK. Only "1" also shows the accepted
            // toast and logs the analytics event.
            if (object.equals("1")) {
                Toast.makeText(getActivity(),
                        "您的认证已受理，请耐心等待", Toast.LENGTH_SHORT)
                        .show();
                MobclickAgent.onEvent(getActivity(), "sendAuthentication");
            }
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();

        } else if (requestID.equals(UserService.UPDATEINFO)) {
            // Authentication is sent only after the profile update succeeds, with imageurl and
            // empty name and phone strings.
            if (object.equals("true")) {
                String username = "";
                String phone = "";
                UserService userService = new UserService();
                userService.UserAnthenticate(imageurl, username, phone, this);
            } else {
                Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
            }
        } else if (requestID == CommonService.QUERYHOSPITAL) {

            hospitals = (List<Hospital>) object;

            if (hospitals != null) {
                // An empty result leaves the previous adapter and click listener in place, so
                // earlier suggestions can still appear.
                if (hospitals.size() > 0) {
                    final String[] res = new String[hospitals.size()];
                    for (int i = 0; i < hospitals.size(); i++) {
                        res[i] = hospitals.get(i).getName();
                    }
                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_list_item_1, res);
                    hospitalAutoCompleteTextView.setAdapter(adapter);
                    hospitalAutoCompleteTextView
                            .setDropDownHeight((int) (200 * MedimageApplication.mDensity));
                    // A threshold of 1 lets a single typed character show the suggestions.
                    hospitalAutoCompleteTextView.setThreshold(1);
                    textChangeFirst = true;
                    hospitalAutoCompleteTextView
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {

                                    // The name is mapped back to its hospital by its position in
                                    // res, which has the same order as hospitals. With duplicate
                                    // names, indexOf returns the first, so both entries map to the
                                    // first one's id. setText must run before hospitalid is
                                    // stored, because the watcher resets it to 0 on every change.
                                    String name = (String) parent.getItemAtPosition(position);
                                    hospitalAutoCompleteTextView.setText(name);
                                    hospitalString = name;
                                    hospitalid = hospitals.get(Arrays.asList(res).indexOf(name)).getId();
                                    hospitalChange = true;

                                }
                            });

                }
            }

        } else if (requestID == CommonService.GETCATORYLIST_ID) {
            // Cached so that later department clicks open the popup without querying again.
            categoryVOList = (List<CategoryVO>) object;

            showCatoryLayout(categoryVOList);

        }

    }

    /**
     * Bottom menu with camera, gallery and cancel choices. Both picture buttons dismiss it, make
     * sure ACCOUNT_DIR and the two named files exist, and then call the enclosing fragment's
     * startActivityForResult, so each result is delivered to onActivityResult.
     */
    private class SelectPicPopwindow extends PopupWindow {

        private TextView btn_take_photo, btn_pick_photo, btn_cancel;

        private View mMenuView;

        public SelectPicPopwindow(Activity context) {
            super(context);
            // The inflater comes from the enclosing fragment's activity, not from the context
            // parameter.
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getApplicationContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater
                    .inflate(R.layout.selectpic_popwindow, null);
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
                public void onClick(View v) {
                    dismiss();
                    File directory = new File(ACCOUNT_DIR);

                    // mkdir creates only the last directory level, and its result is not checked.
                    if (!directory.exists()) {
                        // 如果路径不存在则先创建文件夹
                        Log.i("createpic", "directory.mkdir()");
                        directory.mkdir();
                    }
                    File fileone = new File(ACCOUNT_DIR,
                            IMAGE_FILE_NAME);
                    File filetwo = new File(ACCOUNT_DIR,
                            TMP_IMAGE_FILE_NAME);
                    try {
                        // The files are created only when neither exists, and any error is
                        // swallowed, so the camera activity starts even if creation failed.
                        if (!fileone.exists() && !filetwo.exists()) {
                            fileone.createNewFile();
                            filetwo.createNewFile();
                        }
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent(getActivity(),
                            UseCameraActivity.class);
                    startActivityForResult(intent,
                            PHOTO_REQUEST_CAREMA);
                    Log.i("createpic", "TAKE_A_PICTURE");
                }

            });
            btn_pick_photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    File directory = new File(ACCOUNT_DIR);

                    if (!directory.exists()) {
                        // 如果路径不存在则先创建文件夹
                        Log.i("createpic", "directory.mkdir()");
                        directory.mkdir();
                    }
                    File fileone = new File(ACCOUNT_DIR,
                            IMAGE_FILE_NAME);
                    File filetwo = new File(ACCOUNT_DIR,
                            TMP_IMAGE_FILE_NAME);
                    try {
                        if (!fileone.exists() && !filetwo.exists()) {
                            fileone.createNewFile();
                            filetwo.createNewFile();
                        }
                    } catch (Exception e) {
                    }

                    if (mIsKitKat) {
                        selectImageUriAfterKikat();
                    } else {
                        cropImageUri();
                    }
                }


            });

            this.setContentView(mMenuView);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setFocusable(true);
            // ARGB colour: translucent black drawn behind the menu content.
            ColorDrawable dw = new ColorDrawable(0x55000000);
            this.setBackgroundDrawable(dw);
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        private void selectImageUriAfterKikat() {
            // Returns a document URI, which onActivityResult converts to a file path with
            // HandleCameraUtils.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, SELECET_A_PICTURE_AFTER_KIKAT);
        }


        private void cropImageUri() {
            // Only an image pick is requested. The result comes back under SELECT_A_PICTURE, where
            // its content URI string is loaded by ImageLoader.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            startActivityForResult(intent, SELECT_A_PICTURE);
        }

    }
}
