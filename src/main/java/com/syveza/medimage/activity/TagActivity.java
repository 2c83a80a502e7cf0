/*
 * Shows one tag's page: a collapsing header with the tag's image, title and optional owner, follow
 * controls for the tag and its owner, and a two-column feed loaded in pages. onCreate binds the
 * views and inflates the list header. initData then sends the tag-follow check and the tag detail
 * request, and initView builds the adapter with its refresh and load-more hooks. Every network
 * reply comes back through OnRequestComplete, which switches on the request id: the detail reply
 * fills the header and the first page, and feed replies append further pages. After each of these
 * replies, offset holds the number of loaded items and is sent as the start of the next page.
 */
package com.syveza.medimage.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyz.pg.PG;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.StaggerWithHeaderAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.bean.vo.TagPageVO;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.view.bottomsheet.ShareBottomSheet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

/**
 * One object plays three roles: it is the click listener for every control, the callback for all
 * service requests, and the app bar offset listener that recolors the toolbar.
 */
public class TagActivity extends BaseActivity implements View.OnClickListener, OnRequestCompleteListener, AppBarLayout.OnOffsetChangedListener {
    @Bind(R.id.tag_header_img)
    SimpleDraweeView tagHeaderImg;
    @Bind(R.id.tag_cancel_follow_layout)
    LinearLayout tagCancelFollowLayout;
    @Bind(R.id.tag_share_tv)
    TextView tagShareTv;
    @Bind(R.id.tag_detail_toolbar)
    Toolbar toolbar;
    @Bind(R.id.tad_collapsingToolbarLayout)
    CollapsingToolbarLayout tadCollapsingToolbarLayout;
    @Bind(R.id.tag_appbar)
    AppBarLayout tagAppbar;
    @Bind(R.id.tag_recycler_view)
    UltimateRecyclerView tagRecyclerView;
    @Bind(R.id.tag_to_follow_layout)
    RelativeLayout tagToFollowLayout;
    @Bind(R.id.tagdetail_bottomsheet)
    BottomSheetLayout tagdetailBottomsheet;
    /**
     * Start position sent with the next feed request. Refresh resets it to 0, and each detail or
     * feed reply sets it to the adapter's item count.
     */
    private int offset = 0;
    /**
     * Passed as the "type" argument to ShareBottomSheet, together with the tag page data.
     */
    private static final int TAGTYPE = 4;
    private StaggerWithHeaderAdapter ultAdapter;
    private View header;
    private SimpleDraweeView tagHeaderUserImg;
    private TextView tagHeaderNickTv;
    private TextView tagHeaderArticleTv;
    private TextView tagHeaderInfo;
    private LinearLayout headerUserLayout;
    private RelativeLayout tagUserLayout;
    private LinearLayout tagHeaderArticleView;
    private RelativeLayout tagHeaderArticleLayout;
    private ImageView tagHeaderFollowBtn;
    /**
     * Null until the detail reply arrives. The owner and follow-button clicks check for this
     * before reading it.
     */
    private TagPageVO tagPageVO;
    private String tagId;
    private String tagName;
    /**
     * Given to the adapter when the adapter is built. Later changes go through the adapter's clear
     * and add methods.
     */
    private List<FeedVO> mData;
    private int topOffset = 0;
    /**
     * Records which color scheme is applied, so onOffsetChanged changes colors only when the
     * threshold is crossed, not on every scroll callback.
     */
    private boolean changeHeaderFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tag_activity);
        // Must run before anything below touches a bound field such as toolbar or tagShareTv.
        ButterKnife.bind(this);
        // The header is inflated with no parent and handed to the recycler view in initView. Its
        // children are looked up by hand because ButterKnife bound only the activity layout.
        header = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tag_detail_header_layout, null, false);
        headerUserLayout = (LinearLayout) header.findViewById(R.id.head_user_layout);
        tagUserLayout = (RelativeLayout) header.findViewById(R.id.tag_user_layout);
        tagHeaderUserImg = (SimpleDraweeView) header.findViewById(R.id.tag_header_user_img);
        tagHeaderNickTv = (TextView) header.findViewById(R.id.tag_header_nick_tv);
        tagHeaderInfo = (TextView) header.findViewById(R.id.tag_header_info);
        tagHeaderArticleTv = (TextView) header.findViewById(R.id.tag_header_article_tv);
        tagHeaderFollowBtn = (ImageView) header.findViewById(R.id.tag_header_follow_btn);
        tagHeaderArticleView = (LinearLayout) header.findViewById(R.id.tag_header_article_view);
        tagHeaderArticleLayout = (RelativeLayout) header.findViewById(R.id.tag_header_article_layout);
        // Installing the toolbar as the action bar enables the up arrow. Its click reaches
        // onOptionsItemSelected as android.R.id.home, and onOffsetChanged swaps its icon.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        tagShareTv.setOnClickListener(this);
        tagCancelFollowLayout.setOnClickListener(this);
        tagToFollowLayout.setOnClickListener(this);
        tagUserLayout.setOnClickListener(this);
        // initData sends the requests, then initView builds ultAdapter, which the detail and feed
        // reply handlers write into.
        initData();
        initView();
    }

    private void initView() {
        mData = new ArrayList<>();
        ultAdapter = new StaggerWithHeaderAdapter(this, mData);
        // Two vertical columns; items of differing height pack into the shorter column.
        tagRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        tagRecyclerView.setAdapter(ultAdapter);
        final View footer = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        // The footer is held in a final local so that the refresh listener can pass the same view
        // to reenableLoadmore.
        ultAdapter.setCustomLoadMoreView(footer);
        tagRecyclerView.enableLoadmore();
        tagRecyclerView.setNormalHeader(header);
        tagRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Each scroll to the end requests the page that starts at the current offset. The
                // reply then decides whether load more stays on.
                getData();
            }
        });
        tagRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again from the detail request rather than the feed. That reply
                // clears the adapter, refills the first page and sets offset again.
                offset = 0;
                initData();
                // An empty page may have turned load more off, so refresh turns it back on with
                // the same footer.
                tagRecyclerView.reenableLoadmore(footer);
            }
        });
        tagHeaderFollowBtn.setOnClickListener(this);
    }

    private void initData() {
        // Reading the extra with get and concatenating turns whatever type was stored into the
        // string id that every request uses.
        tagId = "" + getIntent().getExtras().get("tagId");
        try {
            // A missing name leaves tagName null. The detail reply then substitutes the tag's own
            // name and sets the title again.
            tagName = getIntent().getStringExtra("tagName");
        } catch (Exception e) {
            tagName = "";
        }
        tadCollapsingToolbarLayout.setTitle("#" + tagName + "#");
        tadCollapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        tadCollapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        // Both replies come back through OnRequestComplete, where their request ids tell them
        // apart.
        new UserService().UserTagCheck(tagId, this);
        new CommonService().GetTagDetail(tagId, this);
    }

    private void getData() {
        // The offset travels as a string: with 20 items loaded, the request asks for the page from
        // "20".
        new FeedService().GetFeedByTag("" + offset, tagId, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so scroll callbacks run only while the activity
        // is resumed. The analytics page start and end are paired the same way.
        tagAppbar.addOnOffsetChangedListener(this);
        MobclickAgent.onPageStart("TagActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TagActivity");
        MobclickAgent.onPause(this);
        tagAppbar.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @SuppressWarnings("unchecked")
    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        super.OnRequestComplete(requestID, object);
        if (object.equals("TimeOut")) {
            Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();
        } else if (object.equals("-1")) {
            Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
        } else if (requestID == CommonService.GETTAGDETAIL_ID) {
            tagPageVO = (TagPageVO) object;
            // The tag's own name is used only when the intent supplied none, so the caller's name
            // takes precedence.
            if (tagName == null || tagName.equals("")) {
                tagName = tagPageVO.getTag().getName();
                tadCollapsingToolbarLayout.setTitle("#" + tagName + "#");
            }
            // A missing or empty image leaves the header image unchanged.
            if (tagPageVO.getImage() != null && !tagPageVO.getImage().equals("")) {
                tagHeaderImg.setImageURI(Uri.parse(tagPageVO.getImage()));
            }
            if (tagPageVO.getUser() != null) {
                headerUserLayout.setVisibility(View.VISIBLE);
                tagHeaderUserImg.setImageURI(Uri.parse(tagPageVO.getUser().getImageUrl()));
                tagHeaderNickTv.setText(tagPageVO.getUser().getNickname());
                tagHeaderInfo.setText(tagPageVO.getUser().getRemark());
                // Sets the owner's icon: getIsFollow and getIsFollowed both true shows mutual,
                // getIsFollow alone shows followed, anything else shows un_follow. The header
                // button's click reads only getIsFollow.
                if (tagPageVO.getUser().getIsFollow() && tagPageVO.getUser().getIsFollowed()) {
                    tagHeaderFollowBtn.setImageResource(R.drawable.mutual);
                } else if (tagPageVO.getUser().getIsFollow() && !tagPageVO.getUser().getIsFollowed()) {
                    tagHeaderFollowBtn.setImageResource(R.drawable.followed);
                } else {
                    tagHeaderFollowBtn.setImageResource(R.drawable.un_follow);
                }
            } else {
                headerUserLayout.setVisibility(View.GONE);
            }

            // The article entry is shown and made clickable only when there is at least one topic.
            // A count of 0 leaves it as the layout defines it.
            if (tagPageVO.getTopicCount() > 0) {
                tagHeaderArticleLayout.setVisibility(View.VISIBLE);
                tagHeaderArticleTv.setText("病例报告文章 " + tagPageVO.getTopicCount());
                tagHeaderArticleView.setOnClickListener(this);
            }
            // Only the matching layout is made visible here. The tag-check and follow replies set
            // both layouts.
            if (tagPageVO.getIsFollow()) {
                tagCancelFollowLayout.setVisibility(View.VISIBLE);
            } else {
                tagToFollowLayout.setVisibility(View.VISIBLE);
            }
            // Clearing first stops a refresh from duplicating items. A first page of 10 items then
            // gives offset 10 for the next load.
            ultAdapter.clearDatas();
            ultAdapter.addDatas(tagPageVO.getFeedList());
            offset = ultAdapter.getDatas().size();
        } else if (requestID.equals(UserService.TAGCHECK)) {
            if (!object.equals("TimeOut") && !object.equals("-1")) {
                // The tag-check reply is "1" when following and "0" when not; any other value
                // changes nothing. bringToFront draws the follow layout above its siblings.
                if (object.toString().equals("1")) {
                    tagCancelFollowLayout.setVisibility(View.VISIBLE);
                    tagToFollowLayout.setVisibility(View.GONE);
                } else if (object.toString().equals("0")) {
                    tagCancelFollowLayout.setVisibility(View.GONE);
                    tagToFollowLayout.setVisibility(View.VISIBLE);
                    tagToFollowLayout.bringToFront();
                }
            }
        } else if (requestID.equals(UserService.FOLLOW)) {
            if ("-1".equals(object) || "TimeOut".equals(object)) {
                Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "已关注", Toast.LENGTH_SHORT).show();
                tagCancelFollowLayout.setVisibility(View.VISIBLE);
                tagToFollowLayout.setVisibility(View.GONE);
            }
        } else if (requestID.equals(UserService.UNFOLLOW)) {
            if ("-1".equals(object) || "TimeOut".equals(object)) {
                Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
            } else {
                tagCancelFollowLayout.setVisibility(View.GONE);
                tagToFollowLayout.setVisibility(View.VISIBLE);
            }
        } else if (requestID == FeedService.GETFEEDBYTAG_ID) {
            // Feed page reply: items are appended after the existing ones. An empty page turns
            // load more off until a refresh turns it back on.
            ultAdapter.addDatas((List<FeedVO>) object);
            List<FeedVO> list = (List<FeedVO>) object;
            if (list.size() <= 0) {
                tagRecyclerView.disableLoadmore();
            } else {
                tagRecyclerView.enableLoadmore();
            }
            // For example, 10 items plus a page of 10 sets offset to 20.
            offset = ultAdapter.getDatas().size();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                TagActivity.this.finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Also receives clicks from the bottom sheet's unfollow and cancel buttons, which are wired to
     * this listener when the sheet is built.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unfollow_tag_tv:
                // The sheet closes at once; the follow layouts switch only when the unfollow reply
                // arrives.
                new UserService().UserTagUnfollow(tagId, this);
                tagdetailBottomsheet.dismissSheet();
                break;
            case R.id.cancel_tv:
                tagdetailBottomsheet.dismissSheet();
                break;
            case R.id.tag_cancel_follow_layout:
                // A fresh sheet view is inflated on each open. The bottom sheet serves as its
                // layout parent for params, without being attached by inflate.
                View bottom = LayoutInflater.from(getApplicationContext()).inflate(R.layout.flip_bottom_layout, tagdetailBottomsheet, false);
                TextView unfollowTv = (TextView) bottom.findViewById(R.id.unfollow_tag_tv);
                TextView cancelTv = (TextView) bottom.findViewById(R.id.cancel_tv);
                unfollowTv.setOnClickListener(this);
                cancelTv.setOnClickListener(this);
                tagdetailBottomsheet.showWithSheetView(bottom);
                break;
            case R.id.tag_share_tv:
                // PG wraps the page data as a Parcelable so that it can travel in the fragment
                // arguments.
                ShareBottomSheet shareBottomSheet = new ShareBottomSheet();
                Bundle bundle = new Bundle();
                bundle.putParcelable("tagpagevo", PG.convertParcelable(tagPageVO));
                bundle.putInt("type", TAGTYPE);
                shareBottomSheet.setArguments(bundle);
                shareBottomSheet.show(getSupportFragmentManager(), shareBottomSheet.getTag());
                break;
            case R.id.tag_to_follow_layout:
                // The layouts switch when the reply arrives. The analytics event is recorded on
                // the click, whatever the outcome.
                new UserService().UserTagFollow(tagId, this);

                //友盟统计
                MobclickAgent.onEvent(TagActivity.this, "feedFollowTag");
                break;
            case R.id.tag_header_follow_btn:
                // Does nothing until the detail reply has supplied an owner.
                if (tagPageVO != null && tagPageVO.getUser() != null) {
                    // Unfollowing asks for confirmation; following does not. Both paths change the
                    // icon and the cached flag at once, without waiting for the reply, so the next
                    // tap reads the new state.
                    if (tagPageVO.getUser().getIsFollow()) {
                        new AlertDialog.Builder(this).setTitle("提醒")
                                .setMessage("停止关注   " + tagPageVO.getUser().getNickname() + "？")
                                .setPositiveButton("停止关注",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface arg0, int arg1) {
                                                new UserService().UserUnFollow(tagPageVO.getUser().getUuid(), TagActivity.this);
                                                tagHeaderFollowBtn.setImageResource(R.drawable.un_follow);
                                                tagPageVO.getUser().setFollow(false);
                                            }
                                        })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface arg0, int arg1) {
                                                arg0.cancel();
                                            }
                                        }).show();
                    } else {
                        new UserService().UserFollow(tagPageVO.getUser().getUuid(), this);
                        tagHeaderFollowBtn.setImageResource(R.drawable.followed);
                        tagPageVO.getUser().setFollow(true);
                    }
                }
                break;
            case R.id.tag_header_article_view:
                // Passes both the tag name and its id on to the article list.
                Intent intent = new Intent(TagActivity.this, ArticleListActivity.class);
                intent.putExtra("tagName", tagName);
                intent.putExtra("tagId", tagId);
                startActivity(intent);
                break;
            case R.id.tag_user_layout:
                // Opens the owner's profile by uuid, once the detail reply has supplied an owner.
                if (tagPageVO != null && tagPageVO.getUser() != null) {
                    Intent i = new Intent(TagActivity.this, ProfileActivity.class);
                    i.putExtra("userUUID", tagPageVO.getUser().getUuid());
                    startActivity(i);
                    MobclickAgent.onEvent(TagActivity.this, "viewUserProfile");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 with the app bar fully expanded and becomes negative as it
        // collapses, so topOffset falls from 256 density-scaled pixels as the page scrolls up.
        topOffset = (int) (256 * MedimageApplication.mDensity + verticalOffset);
        //标题栏（toolbar）和tab在AppBarLayout可视区域的底部的时候变换颜色
        if (topOffset > (56 * MedimageApplication.mDensity * 2) + MedimageApplication.getInstance().getStatusBarHeight()) {
            // The flag keeps this branch from reapplying the same colors and icon on every scroll
            // callback while above the threshold.
            if (!changeHeaderFlag) {
                tagShareTv.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                ActionBar actionBar = getSupportActionBar();
                if (null != actionBar) {
                    actionBar.setHomeAsUpIndicator(R.mipmap.arrow_white);
                }
                changeHeaderFlag = true;
            }
        } else {
            if (changeHeaderFlag) {
                tagShareTv.setTextColor(getApplicationContext().getResources().getColor(R.color.color7d838e));
                ActionBar actionBar = getSupportActionBar();
                if (null != actionBar) {
                    actionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
                }
                changeHeaderFlag = false;
            }
        }
    }
}
