/*
 * Lets a new user pick a profile photo, upload it, and then submit the registration gathered by
 * earlier screens, either as a phone account or as a third-party account. A photo comes from the
 * camera or the gallery and goes through a crop activity into a file under the app's external
 * folder. `onActivityResult` decodes that file and hands it to `ImageService`; the returned URL is
 * kept in `imageurl`. The finish button copies `imageurl` and any invite code into `userUpVO` and
 * sends it through `UserService`. `OnRequestComplete` then saves auto-login data, logs in to the
 * chat SDK and opens `InterestTagActivity`.
 */
package com.syveza.medimage.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.karumi.dexter.listener.single.SnackbarOnDeniedPermissionListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.User;
import com.syveza.medimage.bean.vo.UserUpdateVO;
import com.syveza.medimage.chat.DemoHXSDKHelper;
import com.syveza.medimage.service.ImageService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.CreateUUID;
import com.syveza.medimage.utils.HandleCameraUtils;
import com.syveza.medimage.utils.LoadingDialog;
import com.syveza.medimage.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Acts as its own click listener for every button and as the `OnRequestCompleteListener` for both
 * services, so all network results arrive in `OnRequestComplete` and are told apart by
 * `RequestID`.
 */
public class Register3Activity extends Activity implements OnClickListener,
        OnRequestCompleteListener {
    /**
     * Request codes for `startActivityForResult`; `onActivityResult` uses them to tell which step
     * of the photo flow has returned, so each value must stay distinct.
     */
    private final static int SET_PICTURE = 30;// 设置图片
    private static final int SELECT_A_PICTURE = 20;
    private static final int TAKE_A_PICTURE = 10;// 拍照
    private static final int SET_ALBUM_PICTURE_KITKAT = 40;//4.4以上设置相册中的图片
    private static final int SELECET_A_PICTURE_AFTER_KIKAT = 50;//4.4以上选择相册中的图片
    /**
     * Both names are built once, when the class loads, so every screen instance in the same
     * process reuses the same two files. The camera writes to and is cropped inside
     * `IMAGE_FILE_NAME`; the gallery crop writes to `TMP_IMAGE_FILE_NAME`.
     */
    private static final String IMAGE_FILE_NAME = "IMG_"
            + System.currentTimeMillis() + ".jpeg";// 创建保存裁剪信息文件
    private static final String TMP_IMAGE_FILE_NAME = "tmp_"
            + System.currentTimeMillis() + ".jpeg";// 创建保存裁剪照片裁剪文件
    /**
     * Holds the URL of the uploaded head picture, or the third-party avatar preset in `initView`;
     * it stays null until one of these is set, and the finish button copies it into `userUpVO`
     * only when it is non-null.
     */
    private String imageurl = null;
    private LoadingDialog dialog;
    private Button finishBtn; //完成按钮
    private TextView agreemenTextView;//用户协议
    private EditText inviteCodeEt;  //邀请码输入框
    private LinearLayout backImageView;// 返回按钮
    private CircleImageView photoImageView; // 相机设置图片
    private ImageService imageService;
    private UserService userService;
    private int type = 0;
    /**
     * Message code through which the chat-login callbacks ask `mHandler` to log out and show the
     * failure toast.
     */
    private static final int HUANXIN_LOGOUT = 3;
    /**
     * Created only on API 23 and above; on older systems these stay null and the popup calls
     * `takePhoto`/`selectPhoto` directly instead.
     */
    private PermissionListener cameraPerListener;
    private PermissionListener writeStoragePerListener;

    /**
     * Created while the activity is built on the main thread, so the chat logout and the Toast it
     * handles run on the main looper, whatever thread sends the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HUANXIN_LOGOUT: //环信登录失败,执行退出
                    DemoHXSDKHelper.getInstance().logout(true, null);
                    Toast.makeText(getApplicationContext(), "登录失败",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Registration data passed in under the intent extra "user"; it is used later without a null
     * check, so the caller must supply it.
     */
    private UserUpdateVO userUpVO = null;
    /**
     * Shared folder for both photo files; `takePhoto` and `selectPhoto` create it with `mkdir`
     * before any intent that writes into it.
     */
    private final String ACCOUNT_DIR = Environment.getExternalStorageDirectory().getPath() + "/medimage";
    /**
     * File path resolved from the document picker's URI on API 19 and above; it feeds the crop
     * step.
     */
    private String mAlbumPicturePath = null;
    /**
     * API 19 is KitKat; from that level the gallery is opened with `ACTION_OPEN_DOCUMENT`,
     * followed by a separate crop request.
     */
    private final boolean mIsKitKat = Build.VERSION.SDK_INT >= 19;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register3);

        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.register3_main);
        BitmapDrawable drawable = new BitmapDrawable(
                ImageLoader.getInstance().loadImageSync(
                        "drawable://" + R.drawable.login_bg));
        parentLayout.setBackgroundDrawable(drawable);
        initView();

        // Runtime permissions exist only from API 23. Each listener combines an action on grant
        // with a snackbar on denial; the snackbar's button leads to the app's system settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
            cameraPerListener = new CompositePermissionListener(
                    new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            takePhoto();
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {

                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            showPermissionRationale(token);
                        }
                    },
                    SnackbarOnDeniedPermissionListener.Builder.with(rootView, "请前往权限设置打开“相机”")
                            .withOpenSettingsButton("设置")
                            .build());
            // Storage permission gates the gallery path because `selectPhoto` creates files in
            // external storage.
            writeStoragePerListener = new CompositePermissionListener(
                    new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            selectPhoto();
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {

                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            showPermissionRationale1(token);
                        }
                    },
                    SnackbarOnDeniedPermissionListener.Builder.with(rootView, "请前往权限设置打开“存储空间”")
                            .withOpenSettingsButton("设置")
                            .build());
        }
    }


    /**
     * Explains why storage access is needed before Dexter asks again. OK continues the pending
     * request and Cancel aborts it; each button dismisses the dialog first, and dismissal also
     * cancels the token.
     */
    private void showPermissionRationale1(final PermissionToken token) {
        new AlertDialog.Builder(this).setMessage("我们需要访问您的照片来选择图片")
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }

    /**
     * Camera counterpart of `showPermissionRationale1`, with the same button and dismiss handling
     * on the token.
     */
    private void showPermissionRationale(final PermissionToken token) {
        new AlertDialog.Builder(this).setMessage("我们需要使用您的照相机来进行拍照")
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();

    }


    // 统计时长
    @Override
    public void onResume() {
        super.onResume();
        // `onPageStart`/`onPageEnd` must use the same page name so the analytics SDK can pair them
        // and measure time on this screen.
        MobclickAgent.onPageStart("Register3Activity");
        MobclickAgent.onResume(this);

    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Register3Activity");
        MobclickAgent.onPause(this);
    }


    /**
     * Function:初始化相关控件和变量
     */
    private void initView() {
        // All views come from `activity_register3`. The click listener is set only on the finish,
        // back, photo and agreement views, so `onClick` only has to handle these four IDs.
        finishBtn = (Button) findViewById(R.id.register3_finish_txv);
        agreemenTextView = (TextView) findViewById(R.id.register_agreement_txv);
        backImageView = (LinearLayout) findViewById(R.id.register3_back_ll);
        photoImageView = (CircleImageView) findViewById(R.id.register3_choosephoto_img);
        agreemenTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        inviteCodeEt = (EditText) findViewById(R.id.register_invite_code_et);
        // 加载对话框
        dialog = new LoadingDialog(this);
        finishBtn.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        photoImageView.setOnClickListener(this);
        userUpVO = (UserUpdateVO) getIntent().getParcelableExtra("user");
        // For a third-party sign-up carrying an avatar URL, that URL is shown at once and kept as
        // `imageurl`, so it is submitted even if the user never picks a new photo.
        if(getIntent().getBooleanExtra("thirdFlag", false) && userUpVO.getImageUrl() != null)
        {
            imageurl = userUpVO.getImageUrl();
            ImageLoader.getInstance().displayImage(imageurl, photoImageView);
        }
        agreemenTextView.setOnClickListener(this);
    }

    /**
     * Function:点击拍照，相册选择具体的功能逻辑
     */
    private class SelectPicPopwindow extends PopupWindow {
        /**
         * Inflated bottom sheet with take-photo, pick-photo and cancel entries; it is built anew
         * on each tap of the avatar.
         */
        private View mMenuView;
        private TextView btn_take_photo;// 拍照
        private TextView btn_pick_photo;// 相册中选择
        private TextView btn_cancel;// 取消

        /**
         * Each entry dismisses the popup first, then either starts a Dexter permission check (API
         * 23+) or goes straight to the action. `isRequestOngoing` keeps a second request from
         * starting while one is still pending.
         */
        @SuppressWarnings({"deprecation"})
		public SelectPicPopwindow(Activity context) {
            super(context);
            // 实例化popwindow
            LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.selectpic_popwindow, null);
            // 找到相关控件
            btn_take_photo = (TextView) mMenuView.findViewById(R.id.btn_take_photo);
            btn_pick_photo = (TextView) mMenuView.findViewById(R.id.btn_pick_photo);
            btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
            btn_take_photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Dexter.isRequestOngoing()) {
                            Dexter.checkPermission(cameraPerListener, Manifest.permission.CAMERA);
                        }
                    } else {
                        takePhoto();
                    }
                }
            });

            btn_pick_photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Dexter.isRequestOngoing()) {
                            Dexter.checkPermission(writeStoragePerListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    } else {
                        selectPhoto();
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
    }

    /**
     * Ensures the folder exists, creates both files only when neither is there, then starts the
     * camera. The camera writes full output into `IMAGE_FILE_NAME`, and the result comes back as
     * `TAKE_A_PICTURE`.
     */
    private void takePhoto() {
        File directory = new File(ACCOUNT_DIR);
        if (!directory.exists()) {
            Log.i("createpic", "directory.mkdir()");
            // `mkdir` creates only the last level, so this relies on the external storage root
            // existing.
            directory.mkdir();
        }
        File fileone = new File(ACCOUNT_DIR, IMAGE_FILE_NAME);
        File filetwo = new File(ACCOUNT_DIR, TMP_IMAGE_FILE_NAME);

        try {
            if (!fileone.exists() && !filetwo.exists()) {
                fileone.createNewFile();
                filetwo.createNewFile();
            }
        } catch (Exception e) {

        }

        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // "output" is the string value of `MediaStore.EXTRA_OUTPUT`, so the camera saves to this
        // file and does not return a thumbnail.
        intent.putExtra("output", Uri.fromFile(new File(ACCOUNT_DIR, IMAGE_FILE_NAME)));
        startActivityForResult(intent, TAKE_A_PICTURE);
        Log.i("createpic", "TAKE_A_PICTURE");
    }

    /**
     * Same folder and file setup as `takePhoto`, then branches by API level. Below KitKat, the
     * picker crops in one step into the temp file; from KitKat on, picking and cropping are two
     * separate requests.
     */
    private void selectPhoto() {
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
        } catch (Exception e) {

        }
        //这种方法用在4.4上
        if (mIsKitKat) {
            selectImageUriAfterKikat();
        } else {
            //这种方法用在4.4下
            cropImageUri();
        }
    }


    /**
     * Function:点击事件
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @SuppressWarnings("deprecation")
	public void onClick(View v) {
        // Dispatches on view ID; any ID not listed here does nothing.
        switch (v.getId()) {
            case R.id.register3_choosephoto_img: // 点击设置头像按钮
                SelectPicPopwindow menuWindow = new SelectPicPopwindow(this);
                // 显示窗口
                menuWindow.showAtLocation(
                        (View) findViewById(R.id.register3_main),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.register3_finish_txv:
                // Disabled at once to block a second submission. `OnRequestComplete` re-enables it
                // only after a timeout or a "-1" reply.
                finishBtn.setClickable(false);
                // 点击完成按钮
                if (getIntent().getBooleanExtra("thirdFlag", false)) {
                    // Third-party path: the VO already carries the social account, and
                    // `UserThirdRegister` reports under `ThirdREGISTER_ID`.
                    dialog.show();
                    if (imageurl != null) //如果修改了头像
                        userUpVO.setImageUrl(imageurl);
                    //如果填写了邀请码
                    if(inviteCodeEt.getText().toString() != null
                            && !inviteCodeEt.getText().toString().trim().equals(""))
                    {
                        // Only non-blank input is sent, trimmed; for example "  AB12 " becomes
                        // "AB12", and whitespace-only input leaves the invite code unset.
                        userUpVO.setInviteCode(inviteCodeEt.getText().toString().trim());
                    }

                    // A new service is made per submit; its reply comes back through
                    // `OnRequestComplete` with this activity as listener.
                    userService = new UserService();

                    // 向服务器传送信息
                    userService.UserThirdRegister(userUpVO, this);
                    MobclickAgent.onEvent(this, "register");
                } else {
                    // Phone path: same fields, but `UserRegister` reports under
                    // `UserService.REGISTER`, whose success branch stores the phone and password
                    // for auto-login.
                    dialog.show();
                    //如果填写了邀请码
                    if(inviteCodeEt.getText().toString() != null
                            && !inviteCodeEt.getText().toString().trim().equals(""))
                    {
                        userUpVO.setInviteCode(inviteCodeEt.getText().toString().trim());
                    }
                    if (imageurl != null)
                        userUpVO.setImageUrl(imageurl);
                    userService = new UserService();
                    // 向服务器传送信息
                    userService.UserRegister(userUpVO, this);
                    MobclickAgent.onEvent(this, "register");
                }

                break;

            case R.id.register3_back_ll:
                finish();
                break;
            //跳转到网页,用户协议,展示用户协议
            case R.id.register_agreement_txv:
                Intent intent = new Intent();
                intent.setClass(Register3Activity.this, WebViewActivity.class);
                intent.putExtra("from", "agreement");
                startActivity(intent);
                break;
        }
    }



    /**
     * 需要EXTRA_OUTPUT　setDataAndType,图片url在　SDcard/medimage/ 目录下
     *
     * @param uri 传入文件对应Uri
     */
    private void cropImageUriAfterKikat(Uri uri) {
        // Second step of the KitKat+ gallery flow: crops the chosen file to a square 300×300 JPEG
        // in `TMP_IMAGE_FILE_NAME`, returning under `SET_ALBUM_PICTURE_KITKAT`.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/jpeg");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // With "return-data" false, the crop result is written to the "output" file and not put
        // into the result intent, which is why later steps read the file.
        intent.putExtra("return-data", false);

        intent.putExtra("output", Uri.fromFile(new File(ACCOUNT_DIR, TMP_IMAGE_FILE_NAME)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, SET_ALBUM_PICTURE_KITKAT);
    }




    /**
     * Function:裁剪上传到服务器的图片
     */
    private void cameraCropImageUri(Uri uri) {
        // Crops the camera photo with the same 1:1, 300×300 settings; input and output are the
        // same URI, so the crop replaces the original capture in `IMAGE_FILE_NAME`.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/jpeg");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, SET_PICTURE);
    }

    /**
     * Function:将URI转换为Bitmap
     */
    @SuppressWarnings("deprecation")
	private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed in `finally` on both the success and the not-found path; a
            // failure to close is ignored since the bitmap is already decoded.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * 4.4之后使用
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void selectImageUriAfterKikat() {
        // `ACTION_OPEN_DOCUMENT` with `CATEGORY_OPENABLE` returns a document URI that can be read
        // as a stream; `onActivityResult` turns it into a file path for the crop step.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, SELECET_A_PICTURE_AFTER_KIKAT);
    }

    /**
     * Function: 图片裁剪功能，4.4以下版本可以
     */
    private void cropImageUri() {
        // Pre-KitKat gallery pick that asks the picker to crop in the same step; the result is
        // written straight into `TMP_IMAGE_FILE_NAME` and comes back as `SELECT_A_PICTURE`.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(new File(ACCOUNT_DIR, TMP_IMAGE_FILE_NAME)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, SELECT_A_PICTURE);
    }

    /**
     * 拍照,则裁剪
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch ends a photo step. Both gallery flows end with the temp file; the camera
        // flow ends with `IMAGE_FILE_NAME`. Every final branch shows the file, then uploads it
        // under a fresh UUID name and shows the loading dialog only when decoding worked.
        if (requestCode == SELECT_A_PICTURE) {//4.4以下
            if (resultCode == RESULT_OK && data != null) {
                // 获取返回的数据，建立新的Bitmap存储返回的图片
                Bitmap bitmap = decodeUriAsBitmap(Uri
                        .fromFile(new File(ACCOUNT_DIR, TMP_IMAGE_FILE_NAME)));
                // The preview is set from the file even if decoding failed, so a broken file can
                // show an empty avatar while no upload starts.
                photoImageView.setImageURI(Uri.fromFile(new File(ACCOUNT_DIR,
                        TMP_IMAGE_FILE_NAME)));
                if (bitmap != null) {
                    imageService = new ImageService();
                    imageService.UserUpLoadHeadPicture(bitmap, CreateUUID.getUUID()
                            + ".jpg", this);
                    dialog.show();
                }
            }
        } else if (requestCode == SELECET_A_PICTURE_AFTER_KIKAT) {
            //如果在4.4直接调用原生的相册中选择一张图片
            if (resultCode == RESULT_OK && data != null) {
                /**
                 * 根据Uri获取图片路径
                 */
                mAlbumPicturePath = HandleCameraUtils.getPath(getApplicationContext(), data.getData());
                cropImageUriAfterKikat(Uri.fromFile(new File(mAlbumPicturePath)));
            }
        } else if (requestCode == SET_ALBUM_PICTURE_KITKAT) {
            Log.i("medimage", "4.4以上上的 RESULT_OK");
            // Unlike the other two final branches, this one does not check `data`; only the result
            // code and the temp file on disk are used.
            if (resultCode == RESULT_OK) {
                // 获取返回的数据，建立新的Bitmap存储返回的图片
                Bitmap bitmap = decodeUriAsBitmap(Uri
                        .fromFile(new File(ACCOUNT_DIR, TMP_IMAGE_FILE_NAME)));
                photoImageView.setImageURI(Uri.fromFile(new File(ACCOUNT_DIR,
                        TMP_IMAGE_FILE_NAME)));
                if (bitmap != null) {
                    imageService = new ImageService();
                    imageService.UserUpLoadHeadPicture(bitmap, CreateUUID.getUUID()
                            + ".jpg", this);
                    dialog.show();
                }
            }
        } else if (requestCode == TAKE_A_PICTURE) {
            Log.i("medimage", "TAKE_A_PICTURE-resultCode:" + resultCode);
            if (resultCode == RESULT_OK) {
                // Capture succeeded, so the same file is sent on to the crop step, which returns
                // as `SET_PICTURE`.
                cameraCropImageUri(Uri.fromFile(new File(ACCOUNT_DIR, IMAGE_FILE_NAME)));
            }
        } else if (requestCode == SET_PICTURE) {
            // A failure toast appears for any non-OK result other than cancel, or for OK without
            // data; a user cancel stays silent.
            if (resultCode == RESULT_OK && data != null) {
                // 获取返回的数据，建立新的Bitmap存储返回的图片
                Bitmap bitmap = decodeUriAsBitmap(Uri
                        .fromFile(new File(ACCOUNT_DIR, IMAGE_FILE_NAME)));
                photoImageView.setImageURI(Uri.fromFile(new File(ACCOUNT_DIR,
                        IMAGE_FILE_NAME)));
                if (bitmap != null) {
                    imageService = new ImageService();
                    imageService.UserUpLoadHeadPicture(bitmap, CreateUUID.getUUID()
                            + ".jpg", this);
                    dialog.show();
                }

            } else if (resultCode != RESULT_CANCELED)
                Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
        }

        // The superclass is called after the request code has been handled, for every request
        // code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 需要联网使用的时候，必须重写此方法，所有接收都在该方法中 Function:
     *
     * @see com.syveza.medimage.service.OnRequestCompleteListener#OnRequestComplete
     * (com.syveza.medimage.service.RequestID, java.lang.Object)
     * @param requestID
     * @param object
     */
    @SuppressWarnings("static-access")
    public void OnRequestComplete(RequestID requestID, Object object) {
        // Replies are told apart by `RequestID`. The service sends the strings "TimeOut" or "-1"
        // for failures; any other value counts as success, and its type depends on the request.
        if (requestID.equals(ImageService.UPLOADHEAD)) {
            if ("TimeOut".equals(object)) {
                Toast.makeText(this, "连接超时", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            } else if ("-1".equals(object)) {
                dialog.dismiss();
                Toast.makeText(this, "头像上传失败", Toast.LENGTH_LONG).show();
            } else {
                // On upload success the object is the image URL, which the finish button later
                // copies into `userUpVO`.
                imageurl = (String) object;
                dialog.dismiss();
                Toast.makeText(this, "头像上传成功", Toast.LENGTH_LONG).show();
            }
        } else if (requestID.equals(UserService.REGISTER)) {//注册成功返回信息
            // The dialog is dismissed before branching, so it closes on every outcome of the
            // registration reply.
            dialog.dismiss();
            if ("TimeOut".equals(object)) {
                Toast.makeText(this, "连接超时", Toast.LENGTH_LONG).show();
                finishBtn.setClickable(true);
            } else if ("-1".equals(object)) {
                Toast.makeText(this, "注册失败", Toast.LENGTH_LONG).show();
                finishBtn.setClickable(true);

            } else {
                //把用户名、用户操作状态存放在本地
                SharedPreferences preferences = getSharedPreferences(
                        "autoLogin", MODE_PRIVATE);
                Editor editor = preferences.edit();
                // On success the object is the created `User`. The "autoLogin" preferences get the
                // phone and password (used for later sign-in) and the server uuid, and the user is
                // stored on the application before the chat login, whose credentials are built
                // from that uuid.
                final User user = (User) object;
                editor.putBoolean("third", false);
                editor.putString("userName", userUpVO.getPhone());
                editor.putString("password", userUpVO.getPassword());
                editor.putString("uuid", user.getUuid());
                // `commit` writes synchronously, so the auto-login data is saved before the chat
                // login starts.
                editor.commit();
				((MedimageApplication)getApplication()).setUser((User)object);

                // 环信登陆
                EMChatManager.getInstance().login(user.getUuid(), user.getUuid() + "_med1mage", new EMCallBack() {//回调
                    @SuppressWarnings("deprecation")
					@Override
                    public void onSuccess() {
                        // The chat user name is set before groups and conversations are loaded; if
                        // loading throws, the handler logs out and this screen stays open.
                        MedimageApplication.getInstance().setUserName(
                                user.getUuid());
                        try {
                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();
                            Log.i("huanxin", "huanxin登录成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("huanxin", "取好友或者群聊失败，不让进入主页面");
                            mHandler.sendEmptyMessage(HUANXIN_LOGOUT);
                            return;
                        }
                        // 更新当前用户的nickname
                        boolean updatenick = EMChatManager.getInstance()
                                .updateCurrentUserNick(user.getNickname());
                        // A failed nickname update is only logged; navigation continues anyway.
                        if (!updatenick) {
                            Log.e("LoginActivity", "update current user nick fail");
                        }
                        // 进入兴趣标签页面
                        Intent intent = new Intent(Register3Activity.this,
                                InterestTagActivity.class);
                        // `CLEAR_TOP` pops any existing `InterestTagActivity` instance off the
                        // stack and above it. `RESULT_OK` tells the caller that registration
                        // finished before this activity closes.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        setResult(RESULT_OK);
                        finish();

                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) { // 环信登录失败，执行退出

                        // A chat-login error goes through `mHandler`, which logs out of the chat
                        // SDK and toasts on the main thread; the server account already exists at
                        // that point.
                        mHandler.sendEmptyMessage(HUANXIN_LOGOUT);
                    }
                });
            }
        } else if (requestID.equals(UserService.ThirdREGISTER_ID)) {
            // Third-party reply: same failure handling as the phone path, but success stores a
            // social account ID in place of a phone and password.
            dialog.dismiss();
            if ("TimeOut".equals(object)) {
                Toast.makeText(this, "连接超时", Toast.LENGTH_LONG).show();
                finishBtn.setClickable(true);
            } else if ("-1".equals(object)) {

                Toast.makeText(this, "注册失败", Toast.LENGTH_LONG).show();
                finishBtn.setClickable(true);

            } else {
                SharedPreferences preferences = getSharedPreferences(
                        "autoLogin", MODE_PRIVATE);
                Editor editor = preferences.edit();
                final User user = (User) object;
                editor.putBoolean("third", true);
                // "type" is "2" when the Weibo account is null (taken as WeChat) and "1"
                // otherwise; for example, a VO with only a WeChat account stores type "2" with
                // that WeChat ID as "accountId".
                editor.putString("type", userUpVO.getWeiboAccount() == null ? "2" : "1");
                try {
                    if (userUpVO.getWeiboAccount() == null) {

                        editor.putString("accountId", userUpVO.getWeixinAccount());
                    } else

                        editor.putString("accountId", userUpVO.getWeiboAccount());
                } catch (Exception e) {
                }

                // The uuid is saved and committed after the social fields, so all keys for this
                // sign-up are written in one commit.
                editor.putString("uuid", user.getUuid());
                editor.commit();
				((MedimageApplication)getApplication()).setUser((User)object);

                // 环信登陆
                EMChatManager.getInstance().login(user.getUuid(), user.getUuid() + "_med1mage", new EMCallBack() {
                    @SuppressWarnings("deprecation")
					@Override
                    public void onSuccess() {
                        // Same chat-login success flow as the phone path: set the name, load
                        // groups and conversations, update the nickname, then open
                        // `InterestTagActivity`.
                        MedimageApplication.getInstance().setUserName(
                                user.getUuid());
                        try {
                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();
                            Log.i("huanxin", "huanxin登录成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("huanxin", "取好友或者群聊失败，不让进入主页面");
                            mHandler.sendEmptyMessage(HUANXIN_LOGOUT);
                            return;
                        }
                        // 更新当前用户的nickname
                        boolean updatenick = EMChatManager.getInstance()
                                .updateCurrentUserNick(user.getNickname());
                        if (!updatenick) {
                            Log.e("LoginActivity", "update current user nick fail");
                        }
                        // 进入兴趣标签页面

                        Intent intent = new Intent(Register3Activity.this,
                                InterestTagActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        setResult(RESULT_OK);
                        finish();

                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        // Chat-login errors here are also routed to `HUANXIN_LOGOUT`.
                        mHandler.sendEmptyMessage(HUANXIN_LOGOUT);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending `HUANXIN_LOGOUT` messages so no logout or Toast runs after the activity
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
