/*
 * Shows another user's profile: a header with their details and tags, above a scrolling list or a
 * three-column grid of the feeds they published. Loading starts in onCreate: initView requests the
 * first page of feeds, and initData requests the profile and tags. Every reply comes back through
 * OnRequestComplete, which dispatches on the request id and updates the views. Follow and block
 * requests go out from onClick, which reads the current state back from the text of the follow and
 * block labels rather than from a field. The list/grid tab switcher exists twice, once in the
 * second header and once in a bar pinned at the top; the scroll listener shows the pinned copy
 * once the header scrolls away, and reaching the bottom at rest requests the next page from
 * offset.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.MainpageAdapter;
import com.syveza.medimage.adapter.MyContentAdapter;
import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.LoadingDialog;
import com.syveza.medimage.view.FlowLayout;
import com.syveza.medimage.view.TagView;
import com.syveza.medimage.view.refreshview.HeaderGridView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for every header control and as the callback target for every
 * UserService request it starts, so all replies arrive in OnRequestComplete.
 */
public class OtherPageActivity extends Activity implements View.OnClickListener, OnRequestCompleteListener {

    /**
     * Matches a string made only of CJK ideographs from the unified range 4E00–9FA5 or the
     * compatibility range F900–FA2D; getInputLength applies it to one character at a time.
     */
    private static String forbidden = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$";
    private static Pattern pattern = Pattern.compile(forbidden);

    /**
     * Shows the user's tags; updateTags fills it once the tag list has been parsed.
     */
    private TagView personTagView;
    private SimpleDraweeView photoImageView;
    private TextView nameTextView;
    private TextView hospitalTextView;
    private TextView positionTextView;
    private TextView categoryTextView;
    private TextView descriptionTextView;
    private TextView zanTextView;
    private TextView pictureTextView;
    private TextView careTextView;
    private TextView fansTextView;
    /**
     * Its text doubles as the follow state: onClick compares it with the not-following label to
     * choose between follow and unfollow.
     */
    private TextView followtxt;
    /**
     * Its text doubles as the block state: onClick compares it with the label written after a
     * successful block to choose between blocking and unblocking, and to refuse chat.
     */
    private TextView settingTextView;
    private ImageView usertypeImageView;
    /**
     * flowView and gridView are the tab icons inside the second header, while flowView1 and
     * gridView1 are the same icons in the pinned top bar.
     */
    private ImageView flowView;
    private ImageView gridView;
    private ImageView flowView1;
    private ImageView gridView1;

    private LinearLayout followbg;
    private ImageView followimg;
    private SimpleDraweeView profileBg;

    /**
     * Null until the PROFILETAG reply is parsed; the click cases that need it break out early
     * while it is null.
     */
    private UserProfile userProfile;
    private RelativeLayout moreTags;
    private LinearLayout labelLayout;
    /**
     * Filled from the "tags" member of the PROFILETAG reply; setParams and the tag click listener
     * index into it.
     */
    private List<Tag> tagsList;

    private String userUUID;
    /**
     * Shared by both adapters, so the list tab and the grid tab show the same feeds; its size
     * becomes the next page offset.
     */
    private List<FeedVO> list;
    private HeaderGridView pullToRefreshView;
    private MainpageAdapter adapter;
    private MyContentAdapter adapter2;
    private LoadingDialog loadingDialog;
    private LinearLayout topLayout;
    /**
     * Runs when the list comes to rest at the bottom at the same position and height as the last
     * load, meaning no new rows arrived; its body here does nothing.
     */
    private AutoLoadCallBack mCallback;

    /**
     * Last visible position and on-screen y of the bottom row when the last page was requested;
     * together they keep one resting state from requesting the same page twice.
     */
    private int getLastVisiblePosition = 0;
    private int lastVisiblePositionY = 0;
    //  头部选项卡
    private int currentTab = 0;
    /**
     * First visible item from the last onScroll, restored with setSelection after a tab switch so
     * the view does not jump back to the top.
     */
    private int currentPos = 0;
    //  发布数据
    private int offset = 0;


    /**
     * Reused by several click cases and the item click to build the next activity's intent; the
     * chat case uses a local of the same name instead.
     */
    private Intent intent;

    private View headview;
    private View headview1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // initData because the profile reply writes into those views.
        setContentView(R.layout.other_person_activity);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause so the analytics library records time spent on this page
        // as well as the session.
        MobclickAgent.onPageStart("OtherPageActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OtherPageActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    public void initView() {
        loadingDialog = new LoadingDialog(this);
        list = new ArrayList<>();
        intent = getIntent();
        // initData reads this extra again; both the feed request and the profile request are keyed
        // on it.
        userUUID = intent.getStringExtra("userUUID");
        pullToRefreshView = (HeaderGridView) findViewById(R.id.profile_gridview_other);
        topLayout = (LinearLayout) findViewById(R.id.profile_toplab_other);
        flowView1 = (ImageView) findViewById(R.id.pc_my_release_flow1_other);
        gridView1 = (ImageView) findViewById(R.id.pc_my_release_grid1_other);

        // The first header holds the profile details and action buttons, and the second holds the
        // in-list tab switcher; both are inflated without a parent and attached to the grid below.
        headview = getLayoutInflater().inflate(R.layout.otherperson_headview, null);
        LinearLayout backLayout = (LinearLayout) headview.findViewById(R.id.other_person_back_layout);
        backLayout.setOnClickListener(this);
        ImageView backImg = (ImageView) headview.findViewById(R.id.other_person_back_img);
        // Keeps the back arrow drawn above the background image that shares its container.
        backImg.bringToFront();

        headview1 = getLayoutInflater().inflate(R.layout.otherperson_headview1, null);

        settingTextView = (TextView) headview.findViewById(R.id.tv_other_shield);
        photoImageView = (SimpleDraweeView) headview.findViewById(R.id.iv_other_header);
        profileBg = (SimpleDraweeView) headview.findViewById(R.id.pc_top_img_others_simpleimg);
        nameTextView = (TextView) headview.findViewById(R.id.tv_other_name);
        hospitalTextView = (TextView) headview.findViewById(R.id.tv_other_hospital);

        categoryTextView = (TextView) headview.findViewById(R.id.pc_other_category);
        positionTextView = (TextView) headview.findViewById(R.id.tv_other_position);
        usertypeImageView = (ImageView) headview.findViewById(R.id.tv_other_type);

        descriptionTextView = (TextView) headview.findViewById(R.id.tv_other_description);
        labelLayout = (LinearLayout) headview.findViewById(R.id.others_profile_lable_linearlayout);

        zanTextView = (TextView) headview.findViewById(R.id.tv_other_zan);
        pictureTextView = (TextView) headview.findViewById(R.id.tv_other_picture);
        careTextView = (TextView) headview.findViewById(R.id.tv_other_care);
        fansTextView = (TextView) headview.findViewById(R.id.tv_other_fans);
        followbg = (LinearLayout) headview.findViewById(R.id.other_follow_layout);
        personTagView = (TagView) headview.findViewById(R.id.other_person_tagview);
        LinearLayout chatLayout = (LinearLayout) headview.findViewById(R.id.other_chat_layout);
        chatLayout.setOnClickListener(this);

        moreTags = (RelativeLayout) headview.findViewById(R.id.others_profile_more_tags_layout);
        followimg = (ImageView) headview.findViewById(R.id.img_other_follow);
        followtxt = (TextView) headview.findViewById(R.id.txv_other_follow);

        LinearLayout zanLayout = (LinearLayout) headview.findViewById(R.id.other_user_zan_lilayout);
        LinearLayout otherLayout = (LinearLayout) headview.findViewById(R.id.other_user_other_lilayout);
        LinearLayout careLayout = (LinearLayout) headview.findViewById(R.id.other_user_care_lilayout);
        LinearLayout fansLayout = (LinearLayout) headview.findViewById(R.id.other_user_fans_lilayout);

        zanLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
        careLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);

        flowView = (ImageView) headview1.findViewById(R.id.pc_my_release_flow_other);
        gridView = (ImageView) headview1.findViewById(R.id.pc_my_release_grid_other);

        moreTags.setOnClickListener(OtherPageActivity.this);
        descriptionTextView.setOnClickListener(OtherPageActivity.this);
        settingTextView.setOnClickListener(OtherPageActivity.this);
        flowView.setOnClickListener(this);
        gridView.setOnClickListener(this);
        flowView1.setOnClickListener(this);
        gridView1.setOnClickListener(this);
        followbg.setOnClickListener(this);
        photoImageView.setOnClickListener(this);


        // Assigned before the scroll listener is attached, because onScrollStateChanged calls it
        // without a null check.
        mCallback = new AutoLoadCallBack() {
            @Override
            public void execute() {
            }
        };
        // The profile header is added as not selectable, so taps on it do not reach the item click
        // listener, but the tab header keeps the default; both must be added before setAdapter.
        pullToRefreshView.addHeaderView(headview, null, false);
        pullToRefreshView.addHeaderView(headview1);
        adapter = new MainpageAdapter(this, list, false);
        pullToRefreshView.setAdapter(adapter);
        pullToRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a list at rest is checked, so a fling past the bottom triggers one check
                // when it stops rather than one per frame.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // 加载更多
                    if (pullToRefreshView.getLastVisiblePosition() == pullToRefreshView.getCount() - 1) {
                        // The last child on screen is the bottom row; its screen y tells whether
                        // the content moved since the last check.
                        View v = pullToRefreshView.getChildAt(pullToRefreshView.getChildCount() - 1);
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标，这一步不可以用view.getTop()
                        int y = location[1];
                        // Position and height both differing from the stored pair means new rows
                        // arrived since the last load, so the next page is requested from offset;
                        // returning keeps the stored pair for comparison at the next rest. With
                        // the initial 0/0 pair, the first rest at the bottom always requests a
                        // page.
                        if ((pullToRefreshView.getLastVisiblePosition() != getLastVisiblePosition && lastVisiblePositionY != y)) {
                            new UserService().UserGetPubFeed(userUUID, offset + "", OtherPageActivity.this);
                            getLastVisiblePosition = pullToRefreshView.getLastVisiblePosition();
                            lastVisiblePositionY = y;
                            return;
                        }
                        // Same position and height as the stored pair means the last request added
                        // nothing, so the empty callback runs instead of sending a repeat request.
                        if (pullToRefreshView.getLastVisiblePosition() == getLastVisiblePosition && lastVisiblePositionY == y) {
                            mCallback.execute();
                        }
                    }
                    // Reached on leaving the bottom or when only one of the two values matches;
                    // clearing the pair makes the next rest at the bottom load again.
                    getLastVisiblePosition = 0;
                    lastVisiblePositionY = 0;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                currentPos = firstVisibleItem;
                // With position 0 out of view the header has scrolled away, so the pinned bar is
                // shown and its icons are marked from currentTab; otherwise the bar is hidden and
                // the header's own icons are marked, keeping both pairs in step.
                if (firstVisibleItem >= 1) {
                    resetImageColor1();
                    switch (currentTab) {
                        case 0:
                            flowView1.setImageResource(R.drawable.pc_myrelease_selected);
                            break;
                        case 1:
                            gridView1.setImageResource(R.drawable.pc_myfavor_selected);
                            break;
                    }
                    topLayout.setVisibility(View.VISIBLE);
                } else {
                    resetImageColor();
                    switch (currentTab) {
                        case 0:
                            flowView.setImageResource(R.drawable.pc_myrelease_selected);
                            break;
                        case 1:
                            gridView.setImageResource(R.drawable.pc_myfavor_selected);
                            break;
                    }
                    topLayout.setVisibility(View.GONE);
                }
            }
        });
        pullToRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each of the two headers fills one row of columns, so positions before two rows
                // fall on header rows and are ignored; the next position opens list entry 0.
                int index = position - 2 * pullToRefreshView.getNumColumns();
                // In the list tab numColumns is 1, so position 2 opens entry 0; in the grid tab it
                // is 3, so position 7 opens entry 1.
                if (index >= 0) {
                    intent = new Intent();
                    intent.setClass(OtherPageActivity.this, DetailActivity.class);
                    intent.putExtra("feeduuid", list.get(index).getUuid());
                    MobclickAgent.onEvent(OtherPageActivity.this, "viewFeedDetail");
                    startActivity(intent);
                }
            }
        });

        // offset is still 0, so this is the first page and its reply clears both adapters before
        // adding.
        new UserService().UserGetPubFeed(userUUID, offset + "", this);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) this).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The screen width is passed so the grid adapter can size its cells; it is built here but
        // only attached when a grid tab is chosen.
        adapter2 = new MyContentAdapter(this, list, screenWidth);
    }

    /**
     * With an empty list nothing changes, so the tag area keeps whatever visibility the layout
     * gives it.
     */
    private void updateTags() {

        if (tagsList.size() > 0) {

            labelLayout.setVisibility(View.VISIBLE);
            personTagView.setTag(tagsList);
            // The click position indexes tagsList, so the view and the list must hold the tags in
            // the same order.
            personTagView.setOnTagClickListener(new TagView.OnTagClickListener() {
                @Override
                public void onTagClick(int position) {
                    dealLabelTouch(tagsList, position);
                }
            });
        }
    }

    /**
     * Sizes a tag view for a FlowLayout: 23dp tall and 20dp wide per weighted character. For "AB"
     * plus one ideograph the weight is 2.0, giving 40dp. The margins are in raw pixels, 15 to the
     * right and 10 below.
     */
    private void setParams(View view, int position) {

        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,23,getResources().getDisplayMetrics());
        float temp = getInputLength(tagsList.get(position).getName());
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20 * temp,getResources().getDisplayMetrics());
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(width,height);
        layoutParams.setMargins(0,0,15,10);
        view.setLayoutParams(layoutParams);

    }

    /**
     * Weights each ideograph as 1 and any other character as 0.5, so "AB" plus one ideograph gives
     * 0.5 + 0.5 + 1 = 2.0; an empty string gives 0.
     */
    private float getInputLength(String inputString) {
        float length = 0;
        for (int j = 0; j < inputString.length(); ++j) {
            if (pattern.matcher(inputString.charAt(j) + "").matches()) {
                ++length;
            } else {
                length += 0.5;
            }
        }
        return length;
    }

    /**
     * The reply carries both profile and tags under PROFILETAG and is handled in
     * OnRequestComplete.
     */
    public void initData() {
        userUUID = getIntent().getStringExtra("userUUID");
        new UserService().UserGetProfileTag(userUUID, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The pinned-bar list tab: back to one column with the main adapter, no spacing, and
            // the scroll position kept. The header case at pc_my_release_flow_other does the same
            // but resets the other icon pair.
            case R.id.pc_my_release_flow1_other:
                currentTab = 0;
                resetImageColor1();
                flowView1.setImageResource(R.drawable.pc_myrelease_selected);
                pullToRefreshView.setAdapter(adapter);
                pullToRefreshView.setHorizontalSpacing(0);
                pullToRefreshView.setNumColumns(1);
                pullToRefreshView.setSelection(currentPos);
                break;
            // The pinned-bar grid tab: three columns with spacing 3 on the grid adapter. Since the
            // item click index depends on getNumColumns, the header rows now take six positions.
            case R.id.pc_my_release_grid1_other:
                currentTab = 1;
                resetImageColor1();
                gridView1.setImageResource(R.drawable.pc_myfavor_selected);
                pullToRefreshView.setAdapter(adapter2);
                pullToRefreshView.setHorizontalSpacing(3);
                pullToRefreshView.setNumColumns(3);
                pullToRefreshView.setSelection(currentPos);
                break;
            case R.id.other_person_back_layout:
                this.finish();
                break;
            case R.id.tv_other_shield:
                // The label equals the text written after a successful block, so in that state the
                // click unblocks; the label only changes when the server replies "1".
                if (settingTextView.getText().toString().equals("取消屏蔽")) {
                    new UserService().UserDeleteBlackList(userUUID, OtherPageActivity.this);
                } else {
                    new UserService().UserAddBlackList(userUUID, OtherPageActivity.this);
                }
                break;
            case R.id.iv_other_header:
                // The header photo opens the image viewer with a one-item list and the head flag
                // set, using a zoom enter animation.
                if (userProfile == null) break;
                FeedPicture feedPicture = new FeedPicture();
                feedPicture.setPictureUrl(userProfile.getImageUrl());
                ArrayList<FeedPicture> datas = new ArrayList<>();
                datas.add(feedPicture);
                intent = new Intent(OtherPageActivity.this, WatchImageActivity.class);
                intent.putExtra("index", 0);
                intent.putExtra("urls", datas);
                intent.putExtra("head", true);
                startActivity(intent);
                overridePendingTransition(R.anim.zoon_enter, R.anim.unchanged);
                break;
            case R.id.other_user_zan_lilayout:
                // Both counters scroll so position 1 is at the top, moving past the profile header
                // towards the feeds.
                pullToRefreshView.setSelection(1);
                break;
            case R.id.other_user_other_lilayout:
                pullToRefreshView.setSelection(1);
                break;
            case R.id.other_user_care_lilayout:
                // The following and followers pages share one activity, told apart by the "from"
                // extra and given the viewed user's id.
                intent = new Intent(OtherPageActivity.this, MyPeopleActivity.class);
                intent.putExtra("from", "TAcare");
                intent.putExtra("userUUID", userUUID);
                startActivity(intent);
                break;
            case R.id.other_user_fans_lilayout:
                intent = new Intent(OtherPageActivity.this, MyPeopleActivity.class);
                intent.putExtra("from", "TAfans");
                intent.putExtra("userUUID", userUUID);
                startActivity(intent);
                break;
            case R.id.tv_other_description:
                // Toggles the signature between three lines and 100: at exactly three lines with
                // an end ellipsis it expands, and above three lines it collapses back to three.
                if (descriptionTextView.getLineCount() == 3) {
                    TextUtils.TruncateAt ellipsize = descriptionTextView.getEllipsize();
                    ellipsize = descriptionTextView.getEllipsize();
                    if (ellipsize == TextUtils.TruncateAt.END) {
                        descriptionTextView.setMaxLines(100);
                    }
                } else {
                    if (descriptionTextView.getLineCount() > 3) {
                        descriptionTextView.setMaxLines(3);
                    }
                }
                break;
            case R.id.others_profile_more_tags_layout:
                if (userProfile == null) break;
                // 打开更多Tags的页面
                intent = new Intent(OtherPageActivity.this, MyTagsActivity.class);
                intent.putExtra("uuid", userProfile.getUuid());
                startActivity(intent);
                break;
            case R.id.other_follow_layout:
                if (userProfile == null) break;
                // The plain follow label means not following, so the follow request goes out at
                // once; any other label means already following, and unfollowing waits for
                // confirmation in a dialog.
                if (followtxt.getText().equals("关注")) {
                    new UserService().UserFollow(userUUID, OtherPageActivity.this);
                    MobclickAgent.onEvent(OtherPageActivity.this, "followInProfile");
                } else {
                    //已关注时确认是否取消关注
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提醒").setMessage("停止关注   " + userProfile.getNickname() + "？")
                            .setPositiveButton("停止关注", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new UserService().UserUnFollow(userUUID, OtherPageActivity.this);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                }
                break;
            case R.id.other_chat_layout:
                //开启私信聊天
                if (userProfile == null) break;
                // Checked first: if the other user has blocked this one, chat is refused with a
                // notice before the local block label is even considered.
                if (userProfile.getIsBlacked()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("温馨提示").setMessage("由于对方设置，您无法向TA发私信")
                            .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                    break;
                }
                // If this user has blocked the other, they are asked to unblock first; the state
                // is again read from the block label text.
                if (settingTextView.getText().toString().equals("取消屏蔽")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("温馨提示").setMessage("您已屏蔽对方，请先取消屏蔽")
                            .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                    break;
                }
                // A local intent carries the chat partner's id, nickname and avatar to the chat
                // screen; the field of the same name stays untouched.
                Intent intent = new Intent(OtherPageActivity.this, ChatActivity.class);
                intent.putExtra("userId", userUUID);
                intent.putExtra("nickname", userProfile.getNickname());
                intent.putExtra("avatar", userProfile.getImageUrl());
                startActivity(intent);
                MobclickAgent.onEvent(OtherPageActivity.this, "imInProfile");
                break;
            case R.id.pc_my_release_flow_other:
                currentTab = 0;
                resetImageColor();
                flowView.setImageResource(R.drawable.pc_myrelease_selected);
                pullToRefreshView.setAdapter(adapter);
                pullToRefreshView.setHorizontalSpacing(0);
                pullToRefreshView.setNumColumns(1);
                pullToRefreshView.setSelection(currentPos);
                break;
            case R.id.pc_my_release_grid_other:
                currentTab = 1;
                resetImageColor();
                gridView.setImageResource(R.drawable.pc_myfavor_selected);
                pullToRefreshView.setAdapter(adapter2);
                pullToRefreshView.setHorizontalSpacing(3);
                pullToRefreshView.setNumColumns(3);
                pullToRefreshView.setSelection(currentPos);
                break;
        }
    }

    /**
     * Opens the feed search for the tapped tag, passing its id and name with the "label" source.
     */
    private void dealLabelTouch(List<Tag> tags, int i) {
        Intent intent = new Intent();
        intent.setClass(this, TagActivity.class);
        intent.putExtra("from", "label");
        intent.putExtra("tagId", tags.get(i).getTagId());
        intent.putExtra("tagName", tags.get(i).getName());
        startActivity(intent);
        MobclickAgent.onEvent(this, "searchTagFeed");
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // PROFILE replies are ignored entirely; each other id gets its own branch, and "-1" or
        // "TimeOut" marks a failed request in every branch.
        if (!requestID.equals(UserService.PROFILE)) {
            if (requestID.equals(UserService.PROFILETAG)) {
                // A failed profile load does nothing visible, leaving the header empty and
                // userProfile null.
                if (object == null || "-1".equals(object) || "TimeOut".equals(object)) {
                } else {
                    try {
                        String jsonString = (String) object;
                        System.out.println("-------------->" + jsonString);
                        // The reply is parsed as a tree, then the "profile" and "tags" members are
                        // re-serialised and handed to Gson for typed objects. An exception in the
                        // tags step still leaves the profile shown, because updateView has already
                        // run.
                        JSONObject jsonObject = JSONObject.parseObject(jsonString);
                        Type type = new TypeToken<UserProfile>() {
                        }.getType();
                        Gson gson = new Gson();
                        userProfile = gson.fromJson(jsonObject.get("profile").toString(), type);
                        updateView(userProfile);

                        Type type1 = new TypeToken<List<Tag>>() {
                        }.getType();
                        Gson gson1 = new Gson();
                        tagsList = gson1.fromJson(jsonObject.get("tags").toString(), type1);
                        System.out.println(jsonObject.get("tags").toString());
                        System.out.println("size-----------------" + tagsList.size());
                        updateTags();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestID.equals(UserService.FOLLOW)) {
                if ("-1".equals(object) || "TimeOut".equals(object)) {
                    Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
                } else {
                    // getIsFollowed says whether the other user follows this one, so a new follow
                    // becomes mutual when it does. The label comes from the profile loaded at
                    // open, which this branch does not update.
                    if (userProfile.getIsFollowed()) {
                        Toast.makeText(OtherPageActivity.this, "已关注", Toast.LENGTH_SHORT).show();
                        followtxt.setText("相互关注");
                        followtxt.setTextColor(Color.WHITE);
                        followbg.setBackgroundResource(R.drawable.bg_profile_follow_true);
                        followimg.setBackgroundResource(R.drawable.profile_xianghu_follow);
                    } else {
                        Toast.makeText(OtherPageActivity.this, "已关注", Toast.LENGTH_SHORT).show();
                        followtxt.setText("已关注");
                        followtxt.setTextColor(Color.WHITE);
                        followbg.setBackgroundResource(R.drawable.bg_profile_follow_true);
                        followimg.setBackgroundResource(R.drawable.profile_followed);
                    }
                }
            } else if (requestID.equals(UserService.UNFOLLOW)) {
                if ("-1".equals(object) || "TimeOut".equals(object)) {
                    Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OtherPageActivity.this, "已取消关注", Toast.LENGTH_SHORT).show();
                    followtxt.setText("关注");
                    followtxt.setTextColor(getResources().getColor(R.color.green_txt));
                    followbg.setBackgroundResource(R.drawable.bg_profile_follow);
                    followimg.setBackgroundResource(R.drawable.profile_add_follow);
                }
            } else if (requestID.equals(UserService.ADDBLACKLIST)) {
                if ("-1".equals(object) || "TimeOut".equals(object)) {
                    Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
                } else {
                    // Only "1" counts as blocked and "0" as failed; any other reply shows nothing
                    // and leaves the label as it was.
                    if (object.equals("1")) {
                        Toast.makeText(this, "已屏蔽", Toast.LENGTH_SHORT).show();
                        settingTextView.setText("取消屏蔽");
                    } else if (object.equals("0")) {
                        Toast.makeText(this, "屏蔽失败", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestID.equals(UserService.DELETEBLASKLIST)) {
                if ("-1".equals(object) || "TimeOut".equals(object)) {
                    Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
                } else {
                    // Reverses the block: "1" restores the block label so the next click blocks
                    // again.
                    if (object.equals("1")) {
                        Toast.makeText(this, "已取消屏蔽", Toast.LENGTH_SHORT).show();
                        settingTextView.setText("屏蔽");
                    } else if (object.equals("0")) {
                        Toast.makeText(this, "取消屏蔽失败", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestID.equals(UserService.GETPUBFEED)) {
                // Runs for every page reply, successful or not.
                loadingDialog.dismiss();
                if (object == null || "-1".equals(object) || "TimeOut".equals(object)) {
                    Toast.makeText(OtherPageActivity.this, "请检查您的网络连接", 2000).show();
                } else {
                    // An offset of 0 means a first page, so old rows in both adapters are dropped
                    // before the new ones are added.
                    if (offset == 0) {
                        adapter.clearDatas();
                        adapter2.clearData();
                    }
                    List<FeedVO> tempList = (List<FeedVO>) (object);
                    adapter.addDatas(tempList);
                    // The next request starts after the rows already held; a first page of 10
                    // feeds makes the next request send "10".
                    offset = list.size();
                }
            }
        }
    }


    /**
     * Fills the header from a parsed profile. Signature and background image are set only when
     * non-empty, otherwise the layout's defaults remain.
     */
    public void updateView(UserProfile userProfile) {
        photoImageView.setImageURI(Uri.parse(userProfile.getImageUrl()));
        nameTextView.setText(userProfile.getNickname());
        positionTextView.setText(userProfile.getJobTitleName());
        hospitalTextView.setText(userProfile.getHospital());
        categoryTextView.setText((userProfile.getCategoryName()));

        zanTextView.setText(userProfile.getLikedCount() + "");
        pictureTextView.setText(userProfile.getPublishPictureCount() + "");
        careTextView.setText(userProfile.getFollowCount() + "");
        fansTextView.setText(userProfile.getFunsCount() + "");
        if (userProfile.getSign() == null || userProfile.getSign().equals("")) {
        } else {
            descriptionTextView.setVisibility(View.VISIBLE);
            descriptionTextView.setText(userProfile.getSign());
        }

        if (userProfile.getProfileBackImage() == null || userProfile.getProfileBackImage().equals("")) {
        } else {
            profileBg.setImageURI(Uri.parse(userProfile.getProfileBackImage()));
        }

        // getIsFollow is this user following them and getIsFollowed is them following this user:
        // both true gives the mutual label, only the first gives followed, and any other case,
        // including being followed one way, shows the follow button.
        if (userProfile.getIsFollow() && userProfile.getIsFollowed()) {
            //相互关注
            followtxt.setText("相互关注");
            followtxt.setTextColor(Color.WHITE);
            followbg.setBackgroundResource(R.drawable.bg_profile_follow_true);
            followimg.setBackgroundResource(R.drawable.profile_xianghu_follow);
        } else if (userProfile.getIsFollow() && !userProfile.getIsFollowed()) {
            //我关注了他
            followtxt.setText("已关注");
            followtxt.setTextColor(getResources().getColor(R.color.white));
            followbg.setBackgroundResource(R.drawable.bg_profile_follow_true);
            followimg.setBackgroundResource(R.drawable.profile_followed);
        } else {
            //没关注
            followtxt.setText("关注");
            followtxt.setTextColor(getResources().getColor(R.color.green_txt));
            followbg.setBackgroundResource(R.drawable.bg_profile_follow);
            followimg.setBackgroundResource(R.drawable.profile_add_follow);
        }

        //  是否已经屏蔽
        if (userProfile.getIsBlacklist()) {
            settingTextView.setText("取消屏蔽");
        }

        // Any authentication value other than 0 shows the badge; 0 hides the icon entirely.
        if (!userProfile.getAnthenticate().equals((byte) 0)) {
            usertypeImageView.setImageResource(R.drawable.pc_user_type);
        } else {
            usertypeImageView.setVisibility(View.GONE);
        }
        // If the other user has blocked this one, the follow button is hidden as well.
        if (userProfile.getIsBlacked()) {
            followbg.setVisibility(View.GONE);
        }
    }

    /**
     * Marks both header tab icons unselected so the caller can then mark the active one.
     */
    public void resetImageColor() {
        flowView.setImageResource(R.drawable.pc_myrelease_unselected);
        gridView.setImageResource(R.drawable.pc_myfavor_unselected);
    }

    /**
     * Same as resetImageColor, but for the icons in the pinned top bar.
     */
    public void resetImageColor1() {
        flowView1.setImageResource(R.drawable.pc_myrelease_unselected);
        gridView1.setImageResource(R.drawable.pc_myfavor_unselected);
    }

    /**
     * The hook the scroll listener calls when a rest at the bottom brings no new rows.
     */
    public interface AutoLoadCallBack {
        void execute();
    }
}
