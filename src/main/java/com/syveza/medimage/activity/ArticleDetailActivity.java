/*
 * Shows one topic in two parts. A header holds a WebView with the page for the topicId extra, plus
 * author, counts, tags and a banner. Below it is a comment list with pull-to-refresh and paged
 * loading. Network calls go through TopicService or UserService and come back to
 * OnRequestComplete, which dispatches on RequestID. The detail response fills the header and
 * replaces the comments, while new-comment, reply and successful delete responses clear the list
 * and fetch the detail again. The offset field tracks how many comments are loaded and gates
 * load-more, and a static counter gives each instance a number that a SendTopicEvent must match to
 * trigger a reload.
 */
package com.syveza.medimage.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyz.pg.PG;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.comment.TopicCommentAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.vo.TopicCommentVO;
import com.syveza.medimage.bean.vo.TopicDetailVO;
import com.syveza.medimage.connection.HttpUtil;
import com.syveza.medimage.event.SendTopicEvent;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.TopicService;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.AnimationUtils;
import com.syveza.medimage.view.MyRecyclerView;
import com.syveza.medimage.view.TagView;
import com.syveza.medimage.view.bottomsheet.ShareBottomSheet;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the request listener, as the click listener for the header and bottom-bar views, and as
 * the refresh listener. All three roles work on the same topicDetailVO, mDatas, mLikeCount and
 * offset state.
 */
public class ArticleDetailActivity extends BaseActivity implements OnRequestCompleteListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.topic_comment_recyclerview)
    MyRecyclerView topicCommentRecyclerview;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private RelativeLayout commentRl, collectRl, shareBtn;
    private ImageView collectImg;

    /**
     * Set before reloads caused by a new comment, a reply, a delete or a matching SendTopicEvent,
     * so that the next detail response scrolls to the end of the list. Pull-to-refresh clears it.
     */
    private boolean isScrollToBottom = false;

    private TextView titleTv;
    private TextView commentcountTv;
    private TextView viewTv;
    private TextView collectTv;

    private TextView commentTv;
    private SimpleDraweeView headerImg;
    private TextView nicknameTv;
    private TextView timeTv;
    private ImageView followBtn;
    private ImageView bannerImg;
    private TextView identifyTV;
    private LinearLayout emptyCommentLayout;
    private ImageView userinfoImg;

    private WebView mWebView;
    private TagView headTagView;

    private Toolbar toolbar;
    private View toolbarShadow;

    private TopicDetailVO topicDetailVO;
    private List<TopicCommentVO> mDatas;
    private TopicCommentAdapter commentAdapter;

    /**
     * Local like count. It is seeded from each detail response and then moved up or down by one on
     * each collect toggle, without waiting for the server.
     */
    private int mLikeCount;
    private int deletePosition = -1;
    /**
     * Number of comments currently in the adapter, sent as the start of the next page. A value of
     * 0 means no comments are loaded yet, and load-more then sends no request.
     */
    private int offset = 0;

    /**
     * Shared by every instance and incremented in each onCreate, so successive detail screens get
     * 1, 2, 3 and so on. ownSendTopicCount keeps this instance's own number.
     */
    public static int sendTopicCount = 0;
    private int ownSendTopicCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail_fix);
        // Binding has to come before initView, which configures swipeRefreshLayout and
        // topicCommentRecyclerview and would otherwise find them null.
        ButterKnife.bind(this);
        // The incremented value is copied at once, so later screens changing the static counter
        // don't alter this screen's number.
        sendTopicCount++;
        ownSendTopicCount = sendTopicCount;
        // Registration lets onEventMainThread receive SendTopicEvent on the main thread; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("病例阅读");
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        toolbarShadow = findViewById(R.id.toolbar_shadow);
        // Before Lollipop the toolbar has no elevation shadow, so a separate shadow view is made
        // visible.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            toolbarShadow.setVisibility(View.VISIBLE);
        }
        initView();

        // The reply arrives in OnRequestComplete as NEWTOPICDETAIL and fills the header and the
        // first page of comments.
        new TopicService().GetNewTopicDetail(getIntent().getStringExtra("topicId"), this);
    }

    /**
     * Reacts only to events whose message equals this instance's number. For example, with screens
     * numbered 1 and 2 open, an event carrying 2 reloads only the second screen and scrolls it to
     * the end of its comments.
     */
    public void onEventMainThread(SendTopicEvent event) {
        if (event.getMsg() == ownSendTopicCount) {
            isScrollToBottom = true;
            new TopicService().GetNewTopicDetail(getIntent().getStringExtra("topicId"), this);
        }
    }

    private void initView() {
        commentRl = (RelativeLayout) findViewById(R.id.article_detail_comment_rl);
        collectRl = (RelativeLayout) findViewById(R.id.article_detail_collect);
        collectRl.setOnClickListener(this);
        commentRl.setOnClickListener(this);
        collectImg = (ImageView) findViewById(R.id.article_detail_collect_img);
        collectImg.setOnClickListener(this);

        shareBtn = (RelativeLayout) findViewById(R.id.article_detail_share);
        shareBtn.setOnClickListener(this);
        collectTv = (TextView) findViewById(R.id.article_detail_collect_tv);

        commentTv = (TextView) findViewById(R.id.article_detail_comment);

        mDatas = new ArrayList<>();

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The adapter is built over mDatas, and the item click handlers below look up comments in
        // mDatas by the clicked position.
        commentAdapter = new TopicCommentAdapter(this.mDatas);
        commentAdapter.openLoadAnimation();

        topicCommentRecyclerview.setLayoutManager(new ScrollSmoothLineaerLayoutManager(this, ScrollSmoothLineaerLayoutManager.VERTICAL, false, 300));
        topicCommentRecyclerview.setHasFixedSize(true);

        View footer = LayoutInflater.from(getApplicationContext()).inflate(R.layout.load_more, null);
        commentAdapter.setLoadingView(footer);
        commentAdapter.openLoadMore(1, true);
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // offset stays 0 until a detail response has loaded comments, so a load-more fired
                // before that does nothing. Otherwise the next page starts at the count already
                // shown: with 10 comments loaded, the request is sent with "10".
                if (offset != 0) {
                    new TopicService().NewMoreTopicComment(getIntent().getStringExtra("topicId"), offset + "", ArticleDetailActivity.this);
                }
            }
        });

        // The header has to be wired by initWebView before addHeaderView, because initWebView
        // looks up the header's child views and attaches their listeners.
        View headView = getLayoutInflater().inflate(R.layout.headview_activity_article_detail, null, false);
        initWebView(headView);
        commentAdapter.addHeaderView(headView);
        topicCommentRecyclerview.setAdapter(commentAdapter);

        commentAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Tapping another user's comment opens ResponseActivity to reply to that author.
                // Tapping one's own comment does nothing.
                if (!((MedimageApplication) getApplication()).getUser_2().getUuid().equals(mDatas.get(position).getUser().getUuid())) {
                    Intent intent = new Intent(ArticleDetailActivity.this, ResponseActivity.class);
                    intent.putExtra("topicUuid", getIntent().getStringExtra("topicId"));
                    intent.putExtra("nickname", mDatas.get(position).getUser().getNickname());
                    intent.putExtra("isTopic", true);
                    // Passing this screen's number along lets a later SendTopicEvent carrying it
                    // be matched to this instance in onEventMainThread.
                    intent.putExtra("sendTopicCount", ownSendTopicCount);
                    startActivity(intent);
                }
            }
        });

        commentAdapter.setOnRecyclerViewItemLongClickListener(new BaseQuickAdapter.OnRecyclerViewItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, final int position) {
                // Only the signed-in user's own comments offer the delete dialog. Returning false
                // leaves the long press unconsumed in every case.
                if (mDatas.get(position).getUser().getUuid().equals(MedimageApplication.getInstance().getUuid())) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(ArticleDetailActivity.this).create();
                    alertDialog.show();
                    alertDialog.getWindow().setContentView(R.layout.alert_delete_comment);

                    TextView textView;
                    textView = (TextView) alertDialog.getWindow().findViewById(R.id.item_delete_tv);
                    textView.setText("删除评论");
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            // The result comes back as DELETECOMMENT in OnRequestComplete, which
                            // reloads the detail only when the service reports success.
                            new TopicService().UserDeleteComment(getIntent().getStringExtra("topicId"), mDatas.get(position).getUuid(), ArticleDetailActivity.this);
                        }
                    });
                }
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen instead of navigating to a parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(View headView) {
        mWebView = (WebView) headView.findViewById(R.id.article_webview);
        // JavaScript is needed both for the page itself and for the image-click script injected
        // after each load.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // When HttpUtil.isDebug is set, the page address is logged.
        if(HttpUtil.isDebug)
            Log.e("HttpUtil","http://casehub.example/topic/" + getIntent().getStringExtra("topicId") + "/index.htm");

        mWebView.loadUrl("http://casehub.example/topic/" + getIntent().getStringExtra("topicId") + "/index.htm");
        // The bridge name must match window.imagelistner in the script that addImageClickListner
        // injects; otherwise image taps reach nothing.
        mWebView.addJavascriptInterface(new JavascriptInter(this), "imagelistner");
        // The client runs addImageClickListner each time a page finishes loading.
        mWebView.setWebViewClient(new MyWebViewClient());

        headTagView = (TagView) headView.findViewById(R.id.article_top_tagview);

        titleTv = (TextView) headView.findViewById(R.id.article_top_title_tv_head);
        commentcountTv = (TextView) headView.findViewById(R.id.article_detail_comment_count_tv);
        viewTv = (TextView) headView.findViewById(R.id.article_detail_view_tv);
        emptyCommentLayout = (LinearLayout) headView.findViewById(R.id.article_detail_comment_empty_layout);
        followBtn = (ImageView) headView.findViewById(R.id.article_detail_follow_btn);

        nicknameTv = (TextView) headView.findViewById(R.id.article_text_nickname);
        identifyTV = (TextView) headView.findViewById(R.id.article_text_identify);
        userinfoImg = (ImageView) headView.findViewById(R.id.article_detail_user_auth_img);
        headerImg = (SimpleDraweeView) headView.findViewById(R.id.article_detail_header_image);

        timeTv = (TextView) headView.findViewById(R.id.article_detail_time_tv);

        bannerImg = (ImageView) headView.findViewById(R.id.article_ad_image);
        // These header views share the activity's onClick with the bottom bar, so they pass
        // through its topicDetailVO null check.
        followBtn.setOnClickListener(this);
        nicknameTv.setOnClickListener(this);
        headerImg.setOnClickListener(this);
        bannerImg.setOnClickListener(this);
    }

    // Makes every image in the page open the full-screen viewer through the JS bridge
    private void addImageClickListner() {
        // Runs as a javascript: URL inside the loaded page. It reaches only the img elements
        // present at that moment, which is why it is called from onPageFinished.
        mWebView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {          window.imagelistner.openImage(this.src);      }  }})()");
    }

    @Override
    public void onClick(View v) {
        // topicDetailVO is null until the first detail response arrives. Only the comment button
        // and the banner, which never read it, are let through before then.
        if (topicDetailVO == null && v.getId() != R.id.article_detail_comment_rl && v.getId() != R.id.article_ad_image)
            return;
        switch (v.getId()) {
            case R.id.article_detail_comment_rl: {
                Intent commentIntent = new Intent(this, ResponseActivity.class);
                commentIntent.putExtra("topicUuid", getIntent().getStringExtra("topicId"));
                commentIntent.putExtra("isTopic", true);
                commentIntent.putExtra("sendTopicCount", ownSendTopicCount);
                startActivity(commentIntent);
                break;
            }
            case R.id.article_detail_collect: {
                // The toggle is applied locally before the server answers: the flag, icon and
                // count change at once. For example, with a count of 1, uncollecting gives 0, and
                // the label text replaces the number.
                if (topicDetailVO.isFavourite()) {
                    new TopicService().UnCollectTopic(topicDetailVO.getUuid(), this);
                    topicDetailVO.setIsFavourite(false);
                    collectImg.setImageResource(R.drawable.collect_new_icon);
                    mLikeCount--;
                    if (mLikeCount == 0) {
                        collectTv.setText("收藏");
                    } else {
                        collectTv.setText(String.valueOf(mLikeCount));
                    }
                } else {
                    new TopicService().CollectTopic(topicDetailVO.getUuid(), this);
                    topicDetailVO.setIsFavourite(true);
                    collectImg.setImageResource(R.drawable.collect_new_highlight_icon);
                    // Only the collect direction plays the scale animation.
                    AnimationUtils.setScaleAnimation(collectImg);
                    mLikeCount++;
                    collectTv.setText(String.valueOf(mLikeCount));
                }
                break;
            }
            case R.id.article_detail_share: {
                ShareBottomSheet shareBottomSheet = new ShareBottomSheet();
                Bundle bundle = new Bundle();
                // The share sheet receives the detail converted to a Parcelable, along with type
                // 2.
                bundle.putParcelable("topicvo", PG.convertParcelable(topicDetailVO));
                bundle.putInt("type", 2);
                shareBottomSheet.setArguments(bundle);
                shareBottomSheet.show(getSupportFragmentManager(), shareBottomSheet.getTag());
                break;
            }
            case R.id.article_text_nickname:
            case R.id.article_detail_header_image: {
                // The author's profile opens only when the author is not the signed-in user; a
                // profile-view analytics event is then recorded.
                String tempuserid = ((MedimageApplication) getApplication()).getUser_2().getUuid();
                if (!topicDetailVO.getUserUuid().equals(tempuserid)) {
                    Intent intent = new Intent();
                    intent.setClass(this, ProfileActivity.class);
                    intent.putExtra("userUUID", topicDetailVO.getUser().getUuid());
                    startActivity(intent);
                    MobclickAgent.onEvent(this, "viewUserProfile");
                }
                break;
            }
            case R.id.article_detail_follow_btn: {
                // Unfollowing asks for confirmation and changes state only on the positive button.
                // Following happens at once and shows the mutual icon when getIsFollowed is true,
                // otherwise the followed icon.
                if (topicDetailVO.getUser().getIsFollow()) {
                    new AlertDialog.Builder(this)
                            .setTitle("提醒")
                            .setMessage("停止关注   " + topicDetailVO.getUser().getNickname() + "？")
                            .setPositiveButton("停止关注", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new UserService().UserUnFollow(topicDetailVO.getUser().getUuid(), ArticleDetailActivity.this);
                                    topicDetailVO.getUser().setFollow(false);
                                    followBtn.setImageResource(R.drawable.un_follow);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                } else {
                    new UserService().UserFollow(topicDetailVO.getUserUuid(), this);
                    topicDetailVO.getUser().setFollow(true);
                    if (topicDetailVO.getUser().getIsFollowed()) {
                        followBtn.setImageResource(R.drawable.mutual);
                    } else {
                        followBtn.setImageResource(R.drawable.followed);
                    }
                }
                break;
            }
            case R.id.article_ad_image: {
                Intent intent = new Intent(this, WebActivity.class);
                // The banner opens WebActivity on the webUrl extra this screen was started with,
                // so it works before the detail has loaded.
                intent.putExtra("weburl", getIntent().getStringExtra("webUrl"));
                intent.putExtra("title", "病例投稿");
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refetches the detail and resets the scroll flag and offset. With offset at 0, load-more
        // stays idle until the new response sets offset again.
        new TopicService().GetNewTopicDetail(getIntent().getStringExtra("topicId"), this);
        isScrollToBottom = false;
        offset = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound views and stops event delivery, so a late SendTopicEvent can't reach a
        // destroyed screen.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    public class JavascriptInter {
        private Context context;

        public JavascriptInter(Context context) {
            this.context = context;
            if(HttpUtil.isDebug)
                Log.e("JavascriptInterface", "JavascriptInterface");
        }

        @JavascriptInterface
        public void openImage(String img) {
            Intent intent = new Intent();
            intent.putExtra("image", img);
            intent.setClass(context, ShowImageActivity.class);
            context.startActivity(intent);

        }
    }

    /**
     * Keeps the default URL and error handling, re-enables JavaScript at the start and end of each
     * load, and adds the image-click script once a page has finished.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            addImageClickListner();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // Every response, failures included, stops the refresh spinner before anything else.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // The strings "-1" and "TimeOut" signal failure. Processing stops there, leaving the
        // screen as it was.
        if (object.equals("-1") || object.equals("TimeOut"))
            return;
        // Detail response: it becomes the current topicDetailVO, fills the header and bottom bar,
        // and replaces the whole comment list.
        if (requestID.equals(TopicService.NEWTOPICDETAIL)) {
            topicDetailVO = (TopicDetailVO) object;
            titleTv.setText(topicDetailVO.getTitle());
            commentcountTv.setText("评论 " + topicDetailVO.getCommentCount());
            viewTv.setText("阅读 " + topicDetailVO.getViewCount());
            // The bottom bar shows a word instead of a zero count, both here and for the like
            // count below.
            if (topicDetailVO.getCommentCount() == 0) {
                commentTv.setText("评论");
            } else {
                commentTv.setText("" + topicDetailVO.getCommentCount());
            }
            mLikeCount = topicDetailVO.getLikeCount();
            if (mLikeCount == 0) {
                collectTv.setText("收藏");
            } else {
                collectTv.setText("" + mLikeCount);
            }

            nicknameTv.setText(topicDetailVO.getUser().getNickname());
            identifyTV.setText(topicDetailVO.getUser().getRemark());
            headerImg.setImageURI(Uri.parse(topicDetailVO.getUser().getImageUrl()));
            timeTv.setText(topicDetailVO.getTimeText());


            // The banner height is a quarter of the screen width; a screen 1080 pixels wide gives
            // a banner 270 pixels tall.
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams params = bannerImg.getLayoutParams();
            params.height = width / 4;
            bannerImg.setLayoutParams(params);
            bannerImg.setImageResource(R.mipmap.contribution_banner);
            headTagView.setTag(topicDetailVO.getTagList());
            // A tag tap opens TagActivity for the tapped tag's id and name and records a TagDetail
            // analytics event.
            headTagView.setOnTagClickListener(new TagView.OnTagClickListener() {
                @Override
                public void onTagClick(int position) {
                    Intent intent = new Intent(ArticleDetailActivity.this, TagActivity.class);
                    intent.putExtra("from", "label");
                    intent.putExtra("tagId", topicDetailVO.getTagList().get(position).getTagId());
                    intent.putExtra("tagName", topicDetailVO.getTagList().get(position).getName());
                    intent.putExtra("imgurl", topicDetailVO.getTitleImage());
                    startActivity(intent);
                    MobclickAgent.onEvent(ArticleDetailActivity.this, "TagDetail");
                }
            });
            if (topicDetailVO.getUser().getIsFollow()) {
                followBtn.setImageResource(R.drawable.followed);
            } else {
                followBtn.setImageResource(R.drawable.un_follow);
            }

            if (topicDetailVO.isFavourite()) {
                collectImg.setImageResource(R.drawable.collect_new_highlight_icon);
            } else {
                collectImg.setImageResource(R.drawable.collect_new_icon);
            }
            // The badge shows only when getAnthenticate equals byte 1. Role 1 or 5 picks one icon,
            // role 6 another, and any other role a third.
            if (topicDetailVO.getUser().getAnthenticate().equals((byte) 1)) {
                if (topicDetailVO.getUser().getRole() == 1 || topicDetailVO.getUser().getRole() == 5) {
                    userinfoImg.setImageResource(R.drawable.v_doc_item);
                } else if (topicDetailVO.getUser().getRole() == 6) {
                    userinfoImg.setImageResource(R.drawable.v_nrs_item);
                } else {
                    userinfoImg.setImageResource(R.drawable.v_stu_item);
                }
                userinfoImg.setVisibility(View.VISIBLE);
            } else
                userinfoImg.setVisibility(View.GONE);

            // When there are comments, the adapter data is cleared first, so the detail's first
            // page replaces what was shown rather than extending it; offset then becomes the
            // number loaded. When there are none, the empty layout shows and load-more is turned
            // off.
            if (topicDetailVO.getCommentCount() > 0) {
                emptyCommentLayout.setVisibility(View.GONE);
                commentAdapter.getData().clear();
                commentAdapter.notifyDataChangedAfterLoadMore(topicDetailVO.getCommentList(), true);
                if (isScrollToBottom) {
                    // The scroll target is the data size, which lies past the last comment, so the
                    // newest entries come into view.
                    topicCommentRecyclerview.scrollVerticallyToPosition(commentAdapter.getData().size());
                }
                offset = commentAdapter.getData().size();
            } else {
                emptyCommentLayout.setVisibility(View.VISIBLE);
                commentAdapter.notifyDataChangedAfterLoadMore(false);
            }
        } else if (requestID.equals(TopicService.NEWCOMMENT_ID)) {
            // After a new comment, the list is emptied and the detail is fetched again with the
            // scroll flag set, so the added comment is scrolled into view.
            isScrollToBottom = true;
            mDatas.clear();
            commentAdapter.notifyDataSetChanged();
            new TopicService().GetNewTopicDetail(getIntent().getStringExtra("topicId"), this);
        } else if (requestID.equals(TopicService.DELETECOMMENT)) {
            // The delete counts only when the service returns "1"; any other result shows a
            // failure toast. The scroll flag is set in either case.
            isScrollToBottom = true;
            if (object != null && object.toString().equals("1")) {
                mDatas.clear();
                commentAdapter.notifyDataSetChanged();
                new TopicService().GetNewTopicDetail(getIntent().getStringExtra("topicId"), this);
            } else {
                Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
            }
        } else if (requestID.equals(TopicService.REPLY)) {
            // A reply is handled the same way as a new comment: the list is cleared, the detail
            // reloaded and the list scrolled to the end.
            isScrollToBottom = true;
            mDatas.clear();
            commentAdapter.notifyDataSetChanged();
            new TopicService().GetNewTopicDetail(getIntent().getStringExtra("topicId"), this);
        } else if (requestID == TopicService.NEWMORECOMMENT_ID) {
            // Next page of comments: a non-empty page is appended, while an empty or null page
            // tells load-more there is no more. offset follows the adapter's size in both cases.
            List<TopicCommentVO> topicCommentVOs = (List<TopicCommentVO>) object;
            if (topicCommentVOs != null && topicCommentVOs.size() > 0) {
                commentAdapter.notifyDataChangedAfterLoadMore(topicCommentVOs, true);
            } else {
                commentAdapter.notifyDataChangedAfterLoadMore(false);
            }
            offset = commentAdapter.getData().size();
        }
    }
}
