/*
 * Lets the user edit a list of photos one at a time before publishing. A horizontal thumbnail
 * strip picks the photo, a bottom toolbar offers mark, erase, crop, rotate and reset, and the
 * chosen image is fitted into the area above the toolbar. Per-photo state (paths, rotation, crop,
 * selection and edit flags) lives in the shared PhotoInfo list from PublishInfoUtils, indexed by
 * currentPosition. Switching photos or pressing next goes through savePhotoIfEdit: for an edited
 * photo it snapshots the edit view and writes a JPEG on a background task, whose onPostExecute
 * then performs the switch or opens the publish screen. Crop saves use the same task but stop
 * after recording the crop path.
 */
package com.syveza.medimage.gallery.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.PhotoEditAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.FeedMark;
import com.syveza.medimage.event.MarkArrowEvent;
import com.syveza.medimage.event.MarkOvalEvent;
import com.syveza.medimage.event.MarkTagEvent;
import com.syveza.medimage.gallery.PaintConstants;
import com.syveza.medimage.gallery.PublishInfoUtils;
import com.syveza.medimage.gallery.customview.EditImageLayout;
import com.syveza.medimage.gallery.customview.LabelView;
import com.syveza.medimage.gallery.entity.PhotoInfo;
import com.syveza.medimage.utils.GetImgeLoadOption;
import com.syveza.medimage.utils.ScreenUtils;
import com.syveza.medimage.view.dialog.MarkPicDialogFragment;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoEditActivity extends AppCompatActivity implements View.OnClickListener {
    @Bind(R.id.btn_deal_pic_back_ll)
    LinearLayout btnDealPicBackLl;
    @Bind(R.id.tv_deal_pic_next)
    TextView tvDealPicNext;
    @Bind(R.id.photo_edit_recyclerview)
    RecyclerView photoEditRecyclerview;

    @Bind(R.id.ll_deal_pic_bottom1)
    LinearLayout llDealPicBottom1;
    @Bind(R.id.tv_deal_pic_sure)
    TextView tvDealPicSure;
    @Bind(R.id.tv_deal_pic_cancle)
    TextView tvDealPicCancle;
    @Bind(R.id.ll_deal_pic_bottom2)
    LinearLayout llDealPicBottom2;
    @Bind(R.id.ll_deal_pic_bottom)
    LinearLayout llDealPicBottom;
    @Bind(R.id.iv_deal_pic_image)
    EditImageLayout ivDealPicImage;
    @Bind(R.id.photo_edit_card_view)
    CardView photoEditCardView;
    @Bind(R.id.pic_mark_layout)
    RelativeLayout picMarkLayout;
    @Bind(R.id.pic_erase_layout)
    RelativeLayout picEraseLayout;
    @Bind(R.id.pic_crop_layout)
    RelativeLayout picCropLayout;
    @Bind(R.id.pic_rotate_layout)
    RelativeLayout picRotateLayout;
    @Bind(R.id.pic_reset_layout)
    RelativeLayout picResetLayout;
    private PhotoEditAdapter photoEditAdapter;
    /**
     * True when the free display area is at least as tall as it is wide. It is recomputed in each
     * resetImageView call and picks which set of fitting rules applies.
     */
    private boolean sizeFlag = true;
    private final static int REQUEST_CODE_ADDTAG = 100;
    private static final int REQUEST_CODE_PUBLISH = 101;
    /**
     * Index into the shared photo list of the photo shown in the edit view; most reads and writes
     * of PhotoInfo state go through it.
     */
    private int currentPosition = 0;
    /**
     * Height and width in pixels of the image box. resetImageView first sets them to the free
     * screen area, then shrinks one side to match the bitmap's aspect ratio.
     */
    private double mHeight;
    private double width;
    /**
     * Set by savePhotoIfEdit. It tells the save task's onPostExecute whether to open the publish
     * screen or switch to clickPosition.
     */
    private boolean jumpToPublish = false;
    /**
     * Thumbnail index to switch to once a background save finishes; savePhotoIfEdit writes it only
     * when not jumping to publish.
     */
    private int clickPosition = 0;
    /**
     * Set just before a crop save starts, so onPostExecute stores the result as the crop path and
     * skips navigation; onPostExecute clears it again.
     */
    private boolean cropFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration and view binding come before initView, which reads the bound
        // views. The card's bottom shadow padding is 1.5 times the density, truncated: at density
        // 3 that is 4.5, stored as 4 px.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        photoEditCardView.setShadowPadding(0,0,0,(int) (1.5*MedimageApplication.mDensity));
        initView();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch intent with a "position" extra switches straight to that photo without
        // saving the current one. Any exception from reading the extra or switching is swallowed.
        try {
            int position = intent.getIntExtra("position", 0);
            changeImage(position);
        } catch (Exception e) {

        }

    }

    private void initView() {
        btnDealPicBackLl.setOnClickListener(this);
        tvDealPicNext.setOnClickListener(this);
        boolean isFirstEdit = true;
        try {
            currentPosition = getIntent().getIntExtra("position", 0);
        } catch (Exception e) {

        }
        // A nonzero start position marks only that index as selected. Position 0, which is also
        // the default when the extra is absent, goes to the else branch and selects index 0
        // instead. In both cases resetImageView below loads the same index that was selected.
        if (currentPosition != 0) {
            for (int i = 0; i < PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().size(); i++) {
                PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(i).setEditSelect(false);
                if (i == currentPosition) {
                    PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(i).setEditSelect(true);
                }
            }
            isFirstEdit = false;
        } else {
            for (int i = 0; i < PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().size(); i++) {
                PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(i).setEditSelect(false);
            }
            if (isFirstEdit) {
                PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(0).setEditSelect(true);
            }
        }
        photoEditAdapter = new PhotoEditAdapter(this, PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList(),false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoEditRecyclerview.setLayoutManager(layoutManager);
        // An adapter position equal to the data size refers to an item past the last photo;
        // tapping it saves sticker state and closes the screen. Tapping another photo goes through
        // savePhotoIfEdit so edits are saved before switching. Tapping the photo already shown
        // does nothing.
        photoEditAdapter.setOnItemClickLitener(new PhotoEditAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
                if (position == photoEditAdapter.getDatas().size()) {
                    if (position != currentPosition) {
                        ivDealPicImage.saveStickState();
                        finish();
                    }
                } else {
                    if (position != currentPosition) {
                        savePhotoIfEdit(false, position);
                    }
                }
            }
        });

        photoEditRecyclerview.setAdapter(photoEditAdapter);


        if (isFirstEdit) {
            resetImageView(0,null);
        } else {
            resetImageView(currentPosition,null);
        }


        picMarkLayout.setOnClickListener(this);
        picEraseLayout.setOnClickListener(this);
        picCropLayout.setOnClickListener(this);
        picRotateLayout.setOnClickListener(this);
        picResetLayout.setOnClickListener(this);
        // Tapping a label on the image asks for confirmation before removing it from the edit
        // layout; the negative button just dismisses the dialog.
        ivDealPicImage.setOnLabelClickListener(new EditImageLayout.OnLabelClickListener() {

            @Override
            public void onClick(final LabelView label) {
                new AlertDialog.Builder(PhotoEditActivity.this)
                        .setTitle("提醒")
                        .setMessage("您要删除该标签吗？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                ivDealPicImage.removeLabel(label);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.cancel();
                    }
                }).show();
            }
        });
    }

    private void resetImageView(int position, Bitmap newBitmap) {
        // Without a supplied bitmap, this loads the photo synchronously on the calling thread,
        // skipping the memory cache. It uses the crop path when the photo is cropped, otherwise
        // the original path. The stored rotation is applied only to such loaded bitmaps; a
        // passed-in bitmap is used as is.
        Bitmap bitmap = null;
        if (newBitmap == null) {
            if (PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(position).isCropped()) {
                bitmap = ImageLoader.getInstance().loadImageSync("file://" + PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(position).getCropPath(), GetImgeLoadOption.getNoMemoryCacheOptions());
            } else {
                bitmap = ImageLoader.getInstance().loadImageSync("file://" + PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(position).getPhotoPath(), GetImgeLoadOption.getNoMemoryCacheOptions());
            }
            //判断是否旋转，如果是，就把原图给旋转下，不然织图显示不了没有旋转的
            if (PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(position).getRotation() != 0) {
                // createBitmap with the rotation matrix returns a new bitmap whose width and
                // height are swapped for 90 or 270 degrees, so the fitting below works with the
                // rotated size.
                Matrix matrix = new Matrix();
                matrix.postRotate(PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(position).getRotation());
                bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
            }
        } else {
            bitmap = newBitmap;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivDealPicImage.getLayoutParams();
        double statusbar = ScreenUtils.getStatusHeight(this);
        //可用于显示图片的区域大小
        mHeight = MedimageApplication.mHeight - 177 * MedimageApplication.mDensity - statusbar;
        width = MedimageApplication.mWidth;
        if (mHeight >= width) {
            sizeFlag = true;
        } else {
            sizeFlag = false;
        }

        // The box starts as the whole free area. Each branch below shrinks at most one side and
        // writes that new size back into width or mHeight.
        layoutParams.width = (int) width;
        layoutParams.height = (int) mHeight;
        //图片的原始大小
        final double bitmapWith = bitmap.getWidth();
        final double bitmapHeight = bitmap.getHeight();

        // With the 1080x1317 area (ratio about 0.82), a 3000x4000 bitmap (0.75) takes the first
        // branch: width = ceil(1317*0.75) = 988, height stays 1317. A 4000x3000 bitmap (1.33)
        // falls to the last branch: height = ceil(1080*0.75) = 810, width stays 1080. A square
        // bitmap gets a square box the size of the shorter side.
        if (sizeFlag) {//竖屏：1.宽小高大 2.宽大高小
            if (bitmapWith / bitmapHeight < 1 && bitmapWith / bitmapHeight <= width / mHeight) {
                layoutParams.width = (int) Math.ceil(mHeight * bitmapWith / bitmapHeight);
                width = layoutParams.width;
            } else if (bitmapWith / bitmapHeight == 1) {
                layoutParams.width = (int) width;
                layoutParams.height = (int) width;
            } else if (bitmapWith / bitmapHeight <= width / mHeight) {
                layoutParams.width = (int) Math.ceil(mHeight * bitmapWith / bitmapHeight);
                width = layoutParams.width;
            } else {
                layoutParams.height = (int) Math.ceil(width * bitmapHeight / bitmapWith);
                mHeight = layoutParams.height;
            }
        } else {
            // In a box wider than tall, any bitmap narrower than tall fills the height and is
            // narrowed to its ratio; wider bitmaps go through the same ratio test as the portrait
            // case.
            if (bitmapWith / bitmapHeight < 1) {
                layoutParams.width = (int) Math.ceil(mHeight * bitmapWith / bitmapHeight);
                width = layoutParams.width;
            } else if (bitmapWith / bitmapHeight == 1) {
                layoutParams.width = (int) mHeight;
                layoutParams.height = (int) mHeight;
            } else if (bitmapWith / bitmapHeight <= width / mHeight) {
                layoutParams.width = (int) Math.ceil(mHeight * bitmapWith / bitmapHeight);
                width = layoutParams.width;
            } else {
                layoutParams.height = (int) Math.ceil(width * bitmapHeight / bitmapWith);
                mHeight = layoutParams.height;
            }
        }
        // Marks left from the previously shown photo are cleared before the new PhotoInfo and
        // bitmap are handed to the edit layout.
        ivDealPicImage.removeAllMarksAndView();
        ivDealPicImage.setEditImageView(PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(position), bitmap);
    }

    /**
     * jump is true for the next button; position is the thumbnail to show afterwards and is not
     * used when jumping to publish.
     */
    private void savePhotoIfEdit(boolean jump, int position) {
        ivDealPicImage.saveStickState();
        jumpToPublish = jump;
        // A photo counts as edited once it has any drawn path, sticker or tag. This method only
        // raises the flag and never lowers it.
        if (!PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(currentPosition).isEditFlag()) {
            if (PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(currentPosition).getPathList().size()>0||PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(currentPosition).getStickerInfoList().size() > 0 ||
                    PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(currentPosition).getTagItemList().size() > 0) {
                PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(currentPosition).setEditFlag(true);
            }
        }
        // An edited, selected photo is captured with its tags hidden, and the save task shows them
        // again before navigating. An unedited photo switches or opens publish at once, with no
        // file written.
        if (PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(currentPosition).isEditSelect() && PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(currentPosition).isEditFlag()) {
            ivDealPicImage.hideTags();
            if (!jumpToPublish) {
                clickPosition = position;
            }

            // getViewBitmap runs here on the main thread because it reads the view's drawing
            // cache; only the file write runs in the background. If it returns null, compress
            // throws inside doInBackground, the catch yields a null path, and onPostExecute still
            // navigates without setting a thumb path.
            new SavePicToFileTask().execute(getViewBitmap(ivDealPicImage));
        } else {
            if (!jumpToPublish) {
                changeImage(position);
            } else {
                if (jumpToPublish) {
                    Intent intent = new Intent(PhotoEditActivity.this, FeedPublishActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_PUBLISH);
                }
            }
        }
    }

    /**
     * Writes a bitmap as a JPEG at quality 100 into the folder from getAppRootPath and returns its
     * path. On an exception the trace is printed and null is returned.
     */
    private class SavePicToFileTask extends AsyncTask<Bitmap, Void, String> {
        /**
         * The bitmap being written, taken from the first execute argument.
         */
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(Bitmap... params) {
            //将图片以JPEG格式保存到文件
            FileOutputStream outputStream = null;
            String fileName = null;
            try {
                bitmap = params[0];
                // The name joins the storage folder, "IMG_", the current time in milliseconds and
                // ".jpg".
                fileName = getAppRootPath() + "/IMG_" + System.currentTimeMillis() + ".jpg";

                File out = new File(fileName);
                outputStream = new FileOutputStream(out);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            } catch (IOException e) {
                e.printStackTrace();
                fileName = null;
            } catch (Exception e) {
                e.printStackTrace();
                fileName = null;
            } finally {
                // The stream is closed whether or not the write failed. A failure while closing
                // also turns the result into null, so the file is treated as not saved.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        fileName = null;
                    }
                }
            }
            return fileName;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Shows again the tags that savePhotoIfEdit hid before the snapshot; crop saves run
            // this too.
            ivDealPicImage.showTags();
            // cropFlag is copied before it is cleared, so the early return below still knows this
            // was a crop save.
            boolean cropSave = cropFlag;
            if (cropFlag) {
                // A failed crop save (null path) leaves the crop path, cropped flag and rotation
                // as they were. A failed normal save leaves the thumb path unchanged but still
                // navigates below.
                if (s != null) {
                    PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(currentPosition).setCropPath(s);
                    PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(currentPosition).setCropped(true);
                    // The cropped image already contains the rotation.
                    PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(currentPosition).setRotation(0);
                }
                cropFlag=false;
            }else if (s != null) {
                PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(currentPosition).setThumbPath(s);
            }

            Log.e("fileName", "------>" + s);
            // Crop saves stop here. The sure button already redrew the edit view with the cropped
            // bitmap, so there is nowhere to navigate.
            if (cropSave) {
                return;
            }
            if (jumpToPublish) {
                Intent intent = new Intent(PhotoEditActivity.this, FeedPublishActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PUBLISH);
            } else {
                changeImage(clickPosition);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing and session tracking. Each start here is matched by an end in
        // onPause under the same page name.
        MobclickAgent.onPageStart("DealWithBitmapActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DealWithBitmapActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the event handlers below from reaching a destroyed activity;
        // unbinding then nulls all bound view fields.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    /**
     * EventBus calls these onEventMainThread handlers on the main thread for each posted event of
     * their parameter type; each one acts only on a message value of 1.
     */
    public void onEventMainThread(MarkOvalEvent event) {
        if (event.getMsg() == 1) {
            ivDealPicImage.addCircleMarkStick(null);
        }
    }

    public void onEventMainThread(MarkArrowEvent event) {
        if (event.getMsg() == 1) {
            ivDealPicImage.addArrowMarkStick(null);
        }
    }

    public void onEventMainThread(MarkTagEvent event) {
        if (event.getMsg() == 1) {
            // The chosen tag comes back through onActivityResult under REQUEST_CODE_ADDTAG.
            Intent intent = new Intent(PhotoEditActivity.this, AddTagActivity.class);
            startActivityForResult(intent, REQUEST_CODE_ADDTAG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed tag arrives as a FeedMark parcelable under "feedMark" and is added to the
        // image. A publish screen returning RESULT_OK closes this screen too; any other result
        // keeps it open.
        if (requestCode == REQUEST_CODE_ADDTAG) {
            if (resultCode == RESULT_OK) {
                FeedMark feedMark = ((FeedMark) data.getParcelableExtra("feedMark"));
                ivDealPicImage.addTagMark(feedMark);
            }
        }else if(requestCode==REQUEST_CODE_PUBLISH){
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the five tool cases first clears every toolbar highlight and then highlights
        // itself, so at most one tool is highlighted.
        switch (v.getId()) {
            case R.id.btn_deal_pic_back_ll:
                ivDealPicImage.saveStickState();
                finish();
                break;
            case R.id.tv_deal_pic_next:
                // The 0 passed here is not used, because jumping to publish ignores the position.
                savePhotoIfEdit(true,0);
                break;
            case R.id.pic_mark_layout:
                resetBottomBtnColor();
                picMarkLayout.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.black_3c3c3c));
                MarkPicDialogFragment markPicDialogFragment = new MarkPicDialogFragment();
                markPicDialogFragment.show(getSupportFragmentManager(), "mark");
                break;
            case R.id.pic_erase_layout:
                resetBottomBtnColor();
                picEraseLayout.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.black_3c3c3c));

                // The shared erase flag is raised right away, even if the dialog below is then
                // cancelled.
                PaintConstants.SELECTOR.ERASE = true;

//                对于已经保存的标记，代码无法恢复，这里提醒用户最好不再有标记后再进行涂抹操作
                if (ivDealPicImage.getChildCount() > 1) {
                    new AlertDialog.Builder(this)
                            .setTitle("提醒")
                            .setMessage("涂抹操作，已添加的标记将被删除，确认继续？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    ivDealPicImage.removeAllMarks();
                                    ivDealPicImage.getEditImageView().setAction(1);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.cancel();
                        }
                    }).show();
                } else {
                    ivDealPicImage.removeAllMarks();
                    ivDealPicImage.getEditImageView().setAction(1);
                }
                break;
            case R.id.pic_crop_layout:
                resetBottomBtnColor();
                picCropLayout.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.black_3c3c3c));
                // Crop and rotate follow the same pattern as erase: they ask for confirmation only
                // when the layout has more than one child, and otherwise proceed directly. Rotate
                // turns the photo by 90 degrees each time.
                if (ivDealPicImage.getChildCount() > 1) {
                    new AlertDialog.Builder(this)
                            .setTitle("提醒")
                            .setMessage("剪裁操作，已添加的标记将被删除，确认继续？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    prepareCropImage();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.cancel();
                        }
                    }).show();
                } else {
                    prepareCropImage();
                }
                break;
            case R.id.pic_rotate_layout:
                resetBottomBtnColor();
                picRotateLayout.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.black_3c3c3c));
                if (ivDealPicImage.getChildCount() > 1) {
                    new AlertDialog.Builder(this)
                            .setTitle("提醒")
                            .setMessage("旋转操作，已添加的标记将被删除，确认继续？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    ivDealPicImage.removeAllMarks();
                                    prepareRotateImage(90);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.cancel();
                        }
                    }).show();
                } else {
                    prepareRotateImage(90);
                }
                break;
            case R.id.pic_reset_layout:
                resetBottomBtnColor();
                picResetLayout.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.black_3c3c3c));
                // Reset always asks first. Confirming clears all marks and views, resets the
                // PhotoInfo through clearToThumb and reloads the photo from its stored paths.
                new AlertDialog.Builder(this)
                        .setTitle("提醒")
                        .setMessage("确定还原该图片吗，已添加的标记等将被删除，确认继续？")
                        .setPositiveButton("还原", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                ivDealPicImage.removeAllMarksAndView();
                                PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(currentPosition).clearToThumb();
                                resetImageView(currentPosition, null);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.cancel();
                    }
                }).show();
                break;
            case R.id.tv_deal_pic_sure:
                llDealPicBottom2.setVisibility(View.GONE);
                llDealPicBottom1.setVisibility(View.VISIBLE);
                PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(currentPosition).setEditFlag(true);
                // cropFlag must be set before execute so onPostExecute stores the result as the
                // crop path. The edit view is redrawn at once with a fresh getCroppedImage result,
                // without waiting for the file.
                cropFlag = true;
                new SavePicToFileTask().execute(ivDealPicImage.getEditImageView().getCroppedImage());
                resetImageView(currentPosition, ivDealPicImage.getEditImageView().getCroppedImage());
                break;
            case R.id.tv_deal_pic_cancle:
                // Cancelling a crop returns to the main toolbar and sets the edit view's action to
                // 0 without saving anything.
                llDealPicBottom2.setVisibility(View.GONE);
                llDealPicBottom1.setVisibility(View.VISIBLE);
                ivDealPicImage.getEditImageView().setAction(0);
                break;
        }

    }

    private void prepareRotateImage(int degree) {
        // Adds degree to the stored rotation and wraps exactly 360 to 0: 270 + 90 = 360 is stored
        // as 0, and 0 + 90 = 90. resetImageView then reloads the photo from file and applies the
        // new rotation.
        int newrotation = degree + PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(currentPosition).getRotation();
        if (newrotation == 360) {
            PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(currentPosition).setRotation(0);
        } else {
            PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(currentPosition).setRotation(newrotation);
        }
        resetImageView(currentPosition, null);
    }

    private void prepareCropImage() {
        // Clears marks, changes the edit view's action and swaps the bottom bar to the sure/cancel
        // row. The listeners for those two buttons are attached here, so they respond only after a
        // crop has been started at least once.
        ivDealPicImage.removeAllMarks();
        ivDealPicImage.getEditImageView().setAction(2);
        llDealPicBottom2.setVisibility(View.VISIBLE);
        llDealPicBottom1.setVisibility(View.GONE);
        tvDealPicSure.setOnClickListener(this);
        tvDealPicCancle.setOnClickListener(this);
    }

    private void resetBottomBtnColor() {
        picMarkLayout.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.transparent));
        picEraseLayout.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.transparent));
        picCropLayout.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.transparent));
        picRotateLayout.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.transparent));
        picResetLayout.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.transparent));
    }

    /**
     * Captures what a view currently shows. It temporarily enables the drawing cache with a 0
     * background color, copies the cached bitmap, then restores the view's cache settings. If the
     * cache cannot be built it returns null and leaves those settings as changed.
     */
    public Bitmap getViewBitmap(View v) {

        v.clearFocus();
        v.setPressed(false);
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);
        // A non-zero previous background color means any existing cache was drawn with that color,
        // so it is destroyed to force a rebuild.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }
        // A copy is taken because destroyDrawingCache below releases the cache bitmap.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }


    private String getAppRootPath() {
        // Uses /medPublish on external storage when it is mounted, otherwise under the app's cache
        // directory, and creates the folder if it is missing.
        String dirPath = "/medPublish";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dirPath = Environment.getExternalStorageDirectory() + dirPath;
        } else {
            dirPath = getApplicationContext().getCacheDir() + dirPath;
        }
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // An empty .nomedia file keeps the media scanner from listing these images in galleries; a
        // failure to create it is ignored.
        File noMedia = new File(dirPath + "/.nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {

            }
        }
        return dirPath;
    }

    private void changeImage(int position) {
        // Selects only the photo at position and moves currentPosition there; a position outside
        // the list leaves currentPosition as it was. It then refreshes the thumbnail strip and
        // loads the photo. Nothing is saved here, so switches that should keep edits go through
        // savePhotoIfEdit first.
        for (int i = 0; i < PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().size(); i++) {
            PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(i).setEditSelect(false);
            if (i == position) {
                PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(i).setEditSelect(true);
                currentPosition = i;
            }
        }
        photoEditAdapter.notifyDataSetChanged();
        resetImageView(position,null);
    }


}
