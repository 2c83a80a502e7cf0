/*
 * Runs the screen where a user finishes a post from the photos, tags and text held in the shared
 * PublishInfoUtils instance. Tags are added through EditTagActivity and removed through a confirm
 * dialog. Publishing turns that shared state into Tag and FeedPicture lists for FeedService, which
 * replies through OnRequestComplete. On success, the shared state, the draft table and the cache
 * directory are wiped before HomeActivity opens. Cancelling either saves the state as JSON into
 * the draft table on a background task, or deletes the draft. tagList backs the tag view, the
 * publish check and deletions, so each change to it also sets which of the tag view and the
 * empty-label text is visible.
 */
package com.syveza.medimage.gallery.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.HomeActivity;
import com.syveza.medimage.adapter.PhotoEditAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.CacheImage;
import com.syveza.medimage.bean.dao.entity.FeedMark;
import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.gallery.PublishInfoUtils;
import com.syveza.medimage.gallery.entity.PublishTag;
import com.syveza.medimage.gallery.entity.TagItem;
import com.syveza.medimage.greendao.entity.PublishCache;
import com.syveza.medimage.greendao.entity.PublishCacheDao;
import com.syveza.medimage.greendao.entity.UsedTagDao;
import com.syveza.medimage.mysharepreference.MySharePreference;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.utils.ChooseBitmapUtil;
import com.syveza.medimage.utils.LoadingDialog;
import com.syveza.medimage.utils.SdcardUtils;
import com.syveza.medimage.view.TagView;
import com.syveza.medimage.view.dialog.PublishDialogFragment;
import com.syveza.medimage.view.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 发布界面
 *
 */
public class FeedPublishActivity extends AppCompatActivity implements View.OnClickListener, OnRequestCompleteListener {

    /**
     * ButterKnife.bind in onCreate fills these fields, and they stay null until then, so nothing
     * may touch them before that call.
     */
    @Bind(R.id.publish_cancel_tv) TextView publishCancelTv;
    @Bind(R.id.feed_publish_tv) TextView feedPublishTv;
    @Bind(R.id.feed_publish_card_view) CardView feedPublishCardview;
    @Bind(R.id.feed_publish_recyclerview) RecyclerView feedPublishRecyclerview;
    @Bind(R.id.publish_tagview) TagView publishTagview;
    @Bind(R.id.tv_publish_add_label) TextView tvPublishAddLabel;
    @Bind(R.id.null_label_txv) TextView nullLabelTxv;
    @Bind(R.id.et_publish_content) EditText etPublishContent;
    @Bind(R.id.sb_anonymity) SwitchButton sbAnonymity;
    @Bind(R.id.sb_weibo) SwitchButton sbWeibo;


    private PhotoEditAdapter photoEditAdapter;
    private String content;
    /**
     * Holds the tag names shown in publishTagview. onActivityResult replaces the whole list, and
     * the tag click listeners read the field at click time, so they always see the current list.
     */
    private List<String> tagList = null;

    /*跳转到编辑标签的请求码*/
    private static final int REQUEST_ADD_TAG = 100;
    private LoadingDialog loadingDialog;
    private Bitmap bitmap;
    /**
     * Set only after a successful publish, so onDestroy does not write the typed text back into
     * shared state that was just cleared.
     */
    private boolean publishFlag = false;
    /**
     * Message 2 redraws the tag view from tagList; showDialog posts it after a deletion that
     * leaves at least one tag. Any other what value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // The else branch runs only if tagList is null or was emptied between posting
                    // and handling, because the sender checks that the list is non-empty.
                    if (tagList != null && tagList.size() > 0) {
                        publishTagview.setTags(tagList);

                        publishTagview.setOnTagClickListener(new TagView.OnTagClickListener() {

                            @Override
                            public void onTagClick(int position) {
                                showDialog(tagList.get(position), position);

                            }
                        });
                        publishTagview.setVisibility(View.VISIBLE);
                    } else {
                        publishTagview.setVisibility(View.GONE);
                        nullLabelTxv.setVisibility(View.VISIBLE);
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_publish);
        ButterKnife.bind(this);
        // Adds bottom shadow padding of 1.5 density-scaled pixels. At density 2.0 that is (int)
        // 3.0 = 3 px, and at density 1.5 the cast truncates 2.25 to 2.
        feedPublishCardview.setShadowPadding(0, 0, 0, (int) (1.5 * MedimageApplication.mDensity.floatValue()));

        //仅在未清理过时清理缓存的标签
        String clearTagFlag = MySharePreference.getString(this, "cleartag", "0");
        if (clearTagFlag == null || clearTagFlag.equals("0")) {
            UsedTagDao usedTagDao = MedimageApplication.getDaoSession(this).getUsedTagDao();
            usedTagDao.deleteAll();
            MySharePreference.putString(this, "cleartag", "1");
        }

        // initView writes to bound views and initListener uses the bound buttons, so both must
        // follow ButterKnife.bind.
        initView();
        initListener();

        //进入添加界面时进行提醒
        boolean isAlerted = MySharePreference.getBoolean(this, "publish_alert", false);
        if (isAlerted == false) {
            PublishDialogFragment publishDialogFragment = new PublishDialogFragment();
            publishDialogFragment.show(getSupportFragmentManager(), "publish_alert");
        }
    }

    private void initView() {
        tagList = new ArrayList<>();
        //重新进入时回显内容
        if (PublishInfoUtils.getPublishInfoInstance().getPublishTagList() != null && PublishInfoUtils.getPublishInfoInstance().getPublishTagList().size() > 0) {
            // Type 1 tags go into the static category list and type 2 into the other list; any
            // other type is dropped. tagList then holds the category names followed by the others,
            // so categories [A] with others [B, C] give [A, B, C].
            for (PublishTag publishTag : PublishInfoUtils.getPublishInfoInstance().getPublishTagList()) {
                if (publishTag.getType() == 1) { //种类
                    ChooseBitmapUtil.categoryTagList.add(publishTag.getTagName());
                } else if (publishTag.getType() == 2) { //其他
                    ChooseBitmapUtil.otherTagList.add(publishTag.getTagName());
                }
            }
            tagList.addAll(ChooseBitmapUtil.categoryTagList);
            tagList.addAll(ChooseBitmapUtil.otherTagList);
            publishTagview.setTags(tagList);
            publishTagview.setOnTagClickListener(new TagView.OnTagClickListener() {

                @Override
                public void onTagClick(int position) {
                    showDialog(tagList.get(position), position);

                }
            });
            nullLabelTxv.setVisibility(View.GONE);
            publishTagview.setVisibility(View.VISIBLE);
        }

        photoEditAdapter = new PhotoEditAdapter(this, PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList(), true);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        feedPublishRecyclerview.setLayoutManager(layoutManager);
        // A position equal to the data size, one past the last photo, returns RESULT_OK to the
        // caller. Any other position opens PhotoEditActivity for that photo. Both paths finish
        // this screen, so onDestroy saves the typed text.
        photoEditAdapter.setOnItemClickLitener(new PhotoEditAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
                if (position != photoEditAdapter.getDatas().size()) {
                    Intent intent = new Intent(FeedPublishActivity.this, PhotoEditActivity.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }

        });
        feedPublishRecyclerview.setAdapter(photoEditAdapter);

        // Covers the case where no saved tags were restored, because tagList was just created
        // empty.
        if (tagList.size() == 0) {
            nullLabelTxv.setVisibility(View.VISIBLE);
            publishTagview.setVisibility(View.GONE);
        }
        if (PublishInfoUtils.getPublishInfoInstance().getContent() != null && !PublishInfoUtils.getPublishInfoInstance().getContent().equals("")) {
            etPublishContent.setText(PublishInfoUtils.getPublishInfoInstance().getContent());
        }
    }

    private void initListener() {
        publishCancelTv.setOnClickListener(this);
        feedPublishTv.setOnClickListener(this);
        tvPublishAddLabel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The add-label button opens EditTagActivity for a result, cancel asks whether to keep a
        // draft, and publish validates the input before calling publishFeed.
        switch (v.getId()) {
            case R.id.tv_publish_add_label:
                Intent intent = new Intent(this, EditTagActivity.class);
                startActivityForResult(intent, REQUEST_ADD_TAG);
                break;
            case R.id.publish_cancel_tv:
                new AlertDialog.Builder(this).setTitle("提醒")
                        .setMessage("取消发布后，是否保存编辑内容到草稿箱")
                        .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The typed text is copied into shared state first, because
                                // SaveInfoInDb serializes the whole PublishInfoUtils instance.
                                PublishInfoUtils.getPublishInfoInstance().setContent(etPublishContent.getText().toString().trim());

                                new SaveInfoInDb().execute(0);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Discarding deletes the getAppRootPath directory, clears the shared
                        // publish state and every draft row, then returns to HomeActivity with
                        // isSuccess true, clearing the activities above it.
                        File file = new File(getAppRootPath());
                        SdcardUtils.deleteDirectory(file);
                        PublishCacheDao publishCacheDao = MedimageApplication.getDaoSession(FeedPublishActivity.this).getPublishCacheDao();

                        PublishInfoUtils.clearPublishInfoInstance();
                        publishCacheDao.deleteAll();
                        Intent intent = new Intent(FeedPublishActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("isSuccess", true);
                        startActivity(intent);
                        finish();
                    }
                }).show();
                break;
            case R.id.feed_publish_tv:
                // The trimmed text must be non-empty and at least one tag must exist, so input of
                // only spaces fails the first check. Either failure shows a toast and stops before
                // the loading dialog appears.
                content = etPublishContent.getText().toString().trim();
                if (content.equals("")) {
                    Toast.makeText(this, "发布内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tagList.size() == 0) {
                    Toast.makeText(this, "请至少选择一个标签", Toast.LENGTH_SHORT).show();
                    return;
                }
                publishFeed();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_TAG && resultCode == RESULT_OK) {
            try {
                // The returned "taglist" extra replaces the whole list rather than being merged
                // into it.
                tagList = data.getStringArrayListExtra("taglist");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty result hides the tag view and shows the empty-label text.
            if (tagList.size() > 0) {
                nullLabelTxv.setVisibility(View.GONE);
                publishTagview.setVisibility(View.VISIBLE);
                publishTagview.setTags(tagList);
                publishTagview.setOnTagClickListener(new TagView.OnTagClickListener() {

                    @Override
                    public void onTagClick(int position) {
                        showDialog(tagList.get(position), position);
                    }
                });
            } else {
                publishTagview.setVisibility(View.GONE);
                nullLabelTxv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks before deleting the tag at index. On confirm, that name is removed from tagList, and
     * every PublishTag with the same name is removed from the shared list.
     */
    private void showDialog(String text, final int index) {
        new AlertDialog.Builder(this).setTitle("提醒")
                .setMessage("确定要删除  " + text + " 标签么？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (tagList != null && tagList.size() > 0) {
                            try {
                                String tagName = tagList.get(index);
                                tagList.remove(index);
                                // Iterator.remove lets matching entries be dropped while walking
                                // the list, without a ConcurrentModificationException.
                                Iterator<PublishTag> iter = PublishInfoUtils.getPublishInfoInstance().getPublishTagList().iterator();
                                while (iter.hasNext()) {
                                    PublishTag publishTag = iter.next();
                                    if (publishTag.getTagName().equals(tagName)) {
                                        iter.remove();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // An empty list swaps in the empty-label text at once; otherwise the
                        // handler redraws the remaining tags.
                        if (tagList.size() == 0) {
                            nullLabelTxv.setVisibility(View.VISIBLE);
                            publishTagview.setVisibility(View.GONE);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Shows a loading dialog and disables the publish button until OnRequestComplete answers, then
     * turns the shared state into request data.
     */
    private void publishFeed() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        //将所有标签信息记录
        List<Tag> tags = new ArrayList<Tag>();
        content = "";
        // Each tag name becomes a Tag with only its name set, keeping the order of tagList.
        for (int i = 0; i < tagList.size(); i++) {
            Tag tag = new Tag();
            tag.setName(tagList.get(i));
            tags.add(tag);
        }
        feedPublishTv.setClickable(false);

        List<FeedPicture> feedPictures = new ArrayList<FeedPicture>();
        // For photo i, the thumbnail path is registered in CacheImage at index i. Its TagItems
        // become marks after x, y and nativeId are nulled; these are the shared objects, so those
        // values are lost from PublishInfoUtils as well.
        for (int i = 0; i < PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().size(); i++) {
            CacheImage.addImage(i, PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(i).getThumbPath());
            FeedPicture feedPicture = new FeedPicture();
            List<FeedMark> feedMarkList = new ArrayList<FeedMark>();
            List<TagItem> tagItems = PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(i).getTagItemList();
            for (TagItem tagItem : tagItems) {
                tagItem.setX(null);
                tagItem.setY(null);
                tagItem.setNativeId(null);
                feedMarkList.add(tagItem);
            }
            feedPicture.setMarkList(feedMarkList);
            feedPictures.add(feedPicture);
        }
        FeedService feedService = new FeedService();
        // Anonymity is sent as byte 1 when the switch is checked and 0 otherwise. Because this
        // activity is passed as the listener, the reply arrives in OnRequestComplete.
        feedService.UserPublishFeed(this, CacheImage.getCachePathList(), feedPictures, CacheImage.getMaxHeight(), tags, sbAnonymity.isChecked() == true ? (byte) 1 : (byte) 0, etPublishContent.getText().toString(), ((MedimageApplication) getApplication()).getUser_2(), this);

        // Records a "publish" analytics event when the request is sent, before its outcome is
        // known.
        MobclickAgent.onEvent(FeedPublishActivity.this, "publish");
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // Only the PUBLISHFEED reply is handled. The button is re-enabled and the dialog dismissed
        // before the "-1" check, so after a failure the user can retry with the data unchanged.
        if (requestID.equals(FeedService.PUBLISHFEED)) {
            feedPublishTv.setClickable(true);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (object.equals("-1")){
                Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // The first photo's path is read before clearPublishInfoInstance wipes the shared
            // state, and it is passed to HomeActivity as picUrl.
            String url = PublishInfoUtils.getPublishInfoInstance().getPhotoInfoList().get(0).getPhotoPath();
            publishFlag = true;
            ChooseBitmapUtil.drr.clear();
            ChooseBitmapUtil.content = "";
            CacheImage.destroyImage();
            ChooseBitmapUtil.categoryTagList.clear();
            ChooseBitmapUtil.otherTagList.clear();
            PublishInfoUtils.clearPublishInfoInstance();
            String point = null;
            try {
                point = object.toString();
            } catch (Exception e) {

            }
            // 将草稿箱的记录从db和文件删除
            PublishCacheDao publishCacheDao = MedimageApplication.getDaoSession(FeedPublishActivity.this).getPublishCacheDao();
            publishCacheDao.deleteAll();
            File file = new File(getAppRootPath());
            SdcardUtils.deleteDirectory(file);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("point", point);
            intent.putExtra("action", "publish");
            intent.putExtra("picUrl", url);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 获取相关程序文件存储根目录
     *
     * @return String
     */
    private String getAppRootPath() {
        // Uses "/medPublish" under external storage when it is mounted, otherwise under the app
        // cache directory, so a mounted root of /sdcard gives /sdcard/medPublish. The directory is
        // created if absent, and an empty .nomedia file keeps media scanners out. Failures are
        // ignored and the path is returned either way.
        final String dirPath = "/medPublish";
        String cacheParentDir;
        String resultCacheDir = dirPath;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheParentDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            resultCacheDir = cacheParentDir + dirPath;
        } else {
            File parentFile = getApplicationContext().getCacheDir();
            cacheParentDir = parentFile.getAbsolutePath();
            resultCacheDir = cacheParentDir + dirPath;
        }
        File resultDir = new File(resultCacheDir);
        if (!resultDir.exists()) {
            resultDir.mkdirs();
        }
        // 加上媒体文件隔離文件 避免媒体扫描到缩略图
        File nophotoDir = new File(resultCacheDir + "/.nomedia");
        if (!nophotoDir.exists()) {
            try {
                nophotoDir.createNewFile();
            } catch (IOException e) {
            }
        }
        return resultCacheDir;
    }

    @Override
    protected void onDestroy() {
        // Unless publishing succeeded, the typed text is written back so that initView restores it
        // on the next visit.
        if (!publishFlag) {
            PublishInfoUtils.getPublishInfoInstance().setContent(etPublishContent.getText().toString().trim());
        }
        // Clearing the static category and other lists stops initView from appending duplicate
        // names on the next visit.
        ChooseBitmapUtil.categoryTagList.clear();
        ChooseBitmapUtil.otherTagList.clear();
        super.onDestroy();
        // Drops any pending message 2 so the handler does not touch views after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Saves the draft off the main thread, then returns to HomeActivity.
     */
    private class SaveInfoInDb extends AsyncTask<Integer, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(Integer... params) {

            PublishCache publishCache = new PublishCache();
            Gson gson = new Gson();
            String publishString = gson.toJson(PublishInfoUtils.getPublishInfoInstance());
            publishCache.setCacheJsonString(publishString);
            PublishCacheDao publishCacheDao = MedimageApplication.getDaoSession(FeedPublishActivity.this).getPublishCacheDao();
            // The draft table keeps a single row: all earlier rows are deleted before the new JSON
            // snapshot of the shared state is inserted.
            publishCacheDao.deleteAll();
            publishCacheDao.insert(publishCache);
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Same navigation as discarding: back to HomeActivity with isSuccess true, with the
            // activities above it cleared.
            Intent intent = new Intent(FeedPublishActivity.this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isSuccess", true);
            startActivity(intent);
            finish();
        }
    }

}
