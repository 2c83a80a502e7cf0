/*
 * Shows a bottom sheet of share targets for one piece of content: a feed, topic, group, tag, exam,
 * goods item or subject post. The content is picked by the "type" argument and read from the
 * matching parcelable argument in setupDialog. Callers must set button visibility and the chat
 * label through the setters before the dialog is built, because setupDialog reads those fields
 * only once. A tap either opens a contact or group picker activity with the content attached, or
 * builds share parameters for WeChat, WeChat Moments or Weibo through the share SDK. For some
 * Weibo shares the content's web page is first loaded into a WebView in a dialog, drawn to a
 * bitmap and saved as a JPEG by an AsyncTask, then shared with that image path. Forwards and
 * completed shares are reported to PointService with a content code and a destination code.
 */
package com.syveza.medimage.view.bottomsheet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baoyz.pg.PG;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.RecentContactsActivity;
import com.syveza.medimage.activity.group.MyGroupActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.bean.vo.GoodsVO;
import com.syveza.medimage.bean.vo.GroupVO;
import com.syveza.medimage.bean.vo.MedTestVO;
import com.syveza.medimage.bean.vo.SubjectFeedVO;
import com.syveza.medimage.bean.vo.TagPageVO;
import com.syveza.medimage.bean.vo.TopicDetailVO;
import com.syveza.medimage.service.MedicalExamService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.PointService;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.utils.WeakHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Implements OnRequestCompleteListener so it can be passed to PointService.NewShare; the callback
 * below does nothing with the results.
 */
public class ShareBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener, OnRequestCompleteListener {

    /**
     * Values of the "type" argument. Codes 1 to 5 are also passed unchanged as the "type" extra
     * when content is forwarded to a chat or to a group chat.
     */
    private static final int FEED_TYPE = 1;

    private static final int TOPIC_TYPE = 2;

    private static final int GROUP_TYPE = 3;

    private static final int TAG_TYPE = 4;

    private static final int EXAM_TYPE = 5;

    private static final int GOODS_TYPE = 6;

    private static final int SUBJECT_TYPE = 7;

    /**
     * Stays 0 when there are no arguments. 0 matches no case in any switch, so no content field is
     * set and the share switches do nothing for it.
     */
    private int type = 0;

    /**
     * Set by each showShare call. SavePicToFileTask shares through it later, so it must still hold
     * the Weibo platform when the captured picture is ready.
     */
    private Platform platformO = null;

    /**
     * setupDialog fills only the content field that matches type; the other content fields stay
     * null.
     */
    private FeedVO feedVO = null;

    private TopicDetailVO topicDetailVO = null;

    private SubjectFeedVO subjectFeedVO = null;

    private MedTestVO medTestVO = null;

    private GroupVO groupVO = null;

    private GoodsVO goodsVO = null;

    /**
     * These flags are read once in setupDialog. The default 0 equals View.VISIBLE, so a button is
     * hidden only when its setter was given View.GONE.
     */
    private int wechatcircleVisible;

    private int wechatfriendVisible;

    private int sinaVisible;

    private int chatVisible;

    private int groupVisible;

    /**
     * Replaces the chat button label when it is non-empty. Like the visibility flags, it must be
     * set before setupDialog runs.
     */
    private String shortMessage;

    private TagPageVO tagPageVO = null;

    /**
     * dialog, progressDialog and picView exist only while a Weibo picture is being generated.
     * SavePicToFileTask.onPostExecute dismisses the two dialogs.
     */
    private AlertDialog dialog;

    private ProgressDialog progressDialog;

    private WebView picView;

    /**
     * Inflates the sheet, reads the content for the chosen type, wires the buttons and applies the
     * caller's flags and label. It runs when the dialog is created, so setters called after that
     * do not affect this dialog.
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.common_share_bottomsheet, null);
        dialog.setContentView(contentView);

        try {
            // getArguments() returns null when the fragment was created without arguments. The
            // resulting NullPointerException is caught and type falls back to 0, so the switch
            // below never calls getArguments() on null.
            type = getArguments().getInt("type", 0);
        } catch (Exception e) {
            type = 0;
        }

        switch (type) {
            case FEED_TYPE:
                // Each key must match the one the caller stored in the arguments bundle for that
                // type; a missing key leaves the field null.
                feedVO = getArguments().getParcelable("feedvo");
                break;
            case TOPIC_TYPE:
                topicDetailVO = getArguments().getParcelable("topicvo");
                break;
            case GROUP_TYPE:
                groupVO = getArguments().getParcelable("groupvo");
                break;
            case TAG_TYPE:
                tagPageVO = getArguments().getParcelable("tagpagevo");
                break;
            case EXAM_TYPE:
                medTestVO = getArguments().getParcelable("medtestvo");
                break;
            case GOODS_TYPE:
                goodsVO = getArguments().getParcelable("goodsvo");
                break;
            case SUBJECT_TYPE:
                subjectFeedVO = getArguments().getParcelable("subjectvo");
            default:
                break;

        }

        LinearLayout sinaImageView = contentView.findViewById(R.id.share_sina_layout);
        LinearLayout wechatfriend = contentView.findViewById(R.id.share_wechatfriend_layout);
        LinearLayout wechatcircle = contentView.findViewById(R.id.share_wechatquan_layout);
        LinearLayout chatBtn = contentView.findViewById(R.id.share_tochat_layout);
        LinearLayout groupBtn = contentView.findViewById(R.id.share_togroup_layout);

        // All five share targets go to onClick, which chooses the action by view id.
        sinaImageView.setOnClickListener(this);
        wechatfriend.setOnClickListener(this);
        wechatcircle.setOnClickListener(this);
        chatBtn.setOnClickListener(this);
        groupBtn.setOnClickListener(this);

        TextView chatText = contentView.findViewById(R.id.share_chat_text);
        TextView cancelButton = contentView.findViewById(R.id.share_cancel_btn);
        // The cancel button has its own listener, so it never reaches the onClick switch of this
        // class.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Spread the share buttons evenly across the remaining screen width
        int space = (int) ((MedimageApplication.mWidth - 28 * MedimageApplication.mDensity * 2 - 230 * MedimageApplication.mDensity) / 4);

        // The margin comes from the space value above. For example, a 1080-pixel-wide screen at
        // density 3 gives (1080 - 168 - 690) / 4 = 55.5, which the int cast truncates to 55. That
        // value becomes the left margin of four buttons; the Moments button keeps its layout
        // margin.
        LinearLayout.LayoutParams wechatfriendParams = (LinearLayout.LayoutParams) wechatfriend.getLayoutParams();
        wechatfriendParams.setMargins(space, 0, 0, 0);

        LinearLayout.LayoutParams sinaParams = (LinearLayout.LayoutParams) sinaImageView.getLayoutParams();
        sinaParams.setMargins(space, 0, 0, 0);

        LinearLayout.LayoutParams groupBtnParams = (LinearLayout.LayoutParams) groupBtn.getLayoutParams();
        groupBtnParams.setMargins(space, 0, 0, 0);

        LinearLayout.LayoutParams chatBtnParams = (LinearLayout.LayoutParams) chatBtn.getLayoutParams();
        chatBtnParams.setMargins(space, 0, 0, 0);

        // Runs after the margins are set. A GONE button takes no room in the row, so its margin no
        // longer counts.
        setVisibleAndListener(wechatcircle, wechatcircleVisible);
        setVisibleAndListener(wechatfriend, wechatfriendVisible);
        setVisibleAndListener(sinaImageView, sinaVisible);
        setVisibleAndListener(chatBtn, chatVisible);
        setVisibleAndListener(groupBtn, groupVisible);

        if (!TextUtils.isEmpty(shortMessage)) {
            chatText.setText(shortMessage);
        }

        // After setContentView, the parent of contentView is the sheet container, and its
        // CoordinatorLayout params hold the BottomSheetBehavior. Registering the callback lets a
        // swipe down to hidden dismiss the fragment.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

    }

    /**
     * This and the next four setters only store a visibility flag; no listener is attached.
     * setupDialog reads the flags, so call the setters before the dialog is shown.
     */
    public void setWechatcircleListener(int wechatcircleVisible) {
        this.wechatcircleVisible = wechatcircleVisible;
    }

    public void setWechatfriendListener(int wechatfriendVisible) {
        this.wechatfriendVisible = wechatfriendVisible;
    }

    public void setSinaListener(int sinaVisible) {
        this.sinaVisible = sinaVisible;
    }

    public void setChatListener(int chatVisible) {
        this.chatVisible = chatVisible;
    }

    public void setGroupListener(int groupVisible) {
        this.groupVisible = groupVisible;
    }

    /**
     * Compares against View.GONE. Any other flag leaves the view
     * unchanged.
     */
    public void setVisibleAndListener(View view, int flag) {
        if (flag == View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    public void setChatText(String shortMessage) {
        this.shortMessage = shortMessage;
    }

    @Override
    public void onClick(View v) {
        // Both WeChat targets and Weibo go through showShare with the platform name. showShare
        // treats any name other than Weibo or WeChat as Moments.
        switch (v.getId()) {
            case R.id.share_wechatquan_layout:
                showShare(false, WechatMoments.NAME);
                break;
            case R.id.share_wechatfriend_layout:
                showShare(false, Wechat.NAME);
                break;
            case R.id.share_sina_layout:
                showShare(false, SinaWeibo.NAME);
                break;
            case R.id.share_togroup_layout:
                shareToGroupChat();
                break;
            case R.id.share_tochat_layout:
                shareToChat();
                break;
            case R.id.share_cancel_btn:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the recent-contacts picker with the content converted to a parcelable extra, then
     * records the forward with destination code 1. Goods and subject types match no case, so this
     * does nothing for them.
     */
    private void shareToChat() {
        Intent intent = new Intent(getActivity(), RecentContactsActivity.class);
        intent.putExtra("extra", true);
        switch (type) {
            case FEED_TYPE:
                intent.putExtra("type", 1);
                intent.putExtra("feedvo", PG.convertParcelable(feedVO));
                startActivity(intent);
                // The forward is recorded as soon as the picker starts, whether or not a contact
                // is then chosen.
                new PointService().NewShare("1", "1", feedVO.getUuid(), this);
                break;
            case TOPIC_TYPE:
                intent.putExtra("type", 2);
                intent.putExtra("topicvo", PG.convertParcelable(topicDetailVO));
                startActivity(intent);
                new PointService().NewShare("2", "1", topicDetailVO.getUuid(), this);
                MobclickAgent.onEvent(getActivity(), "topicShareToChat");
                break;
            case GROUP_TYPE:
                intent.putExtra("type", 3);
                intent.putExtra("groupvo", PG.convertParcelable(groupVO));
                startActivity(intent);
                new PointService().NewShare("4", "1", groupVO.getGroupUuid(), this);
                MobclickAgent.onEvent(getActivity(), "groupShareToChat");
                break;
            case TAG_TYPE:
                intent.putExtra("type", 4);
                // For tags only the Tag itself is sent, under "tag". Its numeric id is turned into
                // a string for NewShare.
                intent.putExtra("tag", PG.convertParcelable(tagPageVO.getTag()));
                new PointService().NewShare("5", "1", tagPageVO.getTag().getTagId() + "", this);
                startActivity(intent);
                break;
            case EXAM_TYPE:
                intent.putExtra("type", 5);
                intent.putExtra("medicalVo", PG.convertParcelable(medTestVO));
                startActivity(intent);
                new PointService().NewShare("7", String.valueOf(1), medTestVO.getUuid(), this);
                MobclickAgent.onEvent(getActivity(), "medicalShareToChat");
            default:
                break;
        }
    }

    /**
     * Works like shareToChat, but opens the group list and records destination code 2. Here feeds
     * and tags also log an analytics event.
     */
    private void shareToGroupChat() {
        Intent intent = new Intent(getActivity(), MyGroupActivity.class);
        intent.putExtra("extra", true);
        switch (type) {
            case FEED_TYPE:
                intent.putExtra("type", 1);
                intent.putExtra("feedvo", PG.convertParcelable(feedVO));
                startActivity(intent);
                new PointService().NewShare("1", "2", feedVO.getUuid(), this);
                MobclickAgent.onEvent(getActivity(), "feedShareToGroup");
                break;
            case TOPIC_TYPE:
                intent.putExtra("type", 2);
                intent.putExtra("topicvo", PG.convertParcelable(topicDetailVO));
                startActivity(intent);
                new PointService().NewShare("2", "2", topicDetailVO.getUuid(), this);
                MobclickAgent.onEvent(getActivity(), "topicShareToGroup");
                break;
            case GROUP_TYPE:
                intent.putExtra("type", 3);
                intent.putExtra("groupvo", PG.convertParcelable(groupVO));
                startActivity(intent);
                new PointService().NewShare("4", "2", groupVO.getGroupUuid(), this);
                MobclickAgent.onEvent(getActivity(), "groupShareToGroup");
                break;
            case TAG_TYPE:
                intent.putExtra("type", 4);
                intent.putExtra("tag", PG.convertParcelable(tagPageVO.getTag()));
                new PointService().NewShare("5", "2", tagPageVO.getTag().getTagId() + "", this);
                startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "tagShareToGroup");
                break;
            case EXAM_TYPE:
                intent.putExtra("type", 5);
                intent.putExtra("medicalVo", PG.convertParcelable(medTestVO));
                startActivity(intent);
                new PointService().NewShare("7", String.valueOf(2), medTestVO.getUuid(), this);
                MobclickAgent.onEvent(getActivity(), "medicalShareToGroup");
            default:
                break;
        }
    }

    /**
     * Builds the share parameters for the chosen platform. text holds the preview image URL and
     * url holds the page link for the content type. Weibo shares either go out at once with
     * composed text or wait for a captured page picture.
     */
    private void showShare(boolean silent, String platform) {
        // Collects tags as #name# pairs; for example, tags A and B give "#A##B#". It becomes the
        // WeChat and Moments text for feeds.
        StringBuffer tagBuffer = new StringBuffer();
        Platform.ShareParams sp = new Platform.ShareParams();
        String text = null, url = null;
        // Each branch below shares as a webpage; the captured-picture path builds its own
        // parameters in SavePicToFileTask.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        switch (type) {
            case FEED_TYPE:
                // Requires at least one image in the feed, because the first image is taken as the
                // preview.
                text = feedVO.getImages().get(0).getPictureUrl();
                for (Tag tag : feedVO.getTags()) {
                    tagBuffer.append("#");
                    tagBuffer.append(tag.getName());
                    tagBuffer.append("#");
                }
                url = String.format("http://share.example/feed/%s.htm", feedVO.getUuid());
                break;
            case TOPIC_TYPE:
                for (Tag tag : topicDetailVO.getTagList()) {
                    tagBuffer.append("#");
                    tagBuffer.append(tag.getName());
                    tagBuffer.append("#");
                }
                text = topicDetailVO.getTitleImageNoLetters();
                url = String.format("http://share.example/topic/%s/share/index.htm", topicDetailVO.getUuid());
                break;
            case GROUP_TYPE:
                text = groupVO.getIconUrl();
                url = String.format("http://share.example/group/%s/share.htm", groupVO.getGroupUuid());
                break;
            case TAG_TYPE:
                text = tagPageVO.getImage();
                url = String.format("http://share.example/tag/%s/share.htm", tagPageVO.getTag().getTagId());
                break;
            case EXAM_TYPE:
                text = medTestVO.getTitleImageNoLetters();
                // The exam link comes from MedicalExamService and is not built here.
                url = new MedicalExamService().getShareUrl(medTestVO.getUuid());
                break;
            case GOODS_TYPE:
                // The default logo URL is used when there is no goods image or the first image's
                // URL is null.
                if (!goodsVO.getGoodsImages().isEmpty() && goodsVO.getGoodsImages().get(0).getImageUrl() != null) {
                    text = goodsVO.getGoodsImages().get(0).getImageUrl();
                } else {
                    text = "http://share.example/Content/images/newversion/App_Share_Logo.png";
                }
                url = String.format("http://share.example/goods/%s/share.htm", goodsVO.getUuid());
                break;
            case SUBJECT_TYPE:
                // A null or empty image list falls back to the default logo; otherwise the first
                // image is used.
                if (subjectFeedVO.getImages() == null) {
                    text = "http://share.example/Content/images/newversion/App_Share_Logo.png";
                } else if (subjectFeedVO.getImages() != null && subjectFeedVO.getImages().size() > 0) {
                    text = subjectFeedVO.getImages().get(0).getImage();
                } else {
                    text = "http://share.example/Content/images/newversion/App_Share_Logo.png";
                }
                url = String.format("%s/subject/feed/%s.htm", "http://share.example", subjectFeedVO.getUuid());
            default:
                break;
        }

        if (platform.equals(SinaWeibo.NAME)) {
            String mUrl = null;
            boolean isCutPic = false;
            platformO = ShareSDK.getPlatform(SinaWeibo.NAME);
            platformO.SSOSetting(false);
            // Group, tag and goods share at once with an image URL and a text that ends with url.
            // The other handled types set mUrl to a separate Weibo page and leave the share until
            // that page's picture is captured.
            switch (type) {
                case FEED_TYPE:
                    mUrl = String.format("http://share.example/feed/%s/weibo.htm", feedVO.getUuid());
                    isCutPic = true;
                    break;
                case TOPIC_TYPE:
                    mUrl = String.format("http://share.example/topic/%s/weibo.htm", topicDetailVO.getUuid());
                    isCutPic = true;
                    break;
                case GROUP_TYPE:
                    sp.setImageUrl(text);
                    // The group name and the page link fill the two %s slots of the fixed message.
                    String newGroupText = String.format("%s" + "小组还差你一个，在医途，朋友多也是一种身份的象征，马上下载，火速赶往战场－医生都在这儿（@ExampleShare 详情：%s）", groupVO.getName(), url);
                    sp.setText(newGroupText);
                    platformO.share(sp);
                    break;
                case TAG_TYPE:
                    sp.setImageUrl(text);
                    // The tag name, the account name from resources and the page link fill the
                    // message.
                    String newText = String.format("分享#%s#，等你来关注( 通过 @%s 发布，详情%s )", tagPageVO.getTag().getName(), getString(R.string.sina_weibo_name), url);
                    sp.setText(newText);
                    platformO.share(sp);
                    break;
                case EXAM_TYPE:
                    mUrl = new MedicalExamService().getWeiboUrl(medTestVO.getUuid());
                    isCutPic = true;
                    break;
                case GOODS_TYPE:
                    sp.setImageUrl(text);
                    String title = String.format("学习还能拿奖品？专属医生的礼遇：%s。医途积分换，好礼倍儿有面儿－医生都在这儿（@ExampleShare 详情：%s）", goodsVO.getName(), url);
                    sp.setText(title);
                    platformO.share(sp);
                    break;
                case SUBJECT_TYPE:
                    mUrl = String.format("%s/subject/feed/%s/weibo.htm", "http://share.example", subjectFeedVO.getUuid());
                    isCutPic = true;
                    break;
                default:
                    break;
            }

            // Render the web page into a picture first; it is shared once saved
            if (isCutPic) {
                // A styled AlertDialog holds the WebView, so the page is laid out at a real size
                // before capture. A ProgressDialog stays up while the page loads.
                dialog = new AlertDialog.Builder(getActivity(), R.style.MyDialogStyle).create();
                dialog.show();
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("图片生成中...");
                progressDialog.show();
                // The window content is set after show(), because showing an AlertDialog installs
                // its own layout, which would otherwise replace this one.
                dialog.getWindow().setContentView(R.layout.dialog_subject_pic);
                picView = dialog.getWindow().findViewById(R.id.webview_share_pic);
                picView.loadUrl(mUrl);
                picView.setWebChromeClient(new WebChromeClient() {
                    private boolean captureScheduled;

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        // A page can report 100 before it has finished painting. The one second
                        // delay gives it time to draw before the capture, and only the first
                        // report of 100 schedules a capture.
                        if (newProgress == 100 && !captureScheduled) {
                            captureScheduled = true;
                            new WeakHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The bitmap is drawn from the WebView on the handler's
                                    // thread; only the JPEG write runs in the background task.
                                    new SavePicToFileTask().execute(loadBitmapFromView(picView));
                                }
                            }, 1000);
                        }
                    }
                });
                picView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        Toast.makeText(view.getContext(), "生成图片失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if (platform.equals(Wechat.NAME)) {
            // A WeChat friend share is a webpage card with url, a preview image, and a title and
            // text chosen by type.
            platformO = ShareSDK.getPlatform(Wechat.NAME);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setUrl(url);
            sp.setImageUrl(text);
            switch (type) {
                case FEED_TYPE:
                    sp.setTitle("来自医途的临床图片｜医途｜医生都在这儿");
                    // For feeds the text is only the #tag# string built above, and it is empty
                    // when the feed has no tags.
                    sp.setText(tagBuffer.toString());
                    break;
                case TOPIC_TYPE:
                    sp.setTitle(topicDetailVO.getTitle() + "｜医途｜医生都在这儿 ");
                    sp.setText(topicDetailVO.getContent());
                    break;
                case GROUP_TYPE:
                    sp.setTitle("聊天小组:" + groupVO.getName() + "｜医途｜医生都在这儿 ");
                    sp.setText(groupVO.getName() + "小组还差你一个，在医途，朋友多也是一种身份的象征");
                    break;
                case TAG_TYPE:
                    sp.setTitle("快来医途关注#" + tagPageVO.getTag().getName() + "#,成为病例分享达人So easy!");
                    sp.setText("#" + tagPageVO.getTag().getName() + "#");
                    break;
                case EXAM_TYPE:
                    sp.setTitle(medTestVO.getTitle() + "｜医途｜医生都在这儿 ");
                    sp.setText(medTestVO.getContent());
                    break;
                case GOODS_TYPE:
                    sp.setTitle("学习还能拿奖品？专属医生的礼遇｜医途｜医生都在这儿");
                    sp.setText(goodsVO.getName() + "，换了都说好，拿着倍儿有面儿");
                    break;
                case SUBJECT_TYPE:
                    sp.setTitle("来自医生贴吧的内容｜医途｜医生都在这儿");
                    sp.setText(subjectFeedVO.getContent());
                    break;
            }
            platformO.share(sp);
        } else {
            // Any platform name other than Weibo or WeChat comes here and goes to Moments, with
            // the same titles and texts as the WeChat branch.
            platformO = ShareSDK.getPlatform(WechatMoments.NAME);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setUrl(url);
            sp.setImageUrl(text);
            switch (type) {
                case FEED_TYPE:
                    sp.setTitle("来自医途的临床图片｜医途｜医生都在这儿");
                    sp.setText(tagBuffer.toString());
                    break;
                case TOPIC_TYPE:
                    sp.setTitle(topicDetailVO.getTitle() + "｜医途｜医生都在这儿 ");
                    sp.setText(topicDetailVO.getContent());
                    break;
                case GROUP_TYPE:
                    sp.setTitle("聊天小组:" + groupVO.getName() + "｜医途｜医生都在这儿 ");
                    sp.setText(groupVO.getName() + "小组还差你一个，在医途，朋友多也是一种身份的象征");
                    break;
                case TAG_TYPE:
                    sp.setTitle("快来医途关注#" + tagPageVO.getTag().getName() + "#,成为病例分享达人So easy!");
                    sp.setText("#" + tagPageVO.getTag().getName() + "#");
                    break;
                case EXAM_TYPE:
                    sp.setTitle(medTestVO.getTitle() + "｜医途｜医生都在这儿 ");
                    sp.setText(medTestVO.getContent());
                    break;
                case GOODS_TYPE:
                    sp.setTitle("学习还能拿奖品？专属医生的礼遇｜医途｜医生都在这儿");
                    sp.setText(goodsVO.getName() + "，换了都说好，拿着倍儿有面儿");
                    break;
                case SUBJECT_TYPE:
                    sp.setTitle("来自医生贴吧的内容｜医途｜医生都在这儿");
                    sp.setText(subjectFeedVO.getContent());
                    break;
            }
            platformO.share(sp);
        }
        // For captured-picture Weibo shares, SavePicToFileTask shares later through this same
        // platformO, so this listener also receives that result.
        platformO.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform sharedPlatform, int i, HashMap<String, Object> hashMap) {
                // Posting to mHandler shows the success toast on the thread whose looper created
                // the handler, whatever thread calls onComplete.
                mHandler.sendEmptyMessage(0);
                // Records a completed share with a content code (feed 1, topic 2, goods 3, group
                // 4, tag 5, subject 6, exam 7) and a destination code (Moments 3, WeChat 4, Weibo
                // 5). Chat and group forwards use destination codes 1 and 2.
                switch (type) {
                    case FEED_TYPE:
                        if (platform.equals(SinaWeibo.NAME)) {
                            new PointService().NewShare("1", "5", feedVO.getUuid(), ShareBottomSheet.this);
                            MobclickAgent.onEvent(getActivity(), "feedWeiboShare");
                        } else if (platform.equals(Wechat.NAME)) {
                            new PointService().NewShare("1", "4", feedVO.getUuid(), ShareBottomSheet.this);
                            MobclickAgent.onEvent(getActivity(), "feedWechatFriendShare");
                        } else {
                            new PointService().NewShare("1", "3", feedVO.getUuid(), ShareBottomSheet.this);
                            MobclickAgent.onEvent(getActivity(), "feedWechatShare");
                        }
                        break;
                    case TOPIC_TYPE:
                        if (platform.equals(SinaWeibo.NAME)) {
                            new PointService().NewShare("2", "5", topicDetailVO.getUuid(), ShareBottomSheet.this);
                            Log.e("shareUuid", topicDetailVO.getUuid());
                        } else if (platform.equals(Wechat.NAME)) {
                            new PointService().NewShare("2", "4", topicDetailVO.getUuid(), ShareBottomSheet.this);
                        } else {
                            new PointService().NewShare("2", "3", topicDetailVO.getUuid(), ShareBottomSheet.this);
                        }
                        break;
                    case GROUP_TYPE:
                        if (platform.equals(SinaWeibo.NAME)) {
                            new PointService().NewShare("4", "5", groupVO.getGroupUuid(), ShareBottomSheet.this);
                        } else if (platform.equals(Wechat.NAME)) {
                            new PointService().NewShare("4", "4", groupVO.getGroupUuid(), ShareBottomSheet.this);
                        } else {
                            new PointService().NewShare("4", "3", groupVO.getGroupUuid(), ShareBottomSheet.this);
                        }
                        break;
                    case TAG_TYPE:
                        if (platform.equals(SinaWeibo.NAME)) {
                            new PointService().NewShare("5", "5", tagPageVO.getTag().getTagId() + "", ShareBottomSheet.this);
                        } else if (platform.equals(Wechat.NAME)) {
                            new PointService().NewShare("5", "4", tagPageVO.getTag().getTagId() + "", ShareBottomSheet.this);
                        } else {
                            new PointService().NewShare("5", "3", tagPageVO.getTag().getTagId() + "", ShareBottomSheet.this);
                        }
                        break;
                    case EXAM_TYPE:
                        if (platform.equals(SinaWeibo.NAME)) {
                            new PointService().NewShare("7", String.valueOf(5), medTestVO.getUuid(), ShareBottomSheet.this);
                        } else if (platform.equals(Wechat.NAME)) {
                            new PointService().NewShare("7", String.valueOf(4), medTestVO.getUuid(), ShareBottomSheet.this);
                        } else {
                            new PointService().NewShare("7", String.valueOf(3), medTestVO.getUuid(), ShareBottomSheet.this);
                        }
                        break;
                    case GOODS_TYPE:
                        if (platform.equals(SinaWeibo.NAME)) {
                            new PointService().NewShare("3", "5", goodsVO.getUuid(), ShareBottomSheet.this);
                        } else if (platform.equals(Wechat.NAME)) {
                            new PointService().NewShare("3", "4", goodsVO.getUuid(), ShareBottomSheet.this);
                        } else {
                            new PointService().NewShare("3", "3", goodsVO.getUuid(), ShareBottomSheet.this);
                        }
                        break;
                    case SUBJECT_TYPE:
                        if (platform.equals(SinaWeibo.NAME)) {
                            new PointService().NewShare("6", String.valueOf(5), subjectFeedVO.getUuid(), ShareBottomSheet.this);
                        } else if (platform.equals(Wechat.NAME)) {
                            new PointService().NewShare("6", String.valueOf(4), subjectFeedVO.getUuid(), ShareBottomSheet.this);
                        } else {
                            new PointService().NewShare("6", String.valueOf(3), subjectFeedVO.getUuid(), ShareBottomSheet.this);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        // The sheet is dismissed right after the share starts or the capture is set up. The
        // capture dialogs are separate windows created from the activity.
        dismiss();
    }

    /**
     * Writes the captured bitmap to a JPEG file on a background thread. Then, on the main thread,
     * it builds the Weibo text for the content type and shares it with that image through
     * platformO.
     */
    private class SavePicToFileTask extends AsyncTask<Bitmap, Void, String> {
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            String fileName = null;
            try {
                // Only the first varargs element is used.
                bitmap = bitmaps[0];
                // The timestamp name keeps a new capture from overwriting an earlier one. A failed
                // write returns no path.
                fileName = getAppRootPath() + "/IMG_" + System.currentTimeMillis() + ".jpg";
                File out = new File(fileName);
                FileOutputStream outputStream = new FileOutputStream(out);
                // Quality 100 is the highest JPEG setting. A null bitmap from loadBitmapFromView
                // makes compress throw, and the general catch turns that into a null path.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                fileName = null;
            } catch (Exception e) {
                e.printStackTrace();
                fileName = null;
            }
            return fileName;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            // With no saved path the share still goes out, only without an image.
            if (s != null && !s.equals("")) {
                sp.setImagePath(s);
            }
            StringBuffer tagBuffer = new StringBuffer();
            String url = null;
            String newText = null;
            String articleContent = null;
            // Only feed, topic, exam and subject have cases here, which are the types that set
            // isCutPic in showShare. Any other type is shared with no text.
            switch (type) {
                case FEED_TYPE:
                    for (Tag tag : feedVO.getTags()) {
                        tagBuffer.append("#");
                        tagBuffer.append(tag.getName());
                        tagBuffer.append("#");
                    }
                    url = String.format("http://share.example/feed/%s.htm", feedVO.getUuid());
                    newText = String.format("来自医途的临床图片 %s 医途，医生都在这儿（@ExampleShare 详情：%s）", tagBuffer.toString(), url);
                    sp.setText(newText);
                    break;
                case TOPIC_TYPE:
                    url = String.format("http://share.example/topic/%s/share/index.htm", topicDetailVO.getUuid());
                    for (Tag tag : topicDetailVO.getTagList()) {
                        tagBuffer.append("#");
                        tagBuffer.append(tag.getName());
                        tagBuffer.append("#");
                    }
                    // Trims the topic body to keep the post near 140 characters, with 30 more
                    // characters held back for the rest of the message. For example, a
                    // 20-character title and 10 characters of tags give 140 - 20 - 10 - 30 = 80,
                    // so at most 80 characters of content are used.
                    final int subLength = 140 - topicDetailVO.getTitle().length() - tagBuffer.toString().length() - 30;
                    try {
                        // substring throws when the content is shorter than subLength or when
                        // subLength is negative; the catch then uses the whole content.
                        articleContent = topicDetailVO.getContent().substring(0, subLength);
                    } catch (Exception e) {
                        articleContent = topicDetailVO.getContent();
                    }
                    newText = String.format("%s, %s ,“%s” 医途，医生都在这儿（@ExampleShare 详情：%s）", topicDetailVO.getTitle(), tagBuffer.toString(), articleContent, url);
                    sp.setText(newText);
                    break;
                case EXAM_TYPE:
                    url = new MedicalExamService().getShareUrl(medTestVO.getUuid());
                    // Same trimming as for topics, but with no tags to subtract: a 50-character
                    // title allows 140 - 50 - 30 = 60 characters of content.
                    final int subLength1 = 140 - medTestVO.getTitle().length() - 30;
                    try {
                        articleContent = medTestVO.getContent().substring(0, subLength1);
                    } catch (Exception e) {
                        articleContent = medTestVO.getContent();
                    }
                    newText = String.format("%s, “%s” 医途，医生都在这儿（@ExampleShare 详情：%s）", medTestVO.getTitle(), articleContent, url);
                    sp.setText(newText);
                    break;
                case SUBJECT_TYPE:
                    url = String.format("%s/subject/feed/%s.htm", "http://share.example", subjectFeedVO.getUuid());
                    // Subject content goes in untrimmed.
                    newText = String.format("%s,快来医生专属贴吧凑热闹。医途，医生都在这儿（@ExampleShare 详情：%s）", subjectFeedVO.getContent(), url);
                    sp.setText(newText);
                    break;
                default:
                    break;
            }
            // Shares through the platform picked in showShare, then closes the WebView dialog and
            // the progress dialog.
            platformO.share(sp);
            dialog.dismiss();
            progressDialog.dismiss();
        }
    }

    /**
     * Draws the view's current content into a new ARGB_8888 bitmap of the same size, and returns
     * null for a null view. Bitmap.createBitmap throws for a zero width or height, so the view
     * must already be laid out.
     */
    public Bitmap loadBitmapFromView(View v) {
        Bitmap bmp = null;
        if (v == null) {
            bmp = null;
        } else {
            bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            v.draw(canvas);
        }
        return bmp;
    }

    /**
     * Returns a /medshare folder on external storage when that storage is mounted, or under the
     * activity's cache directory otherwise. It creates the folder if it is absent. It calls
     * getActivity(), so the fragment must still be attached when the background task runs.
     */
    private String getAppRootPath() {
        String filePath = "/medshare";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filePath = Environment.getExternalStorageDirectory() + filePath;
        } else {
            filePath = getActivity().getCacheDir() + filePath;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // A .nomedia file makes media scanners skip this folder, which keeps the captured images
        // out of gallery apps. A failure to create it is ignored.
        File nomedia = new File(filePath + "/.nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException ex) {
            }

        }

        return filePath;
    }


    /**
     * The results of the NewShare requests are not used.
     */
    @Override
    public void OnRequestComplete(RequestID requestID, Object result) {

    }

    /**
     * Dismisses the fragment when the sheet is dragged to the hidden state; slide offsets are
     * ignored.
     */
    protected BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    /**
     * Any message, whatever its what value, shows the success toast. It uses the application
     * context, so it does not depend on this fragment, which may already be dismissed.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Toast toast = Toast.makeText(MedimageApplication.getInstance().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending success toasts, so none appears after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
