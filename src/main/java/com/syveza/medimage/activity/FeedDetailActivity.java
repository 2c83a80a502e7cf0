/*
 * Shows one feed, fetched by uuid. A header holds an image pager, the author, a badge, text with
 * @mention links and tags, and the feed's comments follow in a paged list, with like, collect,
 * comment, share and more-actions controls below. onCreate binds the views, initView builds the
 * header and adapter, and then initData asks FeedService for the detail. Every service reply comes
 * back through OnRequestComplete, which branches on RequestID. The offset field counts the loaded
 * comments and is sent as the start of each further page, whether the request comes from load-more
 * or from a SendFeedEvent. Like and collect flip the feed's flags on click and change counts and
 * icons when the reply arrives.
 */
package com.syveza.medimage.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.ShareSDK;

import com.baoyz.pg.PG;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.MainpagePagerAdapter;
import com.syveza.medimage.adapter.comment.PicCommentAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.dao.entity.User;
import com.syveza.medimage.bean.vo.CommentVO;
import com.syveza.medimage.bean.vo.FeedDetailVO;
import com.syveza.medimage.event.SendFeedEvent;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.AnimationUtils;
import com.syveza.medimage.utils.StringUtils;
import com.syveza.medimage.view.indicator.CirclePageIndicator;
import com.syveza.medimage.view.MyRecyclerView;
import com.syveza.medimage.view.TagView;
import com.syveza.medimage.view.bottomsheet.ShareBottomSheet;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A single instance acts as the click listener for the bottom bar and the header, as the callback
 * for every FeedService request it starts, and as the pull-to-refresh listener.
 */
public class FeedDetailActivity extends BaseActivity implements View.OnClickListener,
        OnRequestCompleteListener,
        SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.detail_top_morebtn)
    RelativeLayout detailTopMorebtn;//更多按钮
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_shadow)
    View toolbarShadow;
    @Bind(R.id.pic_comment_recyclerview)
    MyRecyclerView picCommentRecyclerview;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.iv_mainpage_item_like_img)
    ImageView ivMainpageItemLikeImg;
    @Bind(R.id.iv_mainpage_item_like_text)
    TextView ivMainpageItemLikeText;
    @Bind(R.id.iv_mainpage_item_like)
    RelativeLayout ivMainpageItemLike;
    @Bind(R.id.iv_mainpage_item_comment_img)
    ImageView ivMainpageItemCommentImg;
    @Bind(R.id.iv_mainpage_item_comment_text)
    TextView ivMainpageItemCommentText;
    @Bind(R.id.iv_mainpage_item_comment_rl)
    RelativeLayout ivMainpageItemCommentRl;
    @Bind(R.id.iv_mainpage_item_collect_img)
    ImageView ivMainpageItemCollectImg;
    @Bind(R.id.iv_mainpage_item_collect_tv)
    TextView ivMainpageItemCollectTv;
    @Bind(R.id.iv_mainpage_item_collect)
    RelativeLayout ivMainpageItemCollect;
    @Bind(R.id.iv_mainpage_item_more)
    RelativeLayout ivMainpageItemMore;
    @Bind(R.id.rl_user_interaction)
    RelativeLayout rlUserInteraction;
    /**
     * These header views are not bound. initView finds them inside the inflated headView, so they
     * can only be used after initView has run.
     */
    private CirclePageIndicator indicator;//预览指示器
    private TextView indicatorCount;
    private ImageView countBg;
    private ImageView verifyImg;//认证标志的图标


    /**
     * 标识是否需要自动滚动到评论   true  是   false 不是
     */
    private boolean scrollToComment = false;
    /**
     * When this is set and the loaded feed has no comments, the detail reply posts JUMPTOCOMMENT,
     * which opens the reply screen after 400 ms.
     */
    private boolean jumpToComment = false;
    /**
     * Message codes for mHandler's switch.
     */
    private static final int JUMPTOCOMMENT = 0;
    private static final int SHARE = 1;
    private TextView fromTv;//来源
    private View headView;//评论列表的headview
    /**
     * Static and bumped in every onCreate, so it counts detail screens opened in this process. Each
     * screen keeps its value from onCreate, which goes to ResponseActivity and is matched against
     * SendFeedEvent.
     */
    public static int sendFeedCount = 0;
    private int ownSendFeedCount;
    /**
     * onClick sets these to 1 or -1 rather than adding to them. A failed like or collect reply
     * sets its counter back to 0, a deleted comment decrements commentChangeCount, and initData
     * zeroes all three. Because they are static, the screen that touched them last decides their
     * value.
     */
    public static int admireChangeCount=0;//点赞次数改变了的次数
    public static int commentChangeCount=0;//评论次数改变了的次数
    public static int collectChangeCount=0;//收藏次数改变了的次数
    private TextView contentView;//图片的描述文字
    private SharedPreferences sharedPreferences;
    private RadioButton hotCommentBtn;//最新评论按钮
    private TextView commentHeaderTv;//评论数量
    private ViewPager photoPager;
    private LinearLayout commentEmptyLayout;//没有评论布局
    private RelativeLayout commentLayout;//有评论的布局
    private SimpleDraweeView bloggerHead;//用户头像
    private TextView bloggerName;//用户名字
    private TextView timeTv;//用户发布帖子的时间
    private TagView tagView;//标签
    /**
     * Static, so the value read from the intent in initData outlives the screen. It becomes 0 when
     * the extra is absent.
     */
    public static int feedIndex=-1;


    private PicCommentAdapter picCommentAdapter;

    /**
     * The list handed to PicCommentAdapter. The item click and long-click handlers index into it
     * with the adapter position they receive.
     */
    private List<CommentVO> datas;

    /**
     * A shared Intent that several handlers overwrite. The header click calls setClass on
     * whichever Intent is stored here at that moment.
     */
    private Intent intent;
    private FeedDetailVO feedDetailVO;
    private String feedUuid;
    /**
     * Put into the share sheet's arguments under "type".
     */
    private static final int CASETYPE = 1;
    /**
     * The page the image pager opens on, taken from the "currentItem" extra. The indicator is also
     * told to select it.
     */
    private int currentItem = 0;
    /**
     * Adapter position of the comment whose delete request is in flight. It is set before the
     * request so that the DELETECOMMENT reply knows which row to remove.
     */
    private int deleteItem = -1;
    /**
     * Number of comments in the adapter. It is set after each list update and reset to 0 by
     * onRefresh. It is sent as the start of the next page, so with 20 comments loaded the next
     * request asks from "20".
     */
    private int offset = 0;
    /**
     * Set by a SendFeedEvent. The next comment reply or detail reply scrolls to the last row and
     * clears the flag.
     */
    private boolean isScrollToBottom = false;

    /**
     * Created on the activity's thread, so its messages run on the main thread. onDestroy removes
     * pending messages so that a delayed jump cannot start ResponseActivity after the screen is
     * gone.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case JUMPTOCOMMENT:
                    //模拟用户点击底部的评论框  跳转到回复
                    Intent intent = new Intent(FeedDetailActivity.this, ResponseActivity.class);
                    // feedDetailVO is non-null here because this message is only posted from the
                    // detail reply, after the feed has been stored.
                    intent.putExtra("feedUuid", feedDetailVO.getFeed().getUuid());
                    intent.putExtra("sendFeedCount", ownSendFeedCount);
                    startActivity(intent);
                    break;
                case SHARE:
                    Toast.makeText(MedimageApplication.getInstance().getApplicationContext(),
                            "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The order matters. Views must be bound before initView uses them, and initView must build
     * the header before initData's request returns and fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity);
        ButterKnife.bind(this);
        // The counter is bumped before it is copied, so the first screen gets 1, the second gets
        // 2, and so on.
        sendFeedCount++;
        ownSendFeedCount = sendFeedCount;
        // Registered here and unregistered in onDestroy, so onEventMainThread only receives
        // SendFeedEvent while this screen exists.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计跳转
        MobclickAgent.onPageStart("FeedDetailActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the page-start and resume calls in onResume, so each visit to this screen is
        // measured from resume to pause.
        MobclickAgent.onPageEnd("FeedDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /*
    发起回复后，事件总线的回调
     */
    public void onEventMainThread(SendFeedEvent event) {
        // Acts only when the event carries this screen's number. Comments are then fetched
        // from the current offset, which appends only the new ones.
        if (event.getMsg() == ownSendFeedCount) {
            isScrollToBottom = true;//滚动到底部标志
            // offset is sent as a decimal string. The reply arrives as GETFEEDMORECOMMENT_ID, and
            // because isScrollToBottom is set, it scrolls to the new last comment.
            new FeedService().NewQueryFeedComment(feedUuid, offset + "", FeedDetailActivity.this);
        }
    }

    /**
     * Reads the launch extras, clears the three change counters and requests the detail. The
     * screen stays empty until OnRequestComplete handles NEWFEEDDETAIL_ID.
     */
    private void initData() {
        intent = new Intent();
        // Each extra falls back to 0 or false when the caller leaves it out.
        feedIndex=getIntent().getIntExtra("feedIndex",0);
        currentItem = getIntent().getIntExtra("currentItem", 0);
        scrollToComment = getIntent().getBooleanExtra("scrollToComment", false);
        jumpToComment = getIntent().getBooleanExtra("jumpToComment", false);
        admireChangeCount=0;
        commentChangeCount=0;
        collectChangeCount=0;
        sharedPreferences = getSharedPreferences("isfirst", MODE_PRIVATE);
        // Read under the key "feeduuid". Every later detail request and comment request from this
        // screen uses this value.
        feedUuid = getIntent().getStringExtra("feeduuid");
        new FeedService().GetNewFeedDetail(feedUuid, FeedDetailActivity.this);
    }

    /**
     * Converts dp to pixels using the display density and truncates the result. At density 2.75,
     * 10 dp gives 27.5, which is returned as 27.
     */
    private int dp2px(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getApplicationContext().getResources().getDisplayMetrics());
    }

    private void initView() {
        toolbar.setTitle("图片详情");
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        // Toolbar elevation only draws a shadow from API 21, so earlier versions show the separate
        // shadow view instead.
        if (Build.VERSION.SDK_INT < 21) {
            toolbarShadow.setVisibility(View.VISIBLE);
        }
        datas = new ArrayList<>();
        RelativeLayout moreBtn = (RelativeLayout) findViewById(R.id.detail_top_morebtn);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // A pull gesture calls onRefresh, which reloads the whole detail rather than just the
        // comments.
        swipeRefreshLayout.setOnRefreshListener(FeedDetailActivity.this);
        //评论


        picCommentAdapter = new PicCommentAdapter(datas);
        picCommentAdapter.openLoadAnimation();
        picCommentRecyclerview.setLayoutManager(new ScrollSmoothLineaerLayoutManager(this, LinearLayoutManager.VERTICAL, false, 300));
        picCommentRecyclerview.setHasFixedSize(true);

        //加载更多
        View footer = LayoutInflater.from(getApplicationContext()).inflate(R.layout.load_more, null);
        picCommentAdapter.setLoadingView(footer);
        // Turns on load-more in the adapter. When the footer is reached, the listener below
        // requests the page that starts at offset, and the GETFEEDMORECOMMENT_ID branch appends
        // it.
        picCommentAdapter.openLoadMore(1, true);
        picCommentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                new FeedService().NewQueryFeedComment(feedUuid, offset + "", FeedDetailActivity.this);
            }
        });

        // Inflated without a parent and added later as the adapter's header, so it is the list's
        // first row. That is why scrollVerticallyToPosition(1) in the detail reply targets the row
        // right after it.
        headView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.detail_head, null);
        verifyImg = (ImageView) headView.findViewById(R.id.detail_user_auth_img);
        fromTv = (TextView) headView.findViewById(R.id.common_feed_item_from);
        ivMainpageItemCollect.setOnClickListener(this);
        ivMainpageItemLike.setOnClickListener(this);
        ivMainpageItemCommentRl.setOnClickListener(this);
        ivMainpageItemMore.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        detailTopMorebtn.setOnClickListener(this);
        indicator = (CirclePageIndicator) headView.findViewById(R.id.feed_pager_indicator);
        indicatorCount = (TextView) headView.findViewById(R.id.feed_viewpage_count);
        countBg = (ImageView) headView.findViewById(R.id.feed_viewpage_background);
        timeTv = (TextView) headView.findViewById(R.id.detail_header_time_tv);
        bloggerHead = (SimpleDraweeView) headView.findViewById(R.id.iv_detail_head_header);
        bloggerName = (TextView) headView.findViewById(R.id.tv_detail_head_name);
        photoPager = (ViewPager) headView.findViewById(R.id.vp_detail_head_pager);
        contentView = (TextView) headView.findViewById(R.id.tv_detail_head_content);
        tagView = (TagView) headView.findViewById(R.id.detail_page_tagview);

        commentLayout = (RelativeLayout) headView.findViewById(R.id.feed_comment_layout);
        commentEmptyLayout = (LinearLayout) headView.findViewById(R.id.feed_detail_comment_empty_layout);
        hotCommentBtn = (RadioButton) headView.findViewById(R.id.hot_comment_btn);
        commentHeaderTv = (TextView) headView.findViewById(R.id.feed_detail_header_comment_tv);
        picCommentAdapter.addHeaderView(headView);
        picCommentRecyclerview.setAdapter(picCommentAdapter);



        bloggerHead.setOnClickListener(this);
        bloggerName.setOnClickListener(this);
        // Opens ResponseActivity addressed to the tapped commenter's nickname, but not when the
        // comment belongs to the current user. Ownership is checked against getUser_2's uuid from
        // the application.
        picCommentAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!(((MedimageApplication) getApplication()).getUser_2().getUuid()).equals(datas.get(position).getUser().getUuid()))//不是自己
                {
                    intent = new Intent(FeedDetailActivity.this, ResponseActivity.class);
                    intent.putExtra("feedUuid", feedDetailVO.getFeed().getUuid());
                    intent.putExtra("nickname", datas.get(position).getUser().getNickname());
                    intent.putExtra("sendFeedCount", ownSendFeedCount);
                    startActivity(intent);
                }
            }
        });

        // Offers the delete dialog only for comments whose author uuid matches the application's
        // uuid. Returning false leaves the long press unconsumed.
        picCommentAdapter.setOnRecyclerViewItemLongClickListener(new BaseQuickAdapter.OnRecyclerViewItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, final int position) {

                if (datas.get(position).getUser().getUuid().equals(MedimageApplication.getInstance().getUuid())) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(FeedDetailActivity.this).create();
                    alertDialog.show();
                    alertDialog.getWindow().setContentView(R.layout.alert_delete_comment);
                    TextView textView = (TextView) alertDialog.getWindow().findViewById(R.id.item_delete_tv);
                    textView.setText("删除评论");
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            // The position is saved before the request so the DELETECOMMENT branch
                            // removes the same row.
                            deleteItem = position;
                            new FeedService().UserDeleteComment(feedUuid, datas.get(position).getUuid(), FeedDetailActivity.this);
                        }
                    });
                }
                return false;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow arrives as android.R.id.home and just closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // The type of object depends on the branch. It can be the sentinel strings "-1" or
        // "TimeOut", a separate failure text for collect, or a FeedDetailVO, a comment list or a
        // User on success. Branches that cast check for their sentinel first.
        if (requestID.equals(FeedService.NEWFEEDDETAIL_ID)) {
            // Stops the pull-to-refresh spinner whether the reload failed or succeeded.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // "-1" from the detail request means the feed no longer exists, so the screen closes.
            // "TimeOut" only shows a network toast and leaves the current content in place.
            if ("-1".equals(object)) {
                Toast.makeText(FeedDetailActivity.this, "此条信息已经被删除", Toast.LENGTH_SHORT).show();
                FeedDetailActivity.this.finish();
            } else if ("TimeOut".equals(object)) {
                Toast.makeText(FeedDetailActivity.this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
            } else {
                feedDetailVO = (FeedDetailVO) object;
                if (feedDetailVO != null && feedDetailVO.getFeed() != null) {

                    // The pager height comes from the smallest width/height ratio among the
                    // images, and the loop applies it again after each image. A ratio above the
                    // fixed constant gives ceil(mWidth / ratio); a lower one uses the constant
                    // instead, which caps the height. With mWidth 1080 and images of 1200x800 then
                    // 900x1000, the first pass gives ratio 1.5 and height 720. The second pass
                    // lowers the minimum to 0.9, so the constant decides.
                    int maxImageHt = 0;
                    List<Double> aspectRatios = new ArrayList<>();
                    int i = 0;
                    try {
                        for (; i < feedDetailVO.getFeed().getImages().size(); i++) {
                            aspectRatios.add((double) feedDetailVO.getFeed().getImages().get(i).getWidth() / (double) feedDetailVO.getFeed().getImages().get(i).getHeight());
                            Double maxScaleHt = Collections.min(aspectRatios);
                            //根据viewpager的宽高比来进行viewpager的高的调整
                            System.out.println(MedimageApplication.mWidth);
                            if (maxScaleHt > 0.9696969696969697) {
                                maxImageHt = (int) Math.ceil(MedimageApplication.mWidth / maxScaleHt);

                            } else {
                                maxImageHt = (int) Math.ceil(MedimageApplication.mWidth / 0.9696969696969697);
                            }
                            ViewGroup.LayoutParams params = photoPager.getLayoutParams();
                            params.height = maxImageHt;
                            photoPager.setLayoutParams(params);
                        }
                    } catch (Exception e) {
                        // Any exception leaves the pager, and maxImageHt, at whatever height the
                        // last completed pass set. maxImageHt is later passed to the pager
                        // adapter.
                        e.printStackTrace();
                    }
                    // The first batch of comments comes inside the detail and replaces whatever
                    // the list held. offset then equals that batch's size, so load-more continues
                    // after it.
                    picCommentAdapter.getData().clear();
                    List<CommentVO> commentVOList = feedDetailVO.getCommentList();
                    if (commentVOList.size() <= 0) {
                        picCommentAdapter.notifyDataChangedAfterLoadMore(false);
                    } else {
                        picCommentAdapter.notifyDataChangedAfterLoadMore(commentVOList, true);
                    }
                    offset = picCommentAdapter.getData().size();
                    tagView.setTag(feedDetailVO.getFeed().getTags());
                    // A tag click passes the tag's index in getTags to dealLabelTouch.
                    tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
                        @Override
                        public void onTagClick(int position) {
                            Intent intent = new Intent();
                            dealLabelTouch(intent, feedDetailVO, position);
                        }
                    });

                    commentHeaderTv.setText("评论 ");
                    //图片的下方信息
                    bloggerHead.setImageURI(Uri.parse(feedDetailVO.getFeed().getUser().getImageUrl()));
                    bloggerName.setText(feedDetailVO.getFeed().getUser().getNickname());
                    timeTv.setText(feedDetailVO.getFeed().getTimeText());

                    // hasAt colours @mentions and attaches click spans. LinkMovementMethod is what
                    // makes those ClickableSpans respond to taps.
                    contentView.setText(hasAt(feedDetailVO.getFeed().getContent()));
                    contentView.setMovementMethod(LinkMovementMethod.getInstance());

                    // maxImageHt goes to the pager adapter so its pages match the pager height set
                    // above.
                    photoPager.setAdapter(new MainpagePagerAdapter(this, feedDetailVO.getFeed().getImages(), 1, -1, maxImageHt));
                    photoPager.setCurrentItem(currentItem);
                    indicator.setViewPager(photoPager);
                    indicator.setSnap(false);
                    indicator.setSpacing(5.0F);

                    // Selects the dot of the page chosen by setCurrentItem.
                    indicator.onPageSelected(currentItem);
                    indicatorCount.setText("");
                    // The count text, its background and the dots only appear for two or more
                    // images. A single image hides all three.
                    if ( feedDetailVO.getFeed().getImages().size() > 1)
                    {
                        indicatorCount.setVisibility(View.VISIBLE);
                        countBg.setVisibility(View.VISIBLE);
                        indicator.setVisibility(View.VISIBLE);
                        indicatorCount.setText( feedDetailVO.getFeed().getImages().size()+"张");
                    } else {
                        indicatorCount.setVisibility(View.GONE);
                        countBg.setVisibility(View.GONE);
                        indicator.setVisibility(View.GONE);
                    }
                    if (feedDetailVO.getFeed().getIsFavourite()) {
                        ivMainpageItemCollectImg.setImageResource(R.drawable.collect_new_highlight_icon);
                    } else {
                        ivMainpageItemCollectImg.setImageResource(R.drawable.collect_new_icon);
                    }
                    // Counts show as numbers when positive. Zero or below falls back to the label
                    // text.
                    if(feedDetailVO.getFeed().getFavouriteCount()>0) {
                        ivMainpageItemCollectTv.setText(feedDetailVO.getFeed().getFavouriteCount() + "");
                    }else{
                        ivMainpageItemCollectTv.setText("收藏");
                    }
                    if(feedDetailVO.getFeed().getLikeCount()>0) {
                        ivMainpageItemLikeText.setText(feedDetailVO.getFeed().getLikeCount() + "");
                    }else{
                        ivMainpageItemLikeText.setText("赞");
                    }
                    if(feedDetailVO.getFeed().getCommentCount()>0) {
                        ivMainpageItemCommentText.setText(feedDetailVO.getFeed().getCommentCount() + "");
                    }else{
                        ivMainpageItemCommentText.setText("评论");
                    }

                    // A null anonymity flag counts as not anonymous, and anonymous feeds hide the
                    // badge.
                    if (feedDetailVO.getFeed().getIsAnonymity() != null && feedDetailVO.getFeed().getIsAnonymity() == 1) {//是匿名用户
                        verifyImg.setVisibility(View.GONE);
                    } else {
                        // getAnthenticate is compared as a Byte object, so the (byte) cast is
                        // needed: equals(1) would box to Integer and never match. A verified user
                        // gets a badge by role: one icon for role 1 or 5, another for role 6, and
                        // a third for any other role.
                        if (feedDetailVO.getFeed().getUser().getAnthenticate().equals((byte) 1)) {//已经认证
                            if (feedDetailVO.getFeed().getUser().getRole() == 1 || feedDetailVO.getFeed().getUser().getRole() == 5) {//医生/医学专家
                                verifyImg.setImageResource(R.drawable.v_doc_item);
                            } else if (feedDetailVO.getFeed().getUser().getRole() == 6) { //护士
                                verifyImg.setImageResource(R.drawable.verify_nurse_icon_s);
                            } else {//医学生
                                verifyImg.setImageResource(R.drawable.v_stu_item);
                            }
                            verifyImg.setVisibility(View.VISIBLE);
                        } else {
                            verifyImg.setVisibility(View.GONE);

                        }

                    }

                    if (feedDetailVO.getFeed().getIsLike()) {//已经赞过
                        ivMainpageItemLikeImg.setImageResource(R.drawable.like_new_highlight_icon);
                    } else {
                        ivMainpageItemLikeImg.setImageResource(R.drawable.like_new_icon);
                    }
                    if(feedDetailVO.getFeed().getLikeCount()>0) {
                        ivMainpageItemLikeText.setText(feedDetailVO.getFeed().getLikeCount() + "");
                    }else{
                        ivMainpageItemLikeText.setText("赞");
                    }
                    // The source line appears only when its text is non-empty; null and "" both
                    // hide it.
                    if (!TextUtils.isEmpty(feedDetailVO.getFeed().getSource())) {
                        fromTv.setVisibility(View.VISIBLE);
                        fromTv.setText(feedDetailVO.getFeed().getSource());
                    } else {
                        fromTv.setVisibility(View.GONE);

                    }
                    // The hot-comment tab is reset to checked on every detail load.
                    hotCommentBtn.setChecked(true);
                    // The choice uses the server's comment count, not the loaded list. Zero shows
                    // the empty layout and may post the delayed jump to ResponseActivity.
                    if (feedDetailVO.getFeed().getCommentCount() <= 0) {// 没有任何评论
                        commentLayout.setVisibility(View.GONE);
                        commentEmptyLayout.setVisibility(View.VISIBLE);
                        ivMainpageItemCommentText.setText("评论");
                        //需要时跳转到评论
                        if (jumpToComment) {
                            mHandler.sendEmptyMessageDelayed(JUMPTOCOMMENT, 400);
                        }
                    } else {

                        commentEmptyLayout.setVisibility(View.GONE);
                        ivMainpageItemCommentText.setText(feedDetailVO.getFeed().getCommentCount() + "");
                        //需要时滚动到评论部分
                        if (scrollToComment) {
                            // The flag is cleared first so a later refresh does not scroll again.
                            // Position 1 is the first row after the header.
                            scrollToComment = false;
                            picCommentRecyclerview.scrollVerticallyToPosition(1);
                        }
                    }


                    // Handles a detail reload that follows a posted reply. The flag is cleared
                    // either way, so only one reply scrolls.
                    if (isScrollToBottom) {
                        picCommentRecyclerview.scrollVerticallyToPosition(picCommentAdapter.getData().size());
                    }
                    isScrollToBottom = false;
                } else {
                    // A reply without a feed is handled the same way as a deleted feed.
                    Toast.makeText(FeedDetailActivity.this, "此条信息已经被删除", Toast.LENGTH_SHORT).show();
                    FeedDetailActivity.this.finish();
                }

            }
        } else if (requestID.equals(FeedService.REPLY))//回复feed
        {
            // After a reply succeeds, the list is cleared and the whole detail is fetched again,
            // which refills both the comments and the counts.
            if ("-1".equals(object)) {
                Toast.makeText(FeedDetailActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(FeedDetailActivity.this, "回复成功", Toast.LENGTH_SHORT).show();

                datas.clear();
                new FeedService().GetNewFeedDetail(feedUuid, FeedDetailActivity.this);
            }

        } else if (requestID.equals(FeedService.DELETECOMMENT))//删除评论
        {
            if ("-1".equals(object)) {
                Toast.makeText(FeedDetailActivity.this, "您没有权限删除该评论", Toast.LENGTH_SHORT).show();
            } else {

                // Removes the row saved in deleteItem. The comment count text is then taken from
                // the loaded list size, not from the server count.
                picCommentAdapter.remove(deleteItem);
                commentChangeCount--;
                ivMainpageItemCommentText.setText(picCommentAdapter.getData().size() + "");
            }
        } else if (requestID.equals(FeedService.FEEDDCOMMENTWITHEMO_ID))//回复富文本
        {
            if ("-1".equals(object)) {
                Toast.makeText(FeedDetailActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
            } else {

                // Reloads the whole detail after a rich-text comment is posted.
                new FeedService().GetNewFeedDetail(feedUuid, FeedDetailActivity.this);
                datas.clear();
            }
        } else if (requestID.equals(FeedService.COLLECTFEED))//收藏feed
        {
            // Collect and like replies are checked for failure. On success the count moves by
            // one and the icon updates.
            if ("收藏失败".equals(object)) {
                // This branch signals failure with a collect-specific text rather than "-1". On
                // failure, the flag set in onClick is rolled back and the counter cleared, and the
                // count is left as it was. On success, a favouriteCount of 4 becomes 5 and the
                // text shows "5".
                feedDetailVO.getFeed().setFavourite(false);
                collectChangeCount = 0;
                Toast.makeText(FeedDetailActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                return;
            }
            ivMainpageItemCollectImg.setImageResource(R.drawable.collect_new_highlight_icon);
            AnimationUtils.setScaleAnimation(ivMainpageItemCollectImg);
            feedDetailVO.getFeed().setFavouriteCount(feedDetailVO.getFeed().getFavouriteCount() + 1);
            ivMainpageItemCollectTv.setText(feedDetailVO.getFeed().getFavouriteCount() + "");
        } else if (requestID.equals(FeedService.UNCOLLECTFEED))//收藏取消收藏
        {
            // There is no failure check here, so the count drops by one straight away. A count of
            // 1 becomes 0, which shows the label instead of a number.
            feedDetailVO.getFeed().setFavouriteCount(feedDetailVO.getFeed().getFavouriteCount() - 1);
            if(feedDetailVO.getFeed().getFavouriteCount()>0)
            ivMainpageItemCollectTv.setText(feedDetailVO.getFeed().getFavouriteCount() + "");
            else ivMainpageItemCollectTv.setText("收藏");
            ivMainpageItemCollectImg.setImageResource(R.drawable.collect_new_icon);

        } else if (requestID.equals(FeedService.LIKEFEED))//点赞
        {
            // Works like collect, but failure is "-1". On success, likeCount rises by one and the
            // highlighted icon is animated.
            if ("-1".equals(object)) {
                feedDetailVO.getFeed().setLike(false);
                admireChangeCount = 0;
                Toast.makeText(FeedDetailActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                return;
            }
            feedDetailVO.getFeed().setLikeCount(feedDetailVO.getFeed().getLikeCount() + 1);
            ivMainpageItemLikeImg.setImageResource(R.drawable.like_new_highlight_icon);
            AnimationUtils.setScaleAnimation(ivMainpageItemLikeImg);
            ivMainpageItemLikeText.setText(feedDetailVO.getFeed().getLikeCount() + "");
        } else if (requestID.equals(FeedService.UNLIKEFEED))// 取消点赞
        {
            // As with uncollect, a count of 1 falls to 0 and the label replaces the number.
            feedDetailVO.getFeed().setLikeCount(feedDetailVO.getFeed().getLikeCount() - 1);

            if(feedDetailVO.getFeed().getLikeCount()>0)
            ivMainpageItemLikeText.setText(feedDetailVO.getFeed().getLikeCount() + "");
            else ivMainpageItemLikeText.setText("赞");
            ivMainpageItemLikeImg.setImageResource(R.drawable.like_new_icon);

        } else if (requestID.equals(FeedService.GETFEEDMORECOMMENT_ID))//获取更多的评论
        {
            if ("-1".equals(object)) {
                Toast.makeText(FeedDetailActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
            } else {
                // offset 0 means the list is starting fresh, so old rows are dropped before the
                // new page. Later pages are appended.
                if (offset == 0) picCommentAdapter.getData().clear();
                List<CommentVO> tempList = (List<CommentVO>) object;
                if (tempList.size() <= 0) {
                    picCommentAdapter.notifyDataChangedAfterLoadMore(false);

                } else picCommentAdapter.notifyDataChangedAfterLoadMore(tempList, true);
                // Set by onEventMainThread. The comment section is forced visible, because the
                // empty layout may still be showing before the first comment, and the list scrolls
                // to its end.
                if (isScrollToBottom) {
                    commentLayout.setVisibility(View.VISIBLE);
                    commentEmptyLayout.setVisibility(View.GONE);

                    picCommentRecyclerview.scrollVerticallyToPosition(picCommentAdapter.getData().size());
                    isScrollToBottom = false;
                }
                //修改offset
                offset = picCommentAdapter.getData().size();
            }
        } else if (requestID.equals(UserService.LOGIN))//重新获取用户的信息
        {
            // Stores the returned User in the application unless the reply is one of the two
            // sentinels.
            if (!object.equals("TimeOut") && !object.equals("-1")) {
                MedimageApplication application = (MedimageApplication) getApplication();
                User user = (User) object;
                application.setUser(user);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until the detail has loaded, because every branch reads feedDetailVO.
        if (feedDetailVO == null) return;
        switch (v.getId()) {
            case R.id.detail_top_morebtn:
                MoreActionsPop moreActionsPop = new MoreActionsPop(FeedDetailActivity.this, feedUuid);

                // The popup is anchored to the comment list and shown at the bottom, horizontally
                // centred.
                moreActionsPop.showAtLocation((View) findViewById(R.id.pic_comment_recyclerview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 10);
                break;
            case R.id.iv_mainpage_item_like: {//点赞
                // The flag flips before the request returns, so a second tap sends the opposite
                // request. The icon and count change only in the LIKEFEED or UNLIKEFEED branch.
                if (feedDetailVO.getFeed().getIsLike()) {//已经赞过了
                    new FeedService().UserUnlikeFeed(feedDetailVO.getFeed().getUuid(), FeedDetailActivity.this);
                    //修改回显状态
                    feedDetailVO.getFeed().setLike(false);

                    admireChangeCount=-1;
                } else {
                    feedDetailVO.getFeed().setLike(true);
                    admireChangeCount=1;
                    new FeedService().UserLikeFeed(feedUuid, FeedDetailActivity.this);
                }
                break;
            }
            case R.id.iv_mainpage_item_comment_rl: {//评论
                intent = new Intent(FeedDetailActivity.this, ResponseActivity.class);
                intent.putExtra("feedUuid", feedDetailVO.getFeed().getUuid());
                // Passes the current comment count plus one, along with this screen's number, so
                // the resulting SendFeedEvent is matched here.
                intent.putExtra("commentCount", feedDetailVO.getFeed().getCommentCount() + 1);
                intent.putExtra("sendFeedCount", ownSendFeedCount);
                startActivity(intent);
                break;
            }
            case R.id.iv_mainpage_item_collect: {//收藏
                // Follows the same pattern as like: the flag and counter change now, and the icon
                // and count change when the reply arrives.
                if (feedDetailVO.getFeed().getIsFavourite()) {//已经收藏了
                    new FeedService().UserUnCollectFeed(feedDetailVO.getFeed().getUuid(), FeedDetailActivity.this);
                    //修改回显状态
                    feedDetailVO.getFeed().setFavourite(false);
                    collectChangeCount=-1;
                } else {
                    feedDetailVO.getFeed().setFavourite(true);
                    collectChangeCount=1;
                    new FeedService().UserCollectFeed(feedUuid, FeedDetailActivity.this);
                }

                break;
            }
            case R.id.iv_mainpage_item_more: {//分享

                ShareBottomSheet shareBottomSheet = new ShareBottomSheet();
                Bundle bundle = new Bundle();
                // The bundle carries the feed under "feedvo" and CASETYPE under "type".
                bundle.putParcelable("feedvo", PG.convertParcelable(feedDetailVO.getFeed()));
                bundle.putInt("type", CASETYPE);
                shareBottomSheet.setArguments(bundle);
                shareBottomSheet.show(getSupportFragmentManager(), shareBottomSheet.getTag());

                break;
            }
            // The avatar and the name share this case; both listeners are set in initView.
            case R.id.iv_detail_head_header:
            case R.id.tv_detail_head_name:
                String tempuserid = ((MedimageApplication) getApplication()).getUser_2().getUuid();
                // Opens a profile only for a non-anonymous feed by someone else. A null
                // anonymity flag counts as not anonymous, as in the header code.
                if ((feedDetailVO.getFeed().getIsAnonymity() == null || feedDetailVO.getFeed().getIsAnonymity() == 0) && !feedDetailVO.getFeed().getUserUuid().equals(tempuserid)) {
                    // Reuses the shared intent field, setting its target class before adding the
                    // author's uuid.
                    intent.setClass(FeedDetailActivity.this, ProfileActivity.class);
                    intent.putExtra("userUUID", feedDetailVO.getFeed().getUser().getUuid());
                    startActivity(intent);

                    MobclickAgent.onEvent(FeedDetailActivity.this, "viewUserProfile");
                }
                break;
        }
    }

    /**
     * 处理tag点击事件，跳转到以当前tag搜索的界面
     */
    private void dealLabelTouch(Intent intent, FeedDetailVO feedDetailVO, int position) {
        // position is the index TagView reports. It is looked up in the feed's tag list to get the
        // id and name passed to TagActivity.
        intent.setClass(FeedDetailActivity.this, TagActivity.class);
        intent.putExtra("from", "label");
        intent.putExtra("tagId", feedDetailVO.getFeed().getTags().get(position).getTagId());
        intent.putExtra("tagName", feedDetailVO.getFeed().getTags().get(position).getName());
        startActivity(intent);
        MobclickAgent.onEvent(FeedDetailActivity.this, "searchTagFeed");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending JUMPTOCOMMENT so it cannot fire after destruction. The screen then
        // unregisters from EventBus and unbinds its views, which nulls the bound fields.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        // Clears the image loader's memory cache and stops the share SDK when the screen is
        // destroyed.
        ImageLoader.getInstance().clearMemoryCache();
        System.gc();
        ShareSDK.stopSDK(this);
    }

    @Override
    public void onRefresh() {
        // Resetting offset to 0 makes the next page request start from the top. The detail reply
        // then rebuilds the list and stops the spinner.
        offset = 0;
        datas.clear();

        new FeedService().GetNewFeedDetail(feedUuid, FeedDetailActivity.this);

    }

    /**
     * 弹出窗口
     */
    private class MoreActionsPop extends PopupWindow implements View.OnClickListener, OnRequestCompleteListener {
        /**
         * The popup's own click handler and service callback are used, so the report and delete
         * replies come back here rather than to the activity.
         */
        private View mMenuView;
        private String feedUUid;
        private Context context;

        public MoreActionsPop(Context context, String feedUuid) {
            super(context);
            this.feedUUid = feedUuid;
            this.context = context;
            LayoutInflater inflater =
                    (LayoutInflater) FeedDetailActivity.this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.detail_popwindow, null);
            TextView btn_action = (TextView) mMenuView.findViewById(R.id.btn_pop_action);
            TextView btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_pop_cancel);
            // When the application's uuid equals the feed author's uuid, the action button reads
            // as delete. Otherwise it keeps the layout's text and files a report.
            if (((MedimageApplication) FeedDetailActivity.this.getApplication()).getUuid().equals(feedDetailVO.getFeed().getUserUuid())) {
                btn_action.setText("删除");
            }
            // 取消按钮
            btn_cancel.setOnClickListener(this);
            btn_action.setOnClickListener(this);
            // 设置弹出窗体的View
            this.setContentView(mMenuView);
            // 设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x55000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);

        }

        @Override
        public void OnRequestComplete(RequestID requestID, Object object) {
            if (requestID.equals(CommonService.REPORT)) {
                if (object.equals("1")) {
                    Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
                    dismiss();
                } else {
                    Toast.makeText(context, "举报失败", Toast.LENGTH_SHORT).show();
                }
            } else if (requestID.equals(FeedService.DELETEFEED)) {
                if (object.equals("1")) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    dismiss();
                    FeedDetailActivity.this.finish();
                } else {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }


            }

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_pop_action:
                    TextView clickBtn = (TextView) v;
                    // The branch is chosen by the button's visible text, which the constructor
                    // set.
                    if (clickBtn.getText().toString().equals("删除")) {//删除
                        AlertDialog.Builder builder = new AlertDialog.Builder(FeedDetailActivity.this);
                        builder.setTitle("确认删除吗?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Deletion is requested only after the user confirms, with the
                                // popup as the listener.
                                new FeedService().deleteFeed(feedDetailVO.getFeed().getUuid(), MoreActionsPop.this);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                        builder.create().show();
                    } else {
                        CommonService commonService = new CommonService();
                        // Any text other than the delete label sends a report for this feed
                        // instead.
                        commonService.UserReport(feedUUid, this);
                    }

                    break;
                case R.id.btn_pop_cancel:
                    dismiss();
                    break;

                default:
                    break;
            }

        }


    }

    private SpannableString hasAt(String content) {
        /**@+用户名
         */
        SpannableString spannableString = new SpannableString(content);
        List<String> strings = StringUtils.parseAtList(content);

        if (strings == null || strings.size() <= 0) {
            return spannableString;
        }
        Pattern p = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\.-]+");
        Matcher m = p.matcher(content);
        while (m.find()) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_txt)), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int startSpan = m.start();
            int endSpan = m.end();
            final String nickname = m.group().substring(1);
            // A mention whose name equals the fixed anonymous label is styled but gets no click
            // span.
            if (!nickname.equals("匿名用户")) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(FeedDetailActivity.this, ProfileActivity.class);
                        intent.putExtra("nickname", nickname);
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Removes the underline that clickable text gets by default; the colour
                        // comes from the ForegroundColorSpan set above.
                        ds.setUnderlineText(false);
                    }
                }, startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        return spannableString;
    }


}
