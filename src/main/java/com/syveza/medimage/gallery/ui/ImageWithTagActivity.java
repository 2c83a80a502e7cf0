/*
 * Shows a list of pictures full screen in a swipeable pager, one page per picture, starting at the
 * position passed in the intent. Each page sizes its tag overlay to the picture's aspect ratio on
 * screen, loads a large marked image through Fresco with a smaller preview first, and has a button
 * that toggles the marks. A long press opens a bottom sheet whose save button fetches the decoded
 * bitmap, copies it and hands it to an AsyncTask. The task writes a JPEG under the directory from
 * getAppRootPath and toasts the path or a failure. Analytics page and session timing start in
 * onResume and stop in onPause.
 */
package com.syveza.medimage.gallery.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.BaseActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.gallery.customview.MarkLayout;
import com.syveza.medimage.utils.ScreenUtils;
import com.syveza.medimage.view.ViewPagerFixed;
import com.syveza.medimage.view.zoomfacebook.ZoomableDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The pager, picture list, start position and hierarchy builder are set in onCreate and then read
 * by every page the adapter creates.
 */
public class ImageWithTagActivity extends BaseActivity {

    private ViewPagerFixed pager;

    /**
     * Read once from the "urls" intent extra; getCount and every page index into it by position,
     * so it has to be present and hold an entry for each page shown.
     */
    private List<FeedPicture> urls;
    private int index;     // 第一张显示的图在列表中的位置


    /**
     * Shared by every page: each instantiateItem sets the same placeholder, failure, retry and
     * scale settings on it and builds a fresh hierarchy for that page's view.
     */
    private GenericDraweeHierarchyBuilder builder = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_image_activity);
        index = getIntent().getIntExtra("index", 0);
        // The cast is unchecked; the extra has to be a serializable list of FeedPicture, and a
        // missing extra leaves urls null.
        urls = (List<FeedPicture>) getIntent().getSerializableExtra("urls");

        pager = (ViewPagerFixed) findViewById(R.id.vp_watch_image);
        pager.setAdapter(new ImageAdapter());
        // Jumps to the start position after the adapter is attached; with the default index of 0
        // the first picture shows.
        pager.setCurrentItem(index);

        builder = new GenericDraweeHierarchyBuilder(getApplicationContext().getResources());


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name here must match the one given to onPageEnd in onPause so the two calls
        // pair up.
        MobclickAgent.onPageStart("WatchImageActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WatchImageActivity"); //统计页面
        MobclickAgent.onPause(this);           //统计时长

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called right after super.onBackPressed, which finishes the activity, so this exit
        // animation replaces the default one.
        overridePendingTransition(R.anim.unchanged, R.anim.zoon_exit);
    }


    /**
     * Inflates a new page for each position on demand and drops it when the pager discards it; the
     * page view itself serves as the key object.
     */
    private class ImageAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the root view returned by instantiateItem, so removing it undoes the
            // addView made there.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Inflated without a parent, so the root's own layout attributes are not applied; the
            // page is added to the container at the end instead.
            View rootView = LayoutInflater.from(ImageWithTagActivity.this).inflate(R.layout.item_image_with_tag, null);

            // Screen size comes from values held on the application; screen height minus the
            // status bar is the tallest area a tall picture may fill.
            final int width = MedimageApplication.mWidth;
            // 获取状态栏高度
            int statusBarHeight = ScreenUtils.getStatusHeight(container.getContext());
            int height = MedimageApplication.mHeight;
            // These become the overlay's drawn size passed to setImage, while params receives only
            // the dimensions that differ from the layout's own.
            int tagRealWidth = 0;
            int tagRealHeight = 0;

            final MarkLayout markLayout = (MarkLayout) rootView.findViewById(R.id.mark_layout_withtag);
            final BottomSheetLayout bottomSheetLayout = (BottomSheetLayout) rootView.findViewById(R.id.big_image_bottomsheet);
            // 根据屏幕实际比例调整tag图框布局
            // 取得图框布局参数
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) markLayout.getLayoutParams();
            FeedPicture picture = urls.get(position);
            // Width and height are boxed Integers; the square check uses intValue because == on
            // two Integer objects compares references. Example on a 1080-wide screen: a 2000x1000
            // picture gives 1080*1000/2000 = 540 high, and only params.height changes. Integer
            // division truncates.
            if (picture.getWidth() > picture.getHeight()) {
                // 宽图，以屏幕宽度为基准
                tagRealWidth = width;
                tagRealHeight = width * picture.getHeight() / picture.getWidth();
                params.height = tagRealHeight;
            } else if (picture.getWidth().intValue() == picture.getHeight().intValue()) {
                // 正方形
                tagRealWidth = width;
                tagRealHeight = width;
                params.width = width;
                params.height = width;
            } else {
                // 高图，以屏幕宽度为基准，超出屏幕高度时以屏幕高度为基准
                tagRealHeight = width * picture.getHeight() / picture.getWidth();
                // Example with a 1920 screen and a 72 status bar: a 1000x3000 picture scales to
                // 3240, over 1848, so height becomes 1848 and width 1848*1000/3000 = 616; a
                // 1000x1500 picture scales to 1620, fits, and keeps the full 1080 width.
                if (tagRealHeight > height - statusBarHeight) {
                    tagRealHeight = height - statusBarHeight;
                    // 计算图片宽度
                    tagRealWidth = tagRealHeight * picture.getWidth() / picture.getHeight();
                    params.height = tagRealHeight;
                    params.width = tagRealWidth;
                } else {
                    tagRealWidth = width;
                    params.height = tagRealHeight;
                }
            }


            ZoomableDraweeView photoView = (ZoomableDraweeView) rootView.findViewById(R.id.zoomable_view);
            // The hierarchy shows a placeholder while loading, the failure or retry image if the
            // load fails, and fits the picture inside the view.
            GenericDraweeHierarchy hierarchy = builder
                    .setPlaceholderImage(getApplicationContext().getResources().getDrawable(R.mipmap.image_default))
                    .setFailureImage(getApplicationContext().getResources().getDrawable(R.mipmap.ic_picture_loadfailed))
                    .setRetryImage(getApplicationContext().getResources().getDrawable(R.mipmap.ic_picture_loadfailed))
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build();
            photoView.setHierarchy(hierarchy);
            // The full image URI is the marked URL with ".jpg" replaced by "_big.jpg"
            // (String.replace changes every occurrence), while the low-resolution preview appends
            // "/600.jpg" to the unmarked URL; tap-to-retry lets a failed load restart on tap.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(urls.get(position).getPictureUrlWithMark().replace(".jpg", "_big.jpg"))
                    .setLowResImageRequest(ImageRequest.fromUri(Uri.parse(urls.get(position).getPictureUrl() + "/600.jpg")))
                    .setTapToRetryEnabled(true)
                    .build();
            photoView.setController(controller);

            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Inflated against the sheet for layout parameters but not attached;
                    // showWithSheetView attaches it. A new sheet view is built on every long
                    // press.
                    View bottomshetView = LayoutInflater.from(ImageWithTagActivity.this).inflate(R.layout.bottom_save_cancle_layout, bottomSheetLayout, false);
                    bottomshetView.findViewById(R.id.bottom_save_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Requests the same big URI the page displays.
                            ImageRequest imageRequest = ImageRequestBuilder
                                    .newBuilderWithSource(Uri.parse(urls.get(position).getPictureUrlWithMark().replace(".jpg", "_big.jpg")))
                                    .setProgressiveRenderingEnabled(true)
                                    .build();
                            ImagePipeline imagePipeline = Fresco.getImagePipeline();
                            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, ImageWithTagActivity.this);
                            // Callbacks run on the UI thread through the immediate executor, which
                            // is where the AsyncTask must be started and the sheet dismissed.
                            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                                @Override
                                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                                    // The sheet closes only on success; a failed fetch leaves it
                                    // open. The pipeline releases the bitmap once this returns, so
                                    // the background save gets a copy.
                                    new SavePicToFileTask().execute(bitmap.copy(bitmap.getConfig(), false));
                                    bottomSheetLayout.dismissSheet();
                                }
                                @Override
                                public void onFailureImpl(DataSource dataSource) {

                                }
                            }, UiThreadImmediateExecutorService.getInstance());
                        }
                    });
                    bottomshetView.findViewById(R.id.bottom_cancel_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomSheetLayout.dismissSheet();
                        }
                    });
                    bottomSheetLayout.showWithSheetView(bottomshetView);
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });


            // Applies the sizes computed above before the overlay is given the picture and its
            // drawn size.
            markLayout.setLayoutParams(params);
            markLayout.setImage(picture, tagRealWidth, tagRealHeight);

            final Button showMarkBtn = (Button) rootView.findViewById(R.id.mark_hide_control_btn);
            // Toggles on the overlay's current state rather than a local flag, and sets the label
            // to the opposite action.
            showMarkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button btn = (Button) v;
                    if (markLayout.isShowMark()) {
                        markLayout.hideMarks();
                        btn.setText("显示标记");
                    } else {
                        markLayout.showMarks();
                        btn.setText("隐藏标记");
                    }
                }
            });
            // The pager expects instantiateItem to add the page to the container itself; the same
            // view is returned as the page key.
            container.addView(rootView);
            return rootView;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }


    /**
     * 保存图片的异步任务
     */
    private class SavePicToFileTask extends AsyncTask<Bitmap, Void, String> {
        /**
         * Set from the first argument in doInBackground; one bitmap is written per execution and
         * further arguments are ignored.
         */
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            String result = null;
            try {
                bitmap = params[0];
                // A new file per save under the root directory, named from the current time in
                // milliseconds; getAppRootPath runs here on the background thread and creates the
                // directory if needed.
                result = getAppRootPath() + "/IMG_" + System.currentTimeMillis() + ".jpg";
                File file = new File(result);
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);     //这里设图片质量为100

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            } catch (Exception e) {
                // Any failure is logged and leaves no path as the result.
                e.printStackTrace();
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread after the write, whatever its outcome; no path means it failed.
            Toast.makeText(ImageWithTagActivity.this, result == null ? "图片保存失败" : "图片保存在" + result, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取或创建根目录
     */
    private String getAppRootPath() {
        // Returns an absolute directory path without a trailing slash, so callers append "/name".
        String result = "/MedimagePic";
        // Only the MEDIA_MOUNTED state counts; read-only or other storage states fall back to the
        // cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 有SD卡，设定SD卡路径
            result = Environment.getExternalStorageDirectory() + result;
        } else {
            // 无SD卡
            result = getApplicationContext().getCacheDir() + result;
        }

        File r = new File(result);
        // Creates missing parent directories too; an existing directory is left as is.
        if (!r.exists()) {
            r.mkdirs();
        }

        return result;
    }

}
