/*
 * Lets the user write a post and attach either one photo or one emotion image, but not both, and
 * sends it through SubjectService. Taps arrive in `onClick`: the picture button goes through a
 * storage-permission check on newer devices, then either opens the gallery picker or, if a photo
 * is already chosen, opens a viewer that can delete it. Picking an emotion runs `getEmotionUrl`
 * and then `updateView`; the end of that animation sets `isExpress` and `expressPath`. When the
 * user confirms, `isExpress` decides whether the emotion path or the photo path is sent. Any
 * request that does not come back as a failure for the send id posts a SendSubjectEvent and closes
 * the screen.
 */
package com.syveza.medimage.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.karumi.dexter.listener.single.SnackbarOnDeniedPermissionListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.TestFragmentAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.vo.EmotionGroupVO;
import com.syveza.medimage.event.SendSubjectEvent;
import com.syveza.medimage.gallery.CoreConfig;
import com.syveza.medimage.gallery.FunctionConfig;
import com.syveza.medimage.gallery.GalleryFinal;
import com.syveza.medimage.gallery.PauseOnScrollListener;
import com.syveza.medimage.gallery.UILImageLoader;
import com.syveza.medimage.gallery.UILPauseOnScrollListener;
import com.syveza.medimage.gallery.entity.PhotoInfo;
import com.syveza.medimage.gallery.ui.CheckPhotoActivity;
import com.syveza.medimage.gallery.ui.SelectPicActivity11;
import com.syveza.medimage.greendao.entity.LocalEmotion;
import com.syveza.medimage.greendao.entity.LocalEmotionDao;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.SubjectService;
import com.syveza.medimage.utils.AnimationUtils;
import com.syveza.medimage.view.indicator.SubjectIconPageIndicator;
import com.syveza.medimage.view.switchbutton.SwitchButton;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SendCommentActivity extends BaseActivity {
    @Bind(R.id.response_cancel_tv)
    TextView responseCancelTv;
    @Bind(R.id.response_confirm_tv)
    TextView responseConfirmTv;
    @Bind(R.id.send_topic_edt)
    EditText sendTopicEdt;
    @Bind(R.id.send_topic_add_pic)
    ImageView sendTopicAddPic;
    @Bind(R.id.sb_anonymity_send_subject)
    SwitchButton switchButton;
    @Bind(R.id.send_subject_little_title_tv)
    TextView sendSubjectLittleTitleTv;
    @Bind(R.id.send_topic_fl)
    FrameLayout sendTopicFl;
    @Bind(R.id.emotion_viewpager)
    ViewPager emotionViewpager;
    @Bind(R.id.emotion_indicator)
    SubjectIconPageIndicator emotionIndicator;
    @Bind(R.id.emotion_layout)
    LinearLayout emotionLayout;
    @Bind(R.id.edit_back_ll)
    LinearLayout editBackLl;
    @Bind(R.id.response_comment_tv)
    TextView responseCommentTv;
    @Bind(R.id.send_topic_add_express)
    RadioButton emotionBtn;
    @Bind(R.id.send_topic_publish_ll)
    LinearLayout publishll;
    @Bind(R.id.send_topic_preview_express)
    SimpleDraweeView expressPreview;
    @Bind(R.id.send_topic_delete_express)
    ImageView deleteExpress;
    @Bind(R.id.send_topic_preview_rl)
    RelativeLayout previewrl;

    /**
     * Not referenced in this class; gallery results are read only under `REQUEST_CODE_GALLERY1`
     * and `REQUEST_CODE_DELETE`.
     */
    private final int REQUEST_CODE_GALLERY = 1001;
    private final int REQUEST_CODE_GALLERY1 = 1000;

    /**
     * Request code for the photo viewer opened with `"delete"` true. A RESULT_OK there means the
     * user removed the chosen photo.
     */
    private final int REQUEST_CODE_DELETE = 100;

    /**
     * Holds the URL of the emotion the user picked. `updateView` copies it into `expressPath` once
     * its animation ends.
     */
    private String previewExpressUrl;

    private PermissionListener readExStoragePerListener;

    /**
     * Set when a photo is chosen. Publishing sends the photo only if this flag is true and
     * `photoPath` is also non-empty.
     */
    private boolean havePic=false;


    private DisplayImageOptions options;
    /**
     * An empty or null value means no photo is attached. A tap on the picture button then opens
     * the picker instead of the viewer.
     */
    private String photoPath="";
    private String expressPath="";

    /**
     * True while an emotion is attached. It selects the emotion upload path on confirm and is
     * cleared whenever a photo replaces the emotion.
     */
    private boolean isExpress;

    /**
     * Stays 1 in this class, so every send passes the string "1" as the subject type.
     */
    private int mSubjectType=1;


    //for gallery
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Only the first photo of a non-empty result is used; an empty or null list leaves the
            // current state unchanged.
            if (resultList != null && resultList.size() != 0) {
                ImageLoader.getInstance().displayImage(resultList.get(0).getPhotoPath(), sendTopicAddPic, options);
                havePic =true;
                photoPath=resultList.get(0).getPhotoPath();
            }
        }
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(SendCommentActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_topic);
        ButterKnife.bind(this);

        // Below API 21 the card view draws its own shadow, so extra bottom padding of 1.5 dp is
        // added. At a density of 2 that is `(int) 3.0` = 3 px.
        CardView cardView=(CardView)findViewById(R.id.card_view);
        if(Build.VERSION.SDK_INT < 21) {
            cardView.setShadowPadding(0,0, 0, (int) (1.5*MedimageApplication.mDensity));
        }
        // Has to run after `ButterKnife.bind`, because it sizes and wires the bound emotion panel
        // and button.
        initEmotions();

        // Disk and memory caching are both off and EXIF orientation is applied. These options are
        // used only for the photo returned by the gallery callback.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(false)
                .cacheInMemory(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // The Dexter listener is created only on API 23 and later, which is the same check
        // `onClick` makes before it uses this listener.
        if(Build.VERSION.SDK_INT>=23){

            ViewGroup viewGroup=(ViewGroup) findViewById(android.R.id.content);

            // Combines the app's own handling with a snackbar that offers a settings button when
            // permission is denied. The snackbar is anchored to the activity's content root.
            readExStoragePerListener=new CompositePermissionListener(new PermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    // Once permission is granted this repeats the branch that `onClick` takes on
                    // older devices. With a photo set it opens the viewer in delete mode;
                    // otherwise it opens the picker.
                    if(photoPath!=null&&!photoPath.equals("")){
                        Intent intent=new Intent(SendCommentActivity.this, CheckPhotoActivity.class);
                        intent.putExtra("photoPath",photoPath);
                        intent.putExtra("delete",true);
                        startActivityForResult(intent, REQUEST_CODE_DELETE);
                    }else{
                        selectPicToPublish();
                    }
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {

                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    showPermissionRationale(token);
                }
            },SnackbarOnDeniedPermissionListener.Builder.with(viewGroup, "请前往权限设置打开“存储空间”")
                    .withOpenSettingsButton("设置").build());
        }

    }

    /**
     * Shows a dialog that explains why photo access is needed. OK continues the pending Dexter
     * request and Cancel stops it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showPermissionRationale(final PermissionToken token) {
        new AlertDialog.Builder(this).setMessage("我们需要访问您的照片来完成发布")
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Covers dismissal by back press or an outside tap, so the Dexter request does
                    // not stay pending after the dialog is gone.
                    @Override public void onDismiss(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }

    private void selectPicToPublish() {
        initPublishInfo();
    }

    /**
     * Sets up GalleryFinal, then starts SelectPicActivity11. That activity's chosen path comes back
     * under REQUEST_CODE_GALLERY1.
     */
    private void initPublishInfo() {
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        com.syveza.medimage.gallery.ImageLoader imageLoader = new UILImageLoader();
        PauseOnScrollListener pauseOnScrollListener = new UILPauseOnScrollListener(false, true);
        FunctionConfig functionConfig = functionConfigBuilder.build();
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(pauseOnScrollListener)
                .setNoAnimcation(true)
                .build();
        GalleryFinal.init(coreConfig);

        Intent intent = new Intent(SendCommentActivity.this, SelectPicActivity11.class);
        startActivityForResult(intent, REQUEST_CODE_GALLERY1);
    }

    private void initEmotions() {
        // The emotion panel takes half of the screen height left after reserving 150 dp. For a
        // 1920 px screen at density 3 that is (1920 - 450) / 2 = 735 px.
        emotionLayout.getLayoutParams().height = (int) ((MedimageApplication.mHeight - 150 * MedimageApplication.mDensity) / 2);
        // Checking the emotion button shows the panel and unchecking it hides it. `onClick` also
        // forces the panel visible on a tap.
        emotionBtn.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    emotionLayout.setVisibility(View.VISIBLE);
                }else{
                    emotionLayout.setVisibility(View.GONE);
                }
            }
        });

        LocalEmotionDao localEmotionDao = MedimageApplication.getDaoSession(this)
                .getLocalEmotionDao();

        // Emotion groups are stored as one JSON string in the first LocalEmotion row. Gson turns
        // that string into a list of EmotionGroupVO through the TypeToken type.
        List<LocalEmotion> localEmotions = localEmotionDao.loadAll();

        Gson gson = new Gson();
        Type type = new TypeToken<List<EmotionGroupVO>>() {
        }.getType();
        List<EmotionGroupVO> emotions = gson.fromJson(localEmotions.get(0).getEmotionList(), type);

        TestFragmentAdapter mAdapter = new TestFragmentAdapter(getSupportFragmentManager(), emotions, true);
        emotionViewpager.setAdapter(mAdapter);
        // Keeps three emotion pages on each side of the current one alive, so swiping between
        // nearby groups does not rebuild them.
        emotionViewpager.setOffscreenPageLimit(3);
        // The indicator is attached only after the adapter is set, so it can read the pages.
        emotionIndicator.setViewPager(emotionViewpager);
    }

    /**
     * Only stores the URL. Nothing is shown until `updateView` runs and its animation finishes.
     */
    public void getEmotionUrl(String url){
        previewExpressUrl =url;

    }

    /**
     * Hides the emotion panel and animates the publish row. The preview appears, and the post
     * switches to emotion mode, only in `onAnimationEnd`, so a confirm during the animation still
     * takes the photo path.
     */
    public void updateView(){
        emotionLayout.setVisibility(View.GONE);
        ObjectAnimator objectAnimator=AnimationUtils.setSendAnimStart(publishll);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                previewrl.setVisibility(View.VISIBLE);
                expressPreview.setImageURI(Uri.parse(previewExpressUrl));
                isExpress=true;
                expressPath=previewExpressUrl;

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


    }

    /**
     * The strings "-1" and "TimeOut" mean the send failed: a toast is shown and the screen stays
     * open. Any other result for the send id posts the count from the "sendSubjectCount" extra, or
     * 0 if it is absent, and finishes.
     */
    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        if(object.equals("-1")||object.equals("TimeOut")){
            Toast.makeText(this,"发布失败",Toast.LENGTH_SHORT).show();
            return;
        }
        if(requestID== SubjectService.SUBJECTSEND_ID){

            EventBus.getDefault().post(new SendSubjectEvent(getIntent().getIntExtra("sendSubjectCount",0)));
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_GALLERY1:
                if (resultCode == RESULT_OK) {
                    try {
                        // If this throws, the exception is printed and `photoPath` keeps its
                        // earlier value.
                        photoPath = data.getStringExtra("photoPath");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A photo and an emotion cannot both be attached. Choosing a photo hides the
                    // emotion button and panel, and removes any attached emotion with the same
                    // steps as the delete icon.
                    if(photoPath!=null&&!photoPath.equals("")){
                        ImageLoader.getInstance().displayImage(photoPath, sendTopicAddPic);
                        havePic=true;
                        emotionBtn.setVisibility(View.GONE);
                        emotionLayout.setVisibility(View.GONE);
                        if(isExpress){
                            previewrl.setVisibility(View.GONE);
                            AnimationUtils.setSendAnimEnd(publishll);
                            previewExpressUrl=null;
                            isExpress=false;
                            expressPath=null;
                        }
                    }
                }
                break;
            case REQUEST_CODE_DELETE:
                // After a deletion confirmed by the viewer, the placeholder image comes back and
                // emotions can be chosen again. Because `photoPath` is null, confirm then sends no
                // photo.
                if(resultCode==RESULT_OK){
                    photoPath=null;
                    sendTopicAddPic.setImageResource(R.drawable.add_pic_btn);
                    emotionBtn.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
    @OnClick({R.id.response_cancel_tv, R.id.response_confirm_tv, R.id.send_topic_edt, R.id.send_topic_add_pic,R.id.send_topic_add_express
    ,R.id.send_topic_delete_express})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.response_cancel_tv:
                finish();
                break;
            case R.id.response_confirm_tv:
                // Text that is empty or only whitespace blocks publishing. The text that is sent
                // is untrimmed.
                if(sendTopicEdt.getText().toString().trim()==null||sendTopicEdt.getText().toString().trim().equals("")){
                    Toast.makeText(this, "发布内容不能为空！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The third argument is 3 when the anonymity switch is on and 1 when it is off.
                // The fourth argument is 1 for an emotion post and 2 for a photo post.
                if(isExpress){
                    List<String> expressUrls=new ArrayList<String>();
                    if(expressPath!=null&&!expressPath.equals("")){
                        expressUrls.add(expressPath);
                    }
                    // The list holds at most one path, so the array has length 0 or 1. For
                    // example, a set `expressPath` gives an array of one URL.
                    String[] exrpressList=new String[expressUrls.size()];
                    for(int i=0;i<expressUrls.size();i++){
                        exrpressList[i]=expressUrls.get(i);
                    }
                    new SubjectService().SendSubjectWithEmotion(String.valueOf(mSubjectType),sendTopicEdt.getText().toString(),switchButton.isChecked() ? 3 : 1,1,exrpressList, this);

                }else{
                    List<String> photoList=new ArrayList<String>();
                    // An empty photo list is still sent, which gives a text-only post.
                    if(havePic&&photoPath!=null&&!photoPath.equals("")){
                        photoList.add(photoPath);
                    }
                    new SubjectService().SendSubjectFeed(String.valueOf(mSubjectType),sendTopicEdt.getText().toString(),switchButton.isChecked() ? 3 : 1,2,photoList, this);
                }
                break;
            // Undoes what `updateView` set up: the preview is hidden, the publish row animates
            // back, and all three emotion fields are cleared.
            case R.id.send_topic_delete_express:
                previewrl.setVisibility(View.GONE);
                AnimationUtils.setSendAnimEnd(publishll);
                previewExpressUrl=null;
                isExpress=false;
                expressPath=null;
                break;

            case R.id.send_topic_add_pic:
                if(Build.VERSION.SDK_INT>=23){
                    // Does not start a second check while Dexter is still handling one, for
                    // example while the rationale dialog is open.
                    if(!Dexter.isRequestOngoing()){
                        Dexter.checkPermission(readExStoragePerListener, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                }else {
                    if(photoPath!=null&&!photoPath.equals("")){
                        Intent intent=new Intent(this, CheckPhotoActivity.class);
                        intent.putExtra("photoPath",photoPath);
                        intent.putExtra("delete",true);
                        startActivityForResult(intent, REQUEST_CODE_DELETE);
                    }else{
                        selectPicToPublish();
                    }
                }
                break;
            case R.id.send_topic_add_express:
                emotionLayout.setVisibility(View.VISIBLE);
                // The emotion panel replaces the soft keyboard, so the keyboard is hidden using
                // the window token of the tapped view.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm.isActive()){
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
                }

                break;
        }
    }
}
