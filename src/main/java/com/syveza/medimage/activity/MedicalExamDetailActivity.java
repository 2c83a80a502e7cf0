/*
 * Shows one medical exam article: a WebView header with the article page and its stats, followed
 * by a paged comment list with pull-to-refresh. Every server call goes through MedicalExamService
 * with this activity as listener, and OnRequestComplete routes each reply by its RequestID. A
 * reply either rebuilds the header and first comment page, appends a further page, or reloads
 * after a delete. The offset field links these calls: a detail reply or a page sets it to the
 * number of loaded comments, and load-more only requests once it is non-zero. A static counter
 * paired with SendCommentEvent lets the reply screen trigger a reload that scrolls to the newest
 * comment.
 */
package com.syveza.medimage.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.comment.MedExamCommentAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.vo.MedTestCommentVO;
import com.syveza.medimage.bean.vo.MedTestVO;
import com.syveza.medimage.event.SendCommentEvent;
import com.syveza.medimage.service.MedicalExamService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.utils.AnimationUtils;
import com.syveza.medimage.view.MyRecyclerView;
import com.syveza.medimage.view.bottomsheet.ShareBottomSheet;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MedicalExamDetailActivity extends BaseActivity implements OnRequestCompleteListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.medexam_comment_recyclerview)
    MyRecyclerView medexamCommentRecyclerview;

    private MedExamCommentAdapter commentAdapter;
    /**
     * List handed to the adapter's constructor; the click handlers read comments from it by
     * position.
     */
    private List<MedTestCommentVO> mDatas;
    private WebView mWebView;
    private TextView readCountTv, commentCountTv, timeTv, categoryTv, titleTv;

    private LinearLayout emptyCommentLayout;
    /**
     * Last detail reply; null until the first one arrives, so the share and favourite buttons do
     * nothing before then.
     */
    private MedTestVO mMedTestVO;
    private RelativeLayout commentRl, collectRl;
    private ImageView collectImg;

    private String mMedicalUuid;
    private TextView commentTv, collectTv;
    /**
     * Favourite count shown beside the collect icon, seeded from each detail reply and adjusted
     * locally on every toggle.
     */
    private int mLikeCount;
    private static final int SHARE_TYPE = 7;

    private View toolbarShadow;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout shareBtn;
    /**
     * Number of comments already loaded, used as the start of the next page request; 0 means
     * nothing is loaded yet or a refresh is pending, which blocks load-more.
     */
    private int offset = 0;
    /**
     * Static, so it counts detail screens created in this process; the current value goes to the
     * reply screen and must come back in SendCommentEvent for a reload to happen.
     */
    public static int sendTopicCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_exam_detail);
        ButterKnife.bind(this);
        // Incremented before any event can arrive, so this screen's value is the one events are
        // matched against until another detail screen is created.
        sendTopicCount++;
        // Paired with unregister in onDestroy so EventBus stops holding this activity once it is
        // gone.
        EventBus.getDefault().register(this);
        mMedicalUuid = getIntent().getStringExtra("medicalId");
        // Views and the adapter must exist before getDetail, because its reply writes into them.
        initView();
        getDetail();
    }

    /**
     * EventBus delivers this on the main thread by its naming convention; an event carrying any
     * other counter value is ignored, and a match reloads the detail with a scroll to the last
     * comment.
     */
    public void onEventMainThread(SendCommentEvent event) {
        if (event.getMsg() == sendTopicCount) {
            isScrollToBottom = true;
            getDetail();
        }
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        // Elevation shadows exist only from Lollipop on, so older versions show a separate shadow
        // view instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            toolbarShadow.setVisibility(View.VISIBLE);
        }
        commentRl = (RelativeLayout) findViewById(R.id.medical_exam_detail_comment_rl);
        collectRl = (RelativeLayout) findViewById(R.id.medical_exam_detail_collect);
        collectRl.setOnClickListener(this);
        commentRl.setOnClickListener(this);
        collectImg = (ImageView) findViewById(R.id.medical_exam_detail_collect_img);
        commentTv = (TextView) findViewById(R.id.medical_exam_detail_comment_tv);
        collectTv = (TextView) findViewById(R.id.medical_exam_detail_collect_tv);
        collectImg.setOnClickListener(this);
        shareBtn = (RelativeLayout) findViewById(R.id.medical_exam_detail_share);
        shareBtn.setOnClickListener(this);
        mDatas = new ArrayList<>();

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        commentAdapter = new MedExamCommentAdapter(mDatas);
        commentAdapter.openLoadAnimation();
        medexamCommentRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        medexamCommentRecyclerview.setHasFixedSize(true);

        // Footer shown while a further comment page is loading.
        View footer = LayoutInflater.from(getApplicationContext()).inflate(R.layout.load_more, null);
        commentAdapter.setLoadingView(footer);
        commentAdapter.openLoadMore(1, true);
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // offset stays 0 until the first detail reply has loaded comments and is reset by
                // onRefresh, so no page is requested before the first page is in; with 10 comments
                // loaded the request starts from "10".
                if (offset != 0) {
                    new MedicalExamService().getCommentList(mMedicalUuid, String.valueOf(offset), MedicalExamDetailActivity.this);
                }

            }
        });


        // Inflated without a parent, so the header needs explicit full-width, wrap-height params.
        View headView = getLayoutInflater().inflate(R.layout.headview_activity_medical_exam_detail, null, false);
        headView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initWebView(headView);
        // Putting the article and stats in the adapter's header makes them scroll together with
        // the comments.
        commentAdapter.addHeaderView(headView);
        medexamCommentRecyclerview.setAdapter(commentAdapter);


        commentAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping someone else's comment opens the reply screen addressed to that
                // commenter's nickname; tapping your own comment does nothing.
                if (!((MedimageApplication) getApplication()).getUser_2().getUuid().equals(mDatas.get(position).getUser().getUuid())) {
                    Intent intent = new Intent(MedicalExamDetailActivity.this, ResponseActivity.class);
                    intent.putExtra("medicalUuid", mMedicalUuid);
                    intent.putExtra("nickname", mDatas.get(position).getUser().getNickname());
                    intent.putExtra("isExam", true);
                    intent.putExtra("sendMedicalCount", sendTopicCount);
                    startActivity(intent);
                }
            }
        });

        commentAdapter.setOnRecyclerViewItemLongClickListener(new BaseQuickAdapter.OnRecyclerViewItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, final int position) {
                // Only the signed-in user's own comments offer deletion; the delete reply comes
                // back through OnRequestComplete.
                if (mDatas.get(position).getUser().getUuid().equals(MedimageApplication.getInstance().getUuid())) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(MedicalExamDetailActivity.this).create();
                    alertDialog.show();
                    alertDialog.getWindow().setContentView(R.layout.alert_delete_comment);
                    TextView textView = (TextView) alertDialog.getWindow().findViewById(R.id.item_delete_tv);
                    textView.setText("删除评论");
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            new MedicalExamService().deleteComment(mMedicalUuid, mDatas.get(position).getUuid(), MedicalExamDetailActivity.this);
                        }
                    });
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(View headView) {
        mWebView = (WebView) headView.findViewById(R.id.medical_detail_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The page script reaches the JavascriptInter object under the name imagelistner, which
        // the script injected by addImageClickListner calls.
        mWebView.loadUrl(new MedicalExamService().getMedicalDetailWebUrl(mMedicalUuid));
        mWebView.addJavascriptInterface(new JavascriptInter(this), "imagelistner");


        mWebView.setWebViewClient(new MyWebViewClient());

        categoryTv = (TextView) headView.findViewById(R.id.medical_detail_category_text);
        titleTv = (TextView) headView.findViewById(R.id.medical_detail_title_text);
        readCountTv = (TextView) headView.findViewById(R.id.medical_detail_read_text);
        commentCountTv = (TextView) headView.findViewById(R.id.medical_detail_comment_text);
        timeTv = (TextView) headView.findViewById(R.id.medical_detail_time_text);
        emptyCommentLayout = (LinearLayout) headView.findViewById(R.id.medical_detail_detail_comment_empty_layout);
    }

    @Override
    public void onRefresh() {
        // Reloading the detail also replaces the first comment page; clearing the scroll flag and
        // offset keeps load-more idle until that reply arrives.
        new MedicalExamService().getMedicalDetail(mMedicalUuid, this);
        isScrollToBottom = false;
        offset = 0;
    }

    private void getDetail() {
        new MedicalExamService().getMedicalDetail(mMedicalUuid, this);
    }

    /**
     * Setting this client keeps link loads inside the WebView; images are hooked in onPageFinished
     * because the img elements exist only once the page has loaded.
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
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Object reachable from page script; openImage opens ShowImageActivity with the tapped image's
     * src in the "image" extra.
     */
    public class JavascriptInter {
        private Context context;

        public JavascriptInter(Context context) {
            this.context = context;
        }

        /**
         * The annotation is what exposes this method to page script on API 17 and later.
         */
        @JavascriptInterface
        public void openImage(String img) {
            Intent intent = new Intent();
            intent.putExtra("image", img);
            intent.setClass(context, ShowImageActivity.class);
            context.startActivity(intent);
        }

    }

    // Makes every image in the page call back into JavascriptInter.openImage when tapped
    private void addImageClickListner() {
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "    objs[i].onclick=function()  " +
                "    {  " +
                "        window.imagelistner.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.medical_exam_detail_share:
                // Nothing can be shared or collected before the first detail reply.
                if (mMedTestVO == null) {
                    break;
                }
                ShareBottomSheet shareBottomSheet = new ShareBottomSheet();
                Bundle bundle = new Bundle();
                // The VO is converted to a Parcelable through PG so the bottom sheet can receive
                // it in its arguments bundle.
                bundle.putParcelable("medtestvo", PG.convertParcelable(mMedTestVO));
                bundle.putInt("type", 5);
                shareBottomSheet.setArguments(bundle);
                shareBottomSheet.show(getSupportFragmentManager(), shareBottomSheet.getTag());
                break;
            case R.id.medical_exam_detail_collect:
                if (mMedTestVO == null) {
                    break;
                }
                // The toggle updates the icon and count at once, without waiting for the server
                // reply; with a count of 1, cancelling gives 0 and the label falls back to its
                // placeholder text instead of a number.
                if (mMedTestVO.isFavourite()) {
                    new MedicalExamService().cancelFavourite(mMedTestVO.getUuid(), this);
                    mMedTestVO.setFavourite(false);
                    collectImg.setImageResource(R.drawable.collect_new_icon);
                    mLikeCount--;
                    if (mLikeCount == 0) {
                        collectTv.setText("收藏");
                    } else {
                        collectTv.setText(String.valueOf(mLikeCount));
                    }
                } else {
                    new MedicalExamService().addFavourite(mMedTestVO.getUuid(), this);
                    mMedTestVO.setFavourite(true);
                    collectImg.setImageResource(R.drawable.collect_new_highlight_icon);
                    AnimationUtils.setScaleAnimation(collectImg);
                    mLikeCount++;
                    collectTv.setText(String.valueOf(mLikeCount));
                }
                break;
            case R.id.medical_exam_detail_comment_rl:
                Intent commentIntent = new Intent(this, ResponseActivity.class);
                commentIntent.putExtra("medicalUuid", mMedicalUuid);
                commentIntent.putExtra("isExam", true);
                // Passing the counter lets the reply screen's SendCommentEvent find this screen
                // afterwards.
                commentIntent.putExtra("sendMedicalCount", sendTopicCount);
                startActivity(commentIntent);
                break;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set when the next detail reply follows a new or deleted comment, and consumed there so only
     * that one reply scrolls to the end.
     */
    private boolean isScrollToBottom = false;

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // Any reply, including a failure, stops the refresh spinner.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // These two string values mark a failed request; any other object is a real reply for
        // requestID.
        if (object.equals("-1") || object.equals("TimeOut")) {
            Toast.makeText(this, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
        } else {
            if (requestID.equals(MedicalExamService.MEDICAL_DETAIL_ID)) {
                // The detail reply refills the header stats, the comment and favourite buttons,
                // and the first comment page.
                mMedTestVO = (MedTestVO) object;
                titleTv.setText(mMedTestVO.getTitle());
                commentCountTv.setText("评论 " + mMedTestVO.getCommentCount());
                readCountTv.setText("阅读 " + mMedTestVO.getViewCount());
                timeTv.setText(mMedTestVO.getTimeText());
                categoryTv.setText(mMedTestVO.getCategoryText());
                if (mMedTestVO.getCommentCount() == 0) {
                    commentTv.setText("评论");
                } else {
                    commentTv.setText("" + mMedTestVO.getCommentCount());
                }
                // Resetting from the server here replaces any local toggle adjustments.
                mLikeCount = mMedTestVO.getLikeCount();
                if (mLikeCount == 0) {
                    collectTv.setText("收藏");
                } else {
                    collectTv.setText("" + mLikeCount);
                }
                if (mMedTestVO.isFavourite()) {
                    collectImg.setImageResource(R.drawable.collect_new_highlight_icon);
                } else {
                    collectImg.setImageResource(R.drawable.collect_new_icon);
                }
                // The list is cleared on each detail reply, so the first page replaces the old
                // comments instead of being appended to them.
                if (mMedTestVO.getCommentCount() == 0) {
                    emptyCommentLayout.setVisibility(View.VISIBLE);
                    commentAdapter.getData().clear();
                    commentAdapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    emptyCommentLayout.setVisibility(View.GONE);
                    commentAdapter.getData().clear();
                    commentAdapter.notifyDataChangedAfterLoadMore(mMedTestVO.getCommentList(), true);
                    if (isScrollToBottom) {
                        // Scrolls to the position equal to the data size, the end of the list.
                        medexamCommentRecyclerview.scrollVerticallyToPosition(commentAdapter.getData().size());
                        isScrollToBottom = false;
                    }
                    // For example, a first page of 10 comments sets offset to 10 for the next
                    // load-more.
                    offset = commentAdapter.getData().size();
                }
            } else if (requestID.equals(MedicalExamService.MEDICAL_DELETE_COMMENT_ID)) {
                // The flag is set before the result is checked, so on success the reloaded detail
                // scrolls to the end.
                isScrollToBottom = true;
                // "1" is the success reply for a delete; clearing mDatas first drops the removed
                // comment before getDetail refills the list.
                if (object != null && object.toString().equals("1")) {
                    mDatas.clear();
                    getDetail();
                } else {
                    Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            } else if (requestID.equals(MedicalExamService.MEDICAL_COMMENT_LIST_ID)) {
                // A further page is appended, and an empty or null page tells the adapter there is
                // no more data; offset then grows by the page size, so 10 plus 5 gives 15.
                List<MedTestCommentVO> commentVOs = (List<MedTestCommentVO>) object;
                if (commentVOs != null && commentVOs.size() > 0) {
                    commentAdapter.notifyDataChangedAfterLoadMore(commentVOs, true);
                } else {
                    commentAdapter.notifyDataChangedAfterLoadMore(false);
                }
                offset = commentAdapter.getData().size();
            }
        }
    }


}
