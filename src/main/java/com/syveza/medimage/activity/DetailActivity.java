/*
 * Shows one feed post and its comments, and lets the user comment, reply, collect, share, report
 * or delete. A detail request sent at creation fills the header (author, image pager, tags, text,
 * collect and comment labels) and the first page of hot comments. Every service reply comes back
 * through OnRequestComplete, which branches on the RequestID. Comment rows live in three lists:
 * datas, which is handed to the adapter, plus one cache per tab (hot and by time). Two offsets
 * drive paging, and after each page they are set to datas.size(). Sending a comment or reply
 * clears the lists and reloads the whole detail.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baoyz.pg.PG;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.group.MyGroupActivity;
import com.syveza.medimage.adapter.DetailAdapter;
import com.syveza.medimage.adapter.MainpagePagerAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.dao.entity.User;
import com.syveza.medimage.bean.vo.CommentVO;
import com.syveza.medimage.bean.vo.FeedDetailVO;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.multiactiontextview.InputObject;
import com.syveza.medimage.multiactiontextview.MultiActionTextView;
import com.syveza.medimage.multiactiontextview.MultiActionTextviewClickListener;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.PointService;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.view.InputMethodLinearlayout;
import com.syveza.medimage.view.TagView;
import com.syveza.medimage.view.dialog.NiftyDialogBuilder;
import com.syveza.medimage.view.refreshview.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class DetailActivity extends Activity implements View.OnClickListener, OnRequestCompleteListener, AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    /**
     * Index taken from the "feedIndex" extra, defaulting to 0. Being public and static, it keeps
     * its value after this screen closes, until the next screen of this type resets it in
     * initData.
     */
    public static int feedIndex = -1;
    /**
     * Reset to 0 in initData and not changed anywhere else in this class.
     */
    public static int admireChangeCount = 0;
    /**
     * Net count of comments changed on this visit: plus one for each top-level comment sent, minus
     * one for each delete the server confirms. It is reset to 0 on each creation.
     */
    public static int commentChangeCount = 0;
    /**
     * Holds the last collect action, not a running sum: 1 after collecting, -1 after uncollecting,
     * and back to 0 if a collect request reports failure.
     */
    public static int collectChangeCount = 0;
    private SimpleDraweeView bloggerHead;
    private TextView bloggerName;
    private ViewPager photoPager;
    private TagView tagView;
    private TextView contentView;
    private RelativeLayout commentLayout;
    private LinearLayout backView;
    /**
     * Shared intent for opening the author's profile via setClass. The chat button replaces it
     * with a new Intent.
     */
    private Intent intent;
    /**
     * Stays null until the first FEEDDETAIL reply arrives. Click handlers and the share popup
     * dereference it, so they assume the detail has loaded.
     */
    private FeedDetailVO feedDetailVO;
    private View headView;
    private ImageView collectViewImg;
    private TextView collectViewTv;
    private View collectView;
    private Button toChatBtn;
    private View commentView;
    private View moreView;
    private TextView commentCountView;
    private SharedPreferences sharedPreferences;
    /**
     * Uuid of the post, taken from the "feeduuid" extra. Every feed, comment and report request
     * sent from this screen uses it.
     */
    private String feedUuid;
    private SwipeMenuListView detailListView;
    /**
     * Rows currently shown. Menu and item-click positions are turned into indexes into this list,
     * and its size becomes the next paging offset once a page is added.
     */
    private List<CommentVO> datas;
    private DetailAdapter adapter;
    // 评论
    private EditText commentContentView;
    /**
     * Send button. Its label switches between the send and reply wording to match the current
     * value of type.
     */
    private Button sendCommentView;
    private LinearLayout commentEmptyLayout;
    private RadioGroup commentTypeRadioGroup;
    /**
     * Builds the two swipe buttons shown behind each comment row. It is created in initData and
     * attached to the list in findView.
     */
    private SwipeMenuCreator creator;
    private InputMethodLinearlayout inputMethodLinearlayout;
    private PullToRefreshView mPullToRefreshView;
    /**
     * Comes from the "showSoftInput" extra. When true, the keyboard is toggled open after the
     * detail loads, and the COMMENT and REPLY replies skip their own keyboard toggle.
     */
    private boolean showSoftInput = false;
    /**
     * Page of the image pager to show first, taken from the "currentItem" extra and applied after
     * the pager adapter is set.
     */
    private int currentItem = 0;
    /**
     * Row index of the comment whose delete request is pending. The DELETECOMMENT branch reads it
     * when the server answers.
     */
    private int deleteItem = -1;
    /**
     * Server offset for the next page of comments ordered by time. After each page it is set to
     * datas.size(); for example, a first page of 10 rows gives 10.
     */
    private int offset = 0;
    /**
     * Server offset for the next page of hot comments. It starts at the size of the comment list
     * in the detail reply and then follows datas.size().
     */
    private int hotOffset = 0;
    /**
     * Set when the user sends a comment or reply. A later detail reload then also asks for hot
     * comments from hotOffset, and a time-ordered page scrolls to the end. Only a header refresh
     * sets it back to false.
     */
    private boolean isCommOrRep = false;
    /**
     * Whether another page may exist. A page that comes back empty sets it to false, and
     * onFooterRefresh then just closes the footer.
     */
    private boolean getComment = true;
    /**
     * 0 means the send button posts a top-level comment. 1 means it replies to the comment at pos.
     * Sending a reply puts it back to 0.
     */
    private int type = 0;
    private RadioButton hotCommentBtn;
    /**
     * Active comment tab: 1 for hot, 0 for by time. It decides which request onFooterRefresh
     * sends.
     */
    private int getCommentType = 1;

    /**
     * Cache for the hot tab, kept so that switching back to it needs no new request while the list
     * is non-empty.
     */
    private List<CommentVO> hotCommentData;
    /**
     * Cache for the by-time tab. It is cleared when the first page (offset 0) arrives or when the
     * detail is reloaded.
     */
    private List<CommentVO> timeCommentDatas;
    /**
     * Index into datas of the comment being replied to. The resize handler also uses it to choose
     * which row to scroll to.
     */
    private int pos = 0;

    /**
     * Codes passed as arg1 of the resize message. SMALLER makes the handler scroll to the reply
     * target.
     */
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    /**
     * Height lost the first time the layout shrinks while isFocus is true. It is measured only
     * once; while it stays 0, any growth counts as BIGGER.
     */
    private int softHeight = 0;
    private boolean isFocus = false;
    /**
     * Runs on the thread that created the activity, so the list scroll happens on the UI thread
     * after the resize callback has returned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int newValue = msg.arg1;
                    // 输入法弹出时滚动到正在回复的评论
                    if (newValue != BIGGER) {
                        // setSelection counts the header as position 0, so comment index p is list
                        // position p + 1. Selecting pos - 1 puts the target a row or two below the
                        // top; for example, pos 5 selects position 4. Indexes 0 and 1 both select
                        // the first comment.
                        if (pos == 1 || pos == 0) {
                            detailListView.setSelection(1);
                        } else {
                            detailListView.setSelection(pos - 1);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * initData sends the detail request before findView looks up the views and creates the lists.
     * OnRequestComplete writes to both, so the reply has to be delivered after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity);
        initData();
        findView();
    }

    /**
     * Starts the analytics page and session timing for this screen. onPause closes them in the
     * matching order.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DetailActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reads the launch extras, resets the static counters, builds the swipe-menu creator and sends
     * the detail request. The intent field is created here so that later profile clicks can reuse
     * it.
     */
    private void initData() {
        intent = new Intent();
        feedIndex = getIntent().getIntExtra("feedIndex", 0);
        currentItem = getIntent().getIntExtra("currentItem", 0);
        admireChangeCount = 0;
        commentChangeCount = 0;
        collectChangeCount = 0;
        creator = new SwipeMenuCreator() {


            // Every row gets the same two buttons, reply and then delete. Their order gives the
            // index 0 and 1 that the menu click handler switches on.
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        DetailActivity.this);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.parseColor("#b9b9b9")));
                // set item width
                openItem.setWidth(dp2px(75));
                // set item title
                openItem.setTitle(R.string.answer);
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.parseColor("#3c3c3c"));
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        DetailActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#e66e52")));
                // set item width
                deleteItem.setWidth(dp2px(75));
                // set item title
                deleteItem
                        .setTitle(R.string.delete);
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.parseColor("#ffffff"));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // Preferences file that holds the one-time "isfirstcollect" flag read by the collect
        // button.
        sharedPreferences = getSharedPreferences("isfirst", MODE_PRIVATE);
        feedUuid = getIntent().getStringExtra("feeduuid");
        showSoftInput = getIntent().getBooleanExtra("showSoftInput", false);
        // The reply lands in the FEEDDETAIL branch of OnRequestComplete. That branch fills the
        // header and creates the adapter, so most of the screen has nothing to show before it.
        new FeedService().GetFeedDetail(feedUuid, this);
    }

    /**
     * Converts density-independent pixels with the display metrics and truncates to int. For
     * example, 75 dp at density 2.0 gives 150 px, and at 1.5 gives 112.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getApplicationContext()
                        .getResources().getDisplayMetrics());
    }

    /**
     * Reads back a number shown in a label so it can be moved by one. Any text that is not all
     * digits, such as the placeholder word or a leading minus sign, counts as 0, so "7" gives 7
     * and the collect placeholder gives 0. A digit string beyond int range makes parseInt throw.
     */
    private int shownCount(TextView view) {
        String text = view.getText().toString();
        return text.matches("\\d+") ? Integer.parseInt(text) : 0;
    }

    /**
     * Creates the three comment lists, looks up the header and footer views, and attaches every
     * click, refresh, resize and swipe-menu listener. The header is inflated on its own and added
     * to the list, so list positions start one past the header.
     */
    private void findView() {
        datas = new ArrayList<>();
        hotCommentData = new ArrayList<>();
        timeCommentDatas = new ArrayList<>();
        RelativeLayout moreBtn = (RelativeLayout) findViewById(R.id.detail_top_morebtn);
        moreBtn.setOnClickListener(this);
        detailListView = (SwipeMenuListView) findViewById(R.id.ll_detail_list);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refreshview);
        inputMethodLinearlayout = (InputMethodLinearlayout) findViewById(R.id.detail_activity_input_layout);
        inputMethodLinearlayout.setOnResizeListener(new InputMethodLinearlayout.OnResizeListener() {
            // Decides whether the layout shrank or grew by a full keyboard height and posts the
            // result to the handler. For example, shrinking from 1800 to 1000 is SMALLER. With
            // softHeight at 800, growing by 300 is still SMALLER, while growing by 800 is BIGGER.
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                int change = BIGGER;
                if (isFocus) {
                    if (softHeight == 0) {
                        softHeight = oldh - h;
                    }
                }
                if (h < oldh) {
                    change = SMALLER;
                } else if (h - oldh < softHeight) {
                    change = SMALLER;
                }
                // Sent through the handler rather than acted on here, so the scroll runs in a
                // later message after the resize has been handled.
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = change;
                handler.sendMessage(msg);
            }
        });
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because it is added as a list header below. That is why item
        // positions from the list are shifted by one against datas.
        headView = layoutInflater.inflate(R.layout.detail_head, null);

        collectView = headView.findViewById(R.id.btn_detail_head_collect);
        collectViewImg = (ImageView) headView.findViewById(R.id.btn_detail_head_collect_img);
        collectViewTv = (TextView) headView.findViewById(R.id.btn_detail_head_collect_tv);
        toChatBtn = (Button) headView.findViewById(R.id.btn_detail_head_tochat);
        commentView = headView.findViewById(R.id.btn_detail_head_comment);
        moreView = headView.findViewById(R.id.btn_detail_head_more);
        bloggerHead = (SimpleDraweeView) headView.findViewById(R.id.iv_detail_head_header);
        bloggerName = (TextView) headView.findViewById(R.id.tv_detail_head_name);
        photoPager = (ViewPager) headView.findViewById(R.id.vp_detail_head_pager);
        contentView = (TextView) headView.findViewById(R.id.tv_detail_head_content);
        commentCountView = (TextView) headView.findViewById(R.id.detail_head_comment_tv);
        tagView = (TagView) headView.findViewById(R.id.detail_page_tagview);
        commentLayout = (RelativeLayout) headView.findViewById(R.id.feed_comment_layout);
        commentEmptyLayout = (LinearLayout) headView.findViewById(R.id.feed_detail_comment_empty_layout);
        commentTypeRadioGroup = (RadioGroup) headView.findViewById(R.id.comment_type_radio_group);
        hotCommentBtn = (RadioButton) headView.findViewById(R.id.hot_comment_btn);
        backView = (LinearLayout) findViewById(R.id.btn_detail_back_ll);
        commentContentView = (EditText) findViewById(R.id.comment_edt);
        sendCommentView = (Button) findViewById(R.id.send_comment_btn);

        // Every header and footer control routes to this activity's onClick, which switches on the
        // view id.
        collectView.setOnClickListener(this);
        toChatBtn.setOnClickListener(this);
        commentView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        bloggerHead.setOnClickListener(this);
        bloggerName.setOnClickListener(this);
        backView.setOnClickListener(this);
        sendCommentView.setOnClickListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        detailListView.setMenuCreator(creator);
        // Must run before setAdapter in the detail reply. The header becomes list position 0.
        detailListView.addHeaderView(headView);
        detailListView.setOnItemClickListener(this);

        // Index 0 is reply and 1 is delete, in the order the creator added them. Here position is
        // used directly as an index into datas.
        detailListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Replying is offered only on another user's comment. getUser_2 must
                        // return the logged-in user, or this throws.
                        String userId = (((MedimageApplication) getApplication()).getUser_2()).getUuid();
                        if (!userId.equals(datas.get(position).getUser().getUuid())) {
                            commentContentView.setHint("回复" + datas.get(position)
                                    .getUser().getNickname() + ":");
                            sendCommentView.setText("回复");
                            commentContentView.requestFocus();
                            // Switches the send button into reply mode for this row. pos also lets
                            // the keyboard-resize handler scroll to it.
                            type = 1;
                            pos = position;
                            ((android.view.inputmethod.InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                    case 1:
                        // The row is removed only when the DELETECOMMENT reply arrives, so its
                        // index is stored in deleteItem for that branch.
                        new FeedService().UserDeleteComment(feedUuid, datas.get
                                (position).getUuid(), DetailActivity.this);
                        deleteItem = position;
                        break;
                }
            }
        });
    }

    /**
     * Single entry point for every service reply sent with this activity as listener. It branches
     * on RequestID, and most branches treat the string "-1" as failure.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void OnRequestComplete(RequestID requestID, Object result) {
        // Target height of the image pager. It stays 0 if the feed has no images or the loop
        // throws before the first assignment.
        int maxImageHt = 0;
        if (requestID.equals(FeedService.FEEDDETAIL_ID)) {
            // The string "-1" means the post no longer exists and the screen closes. "TimeOut"
            // only shows a toast and leaves the screen as it is.
            if ("-1".equals(result)) {
                Toast.makeText(this, "此条信息已经被删除", Toast.LENGTH_SHORT).show();
                finish();
            } else if ("TimeOut".equals(result)) {
                Toast.makeText(this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
            } else {
                feedDetailVO = (FeedDetailVO) result;
                // A null body or null feed is handled like a deleted post, and the return skips
                // the header-refresh completion at the end of this branch.
                if (feedDetailVO == null || feedDetailVO.getFeed() == null) {
                    Toast.makeText(this, "此条信息已经被删除", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                /*动态添加图片大小*/
                try {
                    List<Double> aspectRatios = new ArrayList<>();
                    // Height follows the narrowest width-to-height ratio among the images seen so
                    // far, and is reapplied after each one. With mWidth 1080, ratios 1.5 then 1.2
                    // give 720 and then 900. Any ratio at or below the floor uses the floor: 1080
                    // / 0.9696969696969697 gives 1113.
                    for (int i = 0; i < feedDetailVO.getFeed().getImages().size(); i++) {
                        // The cast makes this a double division, so a zero height gives an
                        // infinite ratio instead of throwing.
                        aspectRatios.add((double) feedDetailVO.getFeed().getImages().get(i).getWidth() / feedDetailVO.getFeed().getImages().get(i).getHeight());
                        Double min = Collections.min(aspectRatios);
                        System.out.println(MedimageApplication.mWidth);
                        if (min > 0.9696969696969697) {
                            maxImageHt = (int) (MedimageApplication.mWidth / min);
                        } else {
                            maxImageHt = (int) (MedimageApplication.mWidth / 0.9696969696969697);
                        }
                        ViewGroup.LayoutParams params = photoPager.getLayoutParams();
                        params.height = maxImageHt;
                        photoPager.setLayoutParams(params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Tag taps open the tag search for the tapped tag's index.
                tagView.setTag(feedDetailVO.getFeed().getTags());
                tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
                    @Override
                    public void onTagClick(int position) {
                        Intent intent = new Intent();
                        dealLabelTouch(intent, feedDetailVO, position);
                    }
                });
                // Avatar and name both open the author's profile through onClick.
                bloggerHead.setImageURI(Uri.parse(feedDetailVO.getFeed().getUser().getImageUrl()));
                bloggerName.setText(feedDetailVO.getFeed().getUser().getNickname());
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                // The text reads as bold nickname, a space, then the content. The clickable span
                // runs from 0 to the nickname's length, so it covers just the name.
                stringBuilder.append(Html.fromHtml("<b>" + feedDetailVO.getFeed().getUser().getNickname() + "</b>"));
                stringBuilder.append(" ");
                stringBuilder.append(feedDetailVO.getFeed().getContent());
                int startSpan = 0;
                int endSpan = feedDetailVO.getFeed().getUser().getNickname().length();
                InputObject nameClick = new InputObject();
                nameClick.setStartSpan(startSpan);
                nameClick.setEndSpan(endSpan);
                nameClick.setStringBuilder(stringBuilder);
                nameClick.setMultiActionTextviewClickListener(new MultiActionTextviewClickListener() {
                    @Override
                    public void onTextClick(InputObject inputObject) {
                    }
                });
                nameClick.setOperationType(1);
                MultiActionTextView.addActionOnTextViewWithoutLink(nameClick);
                MultiActionTextView.setSpannableText(contentView, stringBuilder, Color.parseColor("#04A7B4"));
                // The pager adapter receives maxImageHt, which is 0 when no height was computed.
                photoPager.setAdapter(new MainpagePagerAdapter(this, feedDetailVO.getFeed().getImages(), 1, -1, maxImageHt));
                photoPager.setCurrentItem(currentItem);
                if (feedDetailVO.getFeed().getIsFavourite()) {
                    collectViewImg.setImageResource(R.mipmap.collect_icon_light);
                } else {
                    collectViewImg.setImageResource(R.mipmap.collect_icon);
                }
                // A positive count is shown as a number; otherwise the placeholder word appears,
                // which shownCount later reads as 0.
                if (feedDetailVO.getFeed().getFavouriteCount() > 0) {
                    collectViewTv.setText("" + feedDetailVO.getFeed().getFavouriteCount());
                } else {
                    collectViewTv.setText("收藏");
                }
                // The comment list inside the detail reply is used as the first hot page, so the
                // next hot page starts after it.
                hotOffset = feedDetailVO.getCommentList().size();
                hotCommentData.addAll(feedDetailVO.getCommentList());
                datas.addAll(hotCommentData);
                adapter = new DetailAdapter(this, datas, feedDetailVO.getFeed().getUser().getUuid());
                detailListView.setAdapter(adapter);
                // On the first load the tab listener is attached further down, so checking the hot
                // button here sends no request.
                hotCommentBtn.setChecked(true);
                detailListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    // Triggers loading when the last or next-to-last row is visible, header
                    // included. For example, first 3 plus 8 visible is 11, which is at least 11 -
                    // 1, so loading starts.
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        boolean atBottom = totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= (totalItemCount - 1);
                        // 为true时表示已经滑动到最底部，这时异步加载数据
                        if (atBottom) {
                            mPullToRefreshView.setPullUpToRefreshing();
                        }
                    }
                });
                // Tab switching is wired only when the post has comments. With zero comments the
                // tabs stay hidden and the empty view shows.
                if (feedDetailVO.getFeed().getCommentCount() == 0) {
                    commentLayout.setVisibility(View.GONE);
                    commentCountView.setText("评论");
                    commentEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    commentLayout.setVisibility(View.VISIBLE);
                    commentEmptyLayout.setVisibility(View.GONE);
                    commentCountView.setText("" + feedDetailVO.getFeed().getCommentCount());
                    // Switching tabs shows the tab's cache if it holds rows. An empty cache
                    // instead triggers a request from that tab's current offset.
                    commentTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (checkedId) {
                                case R.id.hot_comment_btn:
                                    getCommentType = 1;
                                    if (hotCommentData.size() > 0) {
                                        adapter.clearData();
                                        adapter.addDatas(hotCommentData);
                                    } else {
                                        new FeedService().GetHotComment(feedUuid, "" + hotOffset, DetailActivity.this);
                                    }
                                    break;
                                case R.id.time_comment_btn:
                                    getCommentType = 0;
                                    if (timeCommentDatas.size() > 0) {
                                        adapter.clearData();
                                        adapter.addDatas(timeCommentDatas);
                                    } else {
                                        new FeedService().UserQueryFeedComment(feedUuid, "" + offset, DetailActivity.this);
                                    }
                                    break;
                            }
                        }
                    });
                }
                // After a send, the detail reload also asks for hot comments from the new
                // hotOffset, so the next hot page comes in right away.
                if (isCommOrRep) {
                    new FeedService().GetHotComment(feedUuid, hotOffset + "", this);
                }
                if (showSoftInput) {
                    ((android.view.inputmethod.InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS);
                    commentContentView.requestFocus();
                }
            }
            // Closes a pull-down refresh started by onHeaderRefresh. This runs for the deleted,
            // timeout and success outcomes alike.
            if (mPullToRefreshView.getHeaderState() == PullToRefreshView.REFRESHING) {
                mPullToRefreshView.onHeaderRefreshComplete();
            }

        } else if (requestID.equals(FeedService.REPLY)) {
            // toggleSoftInput flips the keyboard state. Skipping it when the screen opened with
            // the keyboard shown leaves that state unchanged.
            if (!showSoftInput) {
                ((android.view.inputmethod.InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if ("-1".equals(result)) {
                Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "回复成功", Toast.LENGTH_SHORT).show();
                // On success every list is emptied and the whole detail is fetched again, so the
                // new reply comes from the server rather than being added locally.
                datas.clear();
                timeCommentDatas.clear();
                hotCommentData.clear();
                new FeedService().GetFeedDetail(feedUuid, this);
            }
        } else if (requestID.equals(FeedService.DELETECOMMENT)) {
            // The string "-1" is the only failure reply. The row stays and a permission message is
            // shown.
            if ("-1".equals(result)) {
                Toast.makeText(this, "您没有权限删除该评论", Toast.LENGTH_SHORT).show();
            } else {
                // Removes the row recorded in deleteItem from the list and both tab caches; the
                // count text then drops by one.
                CommentVO removed = datas.get(deleteItem);
                // remove(Object) drops the first element equal to the deleted row from each cache.
                // A cache that does not hold it stays unchanged.
                hotCommentData.remove(removed);
                timeCommentDatas.remove(removed);
                // The row object is read from datas before the adapter removal, so it still refers
                // to the deleted comment when the caches are updated.
                adapter.removeComment(deleteItem);
                commentChangeCount--;
                // Reads the number shown rather than the loaded count, so earlier local changes
                // carry over; for example, "5" becomes "4".
                commentCountView.setText("" + (shownCount(commentCountView) - 1));
            }
        } else if (requestID.equals(FeedService.COMMENT)) {
            // Same keyboard toggle as the reply branch, skipped when the screen opened with the
            // keyboard shown.
            if (!showSoftInput) {
                ((android.view.inputmethod.InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if ("-1".equals(result)) {
                Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
            } else {
                // The count label was already raised in onClick. The reload then replaces it with
                // the server's count.
                new FeedService().GetFeedDetail(feedUuid, this);
                datas.clear();
                timeCommentDatas.clear();
                hotCommentData.clear();
            }
        } else if (requestID.equals(FeedService.COLLECTFEED)) {
            // Failure rolls back the favourite flag and the counter that onClick set ahead of
            // time. The icon and label were not changed yet, so they are left alone.
            if ("收藏失败".equals(result)) {
                feedDetailVO.getFeed().setFavourite(false);
                collectChangeCount = 0;
                Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // Success lights the icon and adds one to the shown count. The placeholder word counts
            // as 0 and becomes "1", while "7" becomes "8".
            collectViewImg.setImageResource(R.mipmap.collect_icon_light);
            // The shown count is the displayed count plus 1; the loaded value itself is not
            // changed.
            collectViewTv.setText("" + (shownCount(collectViewTv) + 1));
        } else if (requestID.equals(FeedService.UNCOLLECTFEED)) {
            // No failure string is checked here, so any reply lowers the shown count by one, e.g.
            // "1" becomes "0", and restores the plain icon.
            collectViewTv.setText("" + (shownCount(collectViewTv) - 1));
            collectViewImg.setImageResource(R.mipmap.collect_icon);
        } else if (requestID.equals(FeedService.GETFEEDDETAILCOMMENT)) {
            // Handles a page of comments ordered by time.
            if ("-1".equals(result)) {
                Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
            } else {
                // Offset 0 means a first page, so the tab's rows and cache are replaced instead of
                // extended.
                if (offset == 0) {
                    adapter.clearData();
                    timeCommentDatas.clear();
                }
                List<CommentVO> tempList = (List<CommentVO>) result;
                timeCommentDatas.addAll(tempList);
                adapter.addDatas(tempList);
                // After a send, this jumps to the last row so the newest comment is in view.
                if (isCommOrRep) {
                    detailListView.setSelection(datas.size());
                }
                // An empty page means there is nothing more. It turns off both the getComment
                // guard and the pull-to-load footer.
                if (tempList.size() < 1) {
                    getComment = false;
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
                } else {
                    getComment = true;
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                }
                // The next page starts after every row now shown.
                offset = datas.size();
            }
            if (mPullToRefreshView.getFooterState() == PullToRefreshView.REFRESHING) {
                mPullToRefreshView.onFooterRefreshComplete();
            }
        } else if (requestID.equals(UserService.LOGIN)) {
            if (!result.equals("TimeOut") && !result.equals("-1")) {
                MedimageApplication application = (MedimageApplication) getApplication();
                application.setUser((User) result);
            }
        } else if (requestID == FeedService.GETCOMMENTBYHOT_ID) {
            if ("-1".equals(result)) {
                Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
            } else {
                List<CommentVO> commentVOs = (List<CommentVO>) result;
                // A zero offset means a first page, so the hot cache and the shown rows are
                // replaced.
                if (hotOffset == 0) {
                    hotCommentData.clear();
                    adapter.clearData();
                }
                // A null or empty page stops further hot loading; a non-empty one re-enables it.
                if (commentVOs != null && commentVOs.size() > 0) {
                    adapter.addDatas(commentVOs);
                    hotCommentData.addAll(commentVOs);
                    getComment = true;
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                } else {
                    getComment = false;
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
                }
                // As with the time-ordered tab, the next offset is the number of rows now shown.
                hotOffset = datas.size();
                // The footer is closed only on success. After a failure it stays in its refreshing
                // state.
                if (mPullToRefreshView.getFooterState() == PullToRefreshView.REFRESHING) {
                    mPullToRefreshView.onFooterRefreshComplete();
                }
            }
        }
    }

    /**
     * Dispatches every click registered in findView by view id. Several branches read
     * feedDetailVO, so they assume the detail has loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_detail_back_ll:
                finish();
                break;
            case R.id.detail_top_morebtn:
                // The popup offers report or, on the user's own post, delete. It is anchored to
                // the bottom of the comment list.
                MoreActionsPop moreActionsPop = new MoreActionsPop(this, feedUuid);
                moreActionsPop.showAtLocation((View) findViewById(R.id.ll_detail_list), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 10);
                break;
            case R.id.send_comment_btn:
                // Blank or whitespace-only text is rejected, with a toast worded for a comment or
                // a reply depending on type.
                if (!commentContentView.getText().toString().trim().equals("")) {
                    // Makes the next detail reload fetch hot comments and makes time-ordered pages
                    // scroll to the end.
                    isCommOrRep = true;
                    if (type == 0) {
                        MobclickAgent.onEvent(this, "comment");
                        new FeedService().UserComment(feedDetailVO.getFeed().getUuid(), commentContentView.getText().toString(), this);
                        commentContentView.setText("");
                        // The label shows the loaded count plus one; for example, a loaded count
                        // of 4 shows "5". It does not build on what the label showed before.
                        int commentCount = feedDetailVO.getFeed().getCommentCount() + 1;
                        commentChangeCount++;
                        commentCountView.setText("" + commentCount);
                    } else {
                        // Replies are addressed by the uuid of the comment author at pos.
                        // Afterwards the screen goes back to comment mode, with pos reset to 0.
                        new FeedService().UserReply(datas.get(pos).getUserUuid(), feedUuid, commentContentView.getText().toString(), this);
                        commentContentView.setText("");
                        type = 0;
                        pos = 0;
                    }
                } else {
                    if (type == 0) {
                        Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "回复不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_detail_head_header:
            case R.id.tv_detail_head_name:
                // The profile opens only for a non-anonymous post (flag 0) written by someone
                // other than the current user.
                String tempuserid = ((MedimageApplication) getApplication()).getUser_2().getUuid();
                if (feedDetailVO.getFeed().getIsAnonymity() == 0 && !feedDetailVO.getFeed().getUserUuid().equals(tempuserid)) {
                    intent.setClass(this, OtherPersonCenterActivity.class);
                    intent.putExtra("userUUID", feedDetailVO.getFeed().getUser().getUuid());
                    startActivity(intent);
                    MobclickAgent.onEvent(this, "viewUserProfile");
                }
                break;
            case R.id.btn_detail_head_collect:
                // The favourite flag and collectChangeCount are set before the reply arrives. The
                // COLLECTFEED failure branch undoes them.
                if (feedDetailVO.getFeed().getIsFavourite()) {
                    new FeedService().UserUnCollectFeed(feedDetailVO.getFeed().getUuid(), this);
                    feedDetailVO.getFeed().setFavourite(false);
                    collectChangeCount = -1;
                } else {
                    // The explanatory dialog appears only on the first collect, guarded by the
                    // "isfirstcollect" flag saved just after.
                    boolean isfirst = sharedPreferences.getBoolean("isfirstcollect", false);
                    if (!isfirst) {
                        NiftyDialogBuilder.getInstance(this)
                                .withTitle("已加入收藏夹")
                                .withContent1("将您感兴趣的内容加入收藏夹，")
                                .withContent2("方便日后随时查看，")
                                .withContent3("这些内容存放在账号-我的收藏中。")
                                .withImg(R.mipmap.dialog_collect)
                                .show();
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("isfirstcollect", true);
                        // commit writes synchronously, so the flag is stored before the collect
                        // request is sent.
                        editor.commit();
                    }
                    feedDetailVO.getFeed().setFavourite(true);
                    collectChangeCount = 1;
                    new FeedService().UserCollectFeed(feedUuid, this);
                }
                break;
            case R.id.btn_detail_head_comment:
                // Puts the input back into top-level comment mode, even if a reply target was
                // picked earlier.
                type = 0;
                commentContentView.setHint("添加评论");
                commentContentView.requestFocus();
                sendCommentView.setText("发送");
                ((android.view.inputmethod.InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.btn_detail_head_tochat:
                // Opens chat with the author and passes the feed as a parcelable, along with the
                // author's id, name and avatar.
                intent = new Intent(this, ChatActivity.class);
                intent.putExtra("case", true);
                intent.putExtra("feedvo", PG.convertParcelable(feedDetailVO.getFeed()));
                intent.putExtra("userId", feedDetailVO.getFeed().getUser().getUuid());
                intent.putExtra("nickname", feedDetailVO.getFeed().getUser().getNickname());
                intent.putExtra("avatar", feedDetailVO.getFeed().getUser().getImageUrl());
                startActivity(intent);
                MobclickAgent.onEvent(this, "imInFeed");
                break;
            case R.id.btn_detail_head_more:
                // Share sheet for the loaded feed, anchored to the bottom of the list.
                ShareToOthersPop shareToOthersPop = new ShareToOthersPop(this, feedDetailVO.getFeed());
                shareToOthersPop.showAtLocation((View) findViewById(R.id.ll_detail_list), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * Opens the tag screen for the tag at index i of the feed's tag list, which is the same index
     * TagView reports on a tap.
     */
    private void dealLabelTouch(Intent intent, FeedDetailVO feedDetailVO, int i) {
        intent.setClass(this, TagActivity.class);
        intent.putExtra("from", "label");
        intent.putExtra("tagId", feedDetailVO.getFeed().getTags().get(i).getTagId());
        intent.putExtra("tagName", feedDetailVO.getFeed().getTags().get(i).getName());
        startActivity(intent);
        MobclickAgent.onEvent(this, "searchTagFeed");
    }

    /**
     * Bottom sheet with share targets: in-app chat, a group, and three external platforms. A
     * focusable window with a background dismisses on an outside touch.
     */
    private class ShareToOthersPop extends PopupWindow implements View.OnClickListener {
        /**
         * Passed as the "type" extra to the chat and group screens, which receive the feed along
         * with it.
         */
        private static final int CASETYPE = 1;    //case的类型  1表示分享的feed
        private View view;
        private ImageView sinaImageView;
        private ImageView wechatfriend;
        private ImageView wechatcircle;
        private ImageView chatBtn;
        private ImageView groupBtn;
        private Context context;
        private FeedVO feedVO;


        /**
         * Inflates the sheet layout, wires its buttons, and sizes it to full width and content
         * height.
         */
        public ShareToOthersPop(Context context, FeedVO feedVO) {
            super(context);
            this.feedVO = feedVO;
            this.context = context;
            LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.share_to_others_pop, null);
            initView(view);
            this.setContentView(view);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            this.setFocusable(true);

            // ARGB color: black at alpha 0x55 (85 of 255), a light translucent shade behind the
            // sheet.
            ColorDrawable dw = new ColorDrawable(0x55000000);
            this.setBackgroundDrawable(dw);
        }

        /**
         * The translucent area and the cancel button both dismiss the sheet. Every other button
         * starts a share.
         */
        public void initView(View view) {
            RelativeLayout tranLayout = (RelativeLayout) view.findViewById(R.id.pop_transparent_layout);
            tranLayout.setOnClickListener(this);
            sinaImageView = (ImageView) view.findViewById(R.id.share_sina_img);
            wechatfriend = (ImageView) view.findViewById(R.id.share_wechatfriend_img);
            wechatcircle = (ImageView) view.findViewById(R.id.share_wechatquan_img);
            Button cancelButton = (Button) view.findViewById(R.id.share_cancel_btn);
            chatBtn = (ImageView) view.findViewById(R.id.share_tochat_img);
            groupBtn = (ImageView) view.findViewById(R.id.share_togroup_img);
            cancelButton.setOnClickListener(this);
            chatBtn.setOnClickListener(this);
            groupBtn.setOnClickListener(this);
            sinaImageView.setOnClickListener(this);
            wechatcircle.setOnClickListener(this);
            wechatfriend.setOnClickListener(this);
        }

        /**
         * The chat and group targets start screens with the feed as an extra. The three platform
         * targets go through showShare with silent set to false.
         */
        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.pop_transparent_layout:
                    dismiss();
                    break;
                case R.id.share_tochat_img:
                    Intent chatIntent = new Intent(context, RecentContactsActivity.class);
                    chatIntent.putExtra("extra", true);
                    chatIntent.putExtra("type", CASETYPE);
                    chatIntent.putExtra("feedvo", PG.convertParcelable(feedVO));
                    context.startActivity(chatIntent);
                    break;
                case R.id.share_togroup_img:
                    Intent intent = new Intent(context, MyGroupActivity.class);
                    intent.putExtra("extra", true);
                    intent.putExtra("type", CASETYPE);
                    intent.putExtra("feedvo", PG.convertParcelable(feedVO));
                    context.startActivity(intent);
                    MobclickAgent.onEvent(context, "feedShareToGroup");
                    break;
                case R.id.share_wechatquan_img:
                    showShare(false, WechatMoments.NAME);
                    MobclickAgent.onEvent(context, "feedWechatShare");
                    break;
                case R.id.share_wechatfriend_img:
                    showShare(false, Wechat.NAME);
                    MobclickAgent.onEvent(context, "feedWechatFriendShare");
                    break;
                case R.id.share_sina_img:
                    showShare(false, SinaWeibo.NAME);
                    MobclickAgent.onEvent(context, "feedWeiboShare");
                    break;
                case R.id.share_cancel_btn:
                    dismiss();
                    break;
            }
        }

        /**
         * Builds share parameters for one platform and sends them. It reads the outer
         * feedDetailVO, not the feedVO field, and needs at least one image because get(0) throws
         * on an empty list.
         */
        private void showShare(boolean silent, String platform) {
            String imageUrl = feedDetailVO.getFeed().getImages().get(0).getPictureUrl();
            StringBuffer tagBuffer = new StringBuffer();
            // Each tag is wrapped in hash marks with nothing between them; tags "x" and "y" give
            // "#x##y#".
            for (Tag tag : feedDetailVO.getFeed().getTags()) {
                tagBuffer.append("#");
                tagBuffer.append(tag.getName());
                tagBuffer.append("#");
            }
            Platform.ShareParams sp;
            Platform sharePlatform;
            sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(getString(R.string.share_title));
            sp.setText(getString(R.string.share_title));
            // The last type set before the branches is text. Weibo keeps it, while both WeChat
            // branches switch to webpage and add the link.
            sp.setShareType(Platform.SHARE_TEXT);
            String url = String.format("http://www.feedshare.example/feed/%s.htm", feedDetailVO.getFeed().getUuid());
            if (platform.equals(SinaWeibo.NAME)) {
                sharePlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
                sp.setImageUrl(imageUrl);
                // Weibo gets a single text holding the title, the tags, the account name and the
                // link, with the image attached.
                String newText = String.format("%s %s ( 通过 @%s 发布，详情%s )", sp.getText(), tagBuffer.toString(), getString(R.string.sina_weibo_name), url);
                sp.setText(newText);
            } else if (platform.equals(Wechat.NAME)) {
                sharePlatform = ShareSDK.getPlatform(Wechat.NAME);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setText(tagBuffer.toString());
                sp.setUrl(url);
                sp.setImageUrl(imageUrl);
            } else {
                sharePlatform = ShareSDK.getPlatform(WechatMoments.NAME);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setUrl(url);
                sp.setText(tagBuffer.toString());
                sp.setImageUrl(imageUrl);
            }
            // Points are requested only when a share completes. Errors and cancellations do
            // nothing.
            sharePlatform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                    new PointService().Share("1", DetailActivity.this);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            });
            sharePlatform.share(sp);
            // The sheet closes right after share is called, without waiting for the listener.
            dismiss();
        }
    }

    /**
     * Action sheet whose main button deletes the post when the current user owns it and otherwise
     * reports it. It receives the replies to its own report and delete requests.
     */
    private class MoreActionsPop extends PopupWindow implements View.OnClickListener, OnRequestCompleteListener {
        private Context context;
        private View mMenuView;
        private String feedUUid;

        public MoreActionsPop(Context context, String feedUUid) {
            super(context);
            this.feedUUid = feedUUid;
            this.context = context;
            LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            mMenuView = layoutInflater.inflate(R.layout.detail_popwindow, null);
            TextView btn_action = (TextView) mMenuView.findViewById(R.id.btn_pop_action);
            TextView btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_pop_cancel);

            // The button gets the delete label only when the detail has loaded and the post's
            // owner uuid equals the current user's. Otherwise it keeps the text set by the layout.
            String userUUID = ((MedimageApplication) getApplication()).getUuid();
            if (feedDetailVO != null && userUUID.equals(feedDetailVO.getFeed().getUserUuid())) {
                btn_action.setText("删除");
            }

            // 设置按钮监听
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
            // Same translucent background and focus setup as the share sheet, so an outside touch
            // closes it.
            this.setBackgroundDrawable(dw);

        }

        /**
         * The string "1" means success for both report and delete. A successful delete also closes
         * this activity.
         */
        @Override
        public void OnRequestComplete(RequestID requestID, Object result) {
            if (requestID.equals(CommonService.REPORT)) {
                if (result.equals("1")) {
                    Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
                    dismiss();
                } else {
                    Toast.makeText(context, "举报失败", Toast.LENGTH_SHORT).show();
                }
            } else if (requestID.equals(FeedService.DELETEFEED)) {
                if (result.equals("1")) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    dismiss();
                    finish();
                } else {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * The action is chosen by the button's current label, which the constructor set from the
         * ownership check.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_pop_action:
                    TextView clickBtn = (TextView) v;
                    // Delete asks for confirmation first. Cancelling closes only the dialog, not
                    // the popup.
                    if (clickBtn.getText().toString().equals("删除")) {     //用户自己的某一项feed
                        AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this);
                        builder.setTitle("确认删除吗?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The reply goes to this popup, and a success closes both the
                                // popup and the activity.
                                new FeedService().deleteFeed(feedDetailVO.getFeed().getUuid(), MoreActionsPop.this);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                        builder.create().show();

                    } else {
                        // Reports use the uuid passed in at construction.
                        new CommonService().UserReport(feedUUid, this);
                    }
                    break;
                case R.id.btn_pop_cancel:
                    this.dismiss();
                    break;
            }
        }
    }

    /**
     * Matches a string made only of characters from the two listed Unicode ranges. getInputLength
     * applies it to one character at a time.
     */
    private static String forbidden = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$";
    private static Pattern pattern = Pattern.compile(forbidden);

    /**
     * Each character in the pattern's ranges counts 1 and every other character counts 0.5. For
     * example, two Latin letters followed by two matching characters give 0.5 + 0.5 + 1 + 1 = 3.0.
     * An empty string gives 0.
     */
    public static float getInputLength(String inputString) {
        float length = 0;
        for (int i = 0; i < inputString.length(); i++) {
            if (pattern.matcher("" + inputString.charAt(i)).matches()) {
                length += 1;
            } else {
                length += 0.5;
            }
        }
        return length;
    }


    /**
     * Subtracts one from position because the header takes list position 0. Replying is offered
     * only on another user's comment, as in the swipe menu.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String userId = (((MedimageApplication) getApplication()).getUser_2()).getUuid();
        if (!userId.equals(datas.get(position - 1).getUser().getUuid())) {
            commentContentView.setHint("回复" + datas.get(position - 1).getUser()
                    .getNickname() + ":");
            sendCommentView.setText("回复");
            commentContentView.requestFocus();
            type = 1;
            pos = position - 1;
            ((android.view.inputmethod.InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Clears the image loader's memory cache, asks for a garbage collection and stops the share
     * SDK. Any pending resize messages are then dropped so none run after the views are gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageLoader.getInstance().clearMemoryCache();
        System.gc();
        ShareSDK.stopSDK(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * When more pages may exist, the request is posted to the refresh view and runs in a later
     * message, sent for whichever tab getCommentType names. Otherwise the footer closes at once.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (getComment) {
            mPullToRefreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getCommentType == 0) {
                        new FeedService().UserQueryFeedComment(feedUuid, offset + "", DetailActivity.this);
                    } else {
                        new FeedService().GetHotComment(feedUuid, hotOffset + "", DetailActivity.this);
                    }
                }
            }, 0);
        } else {
            if (mPullToRefreshView.getFooterState() == PullToRefreshView.REFRESHING) {
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }
    }

    /**
     * Resets both offsets, all three lists, the tab choice and the paging flags before reloading
     * the detail. The FEEDDETAIL branch then closes the header and checks the hot tab again.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                offset = 0;
                hotOffset = 0;
                timeCommentDatas.clear();
                getCommentType = 1;
                hotCommentData.clear();
                datas.clear();
                isCommOrRep = false;
                getComment = true;
                new FeedService().GetFeedDetail(feedUuid, DetailActivity.this);
            }
        }, 0);
    }
}
