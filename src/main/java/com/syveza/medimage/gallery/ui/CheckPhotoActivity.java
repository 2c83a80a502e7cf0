/*
 * Shows one photo from a path given in the launching intent and lets the user close it, confirm it
 * or delete it. The delete extra decides which action view is shown and listened to: the delete
 * button when true, the confirm text otherwise, so only one of the two can fire. Confirm returns
 * the path to the caller, delete returns RESULT_OK with no data, and cancel just finishes.
 */
package com.syveza.medimage.gallery.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;

/***
 * 查看照片
 */
public class CheckPhotoActivity extends AppCompatActivity implements View.OnClickListener {
    @Bind(R.id.check_photo_cancel_tv)
    TextView checkPhotoCancelTv;
    @Bind(R.id.check_photo_confirm_tv)
    TextView checkPhotoConfirmTv;
    @Bind(R.id.check_photo_card_view)
    CardView checkPhotoCardView;
    @Bind(R.id.check_photo_img)
    ImageView checkPhotoImg;
    @Bind(R.id.check_photo_delete_btn)
    ImageView checkPhotoDeleteBtn;

    /**
     * Set from the photoPath extra; it is null when the extra is absent, which the display check
     * allows for.
     */
    private String photoPath = "";
    private boolean deleteFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_photo);
        ButterKnife.bind(this);
        // Bottom shadow padding scales with mDensity; for example, 2.0 gives (int) 3.0 = 3 pixels,
        // and the other sides get none.
        checkPhotoCardView.setShadowPadding(0, 0, 0, (int) (MedimageApplication.mDensity * 1.5));
        checkPhotoCancelTv.setOnClickListener(this);

        try {
            photoPath = getIntent().getStringExtra("photoPath");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            deleteFlag = getIntent().getBooleanExtra("delete", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the visible view gets a click listener, so the hidden view's onClick case never
        // runs.
        if(deleteFlag){
            checkPhotoDeleteBtn.setVisibility(View.VISIBLE);
            checkPhotoDeleteBtn.setOnClickListener(this);
        }else{
            checkPhotoConfirmTv.setVisibility(View.VISIBLE);
            checkPhotoConfirmTv.setOnClickListener(this);
        }
        // Caching is off in memory and on disk, EXIF orientation is applied, and a failed load
        // shows the load-failed image.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(false)
                .cacheInMemory(false)
                .considerExifParams(true)
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
                .showImageOnFail(R.mipmap.ic_picture_loadfailed)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        // Nothing is loaded for a null or empty path, so the image view keeps its layout default.
        if (photoPath != null && !photoPath.equals("")){
            ImageLoader.getInstance().displayImage(photoPath, checkPhotoImg, options);
        }
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.check_photo_cancel_tv:
                // Finishing without setResult leaves Android's default RESULT_CANCELED.
                finish();
                break;
            case R.id.check_photo_confirm_tv:
                Intent intent = new Intent();
                intent.putExtra("photoPath", photoPath);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.check_photo_delete_btn:
                // Same OK code as confirm but with no intent, so this result carries no photoPath
                // extra.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }


}
