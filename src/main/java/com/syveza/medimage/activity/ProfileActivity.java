/*
 * Shows a user's profile screen: header details, follow and fan counts, a paged feed of that
 * user's posts, and actions to follow, chat, view the avatar and block. The launching Intent gives
 * a uuid, a nickname or both, and the activity asks UserService for the profile and CommonService
 * for feed pages, passing itself as the listener. Replies come back through OnRequestComplete and
 * are told apart by request ID. Profile replies go to upDateView, which stores userProfile and
 * userUUID. Feed replies are parsed with Gson and appended to ProfileAdapter, with mOffset
 * counting the loaded items. MoreActionsPop reads and updates the same userProfile when blocking
 * or unblocking.
 */
package com.syveza.medimage.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.ProfileAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.FeedCustomVO;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.bean.vo.MedTestVO;
import com.syveza.medimage.bean.vo.SubjectFeedVO;
import com.syveza.medimage.bean.vo.TopicVO;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.Dp2PxUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends BaseFragmentActivity implements View.OnClickListener, OnRequestCompleteListener, BaseQuickAdapter.RequestLoadMoreListener{
    /**
     * Starts as the Intent's "userUUID" extra and is then replaced by the uuid of each loaded
     * profile. Every feed, follow, chat and block request sends this value.
     */
    private String userUUID; // 获取的用户id
    private RecyclerView profileRecycleView;
    private ProfileAdapter mProfileAdapter;
    private SwipeRefreshLayout profileRefreshLayout;
    private LinearLayout emptyLayout; // 空布局
    /**
     * Set up in initPaint with bitmap filtering. maskPaint below is set up the same way, as a
     * black fill.
     */
    private Paint paint; // 位图过滤的paint
    private Paint maskPaint;
    private RelativeLayout moreBtn;

    private LinearLayout fansLayout; //粉丝布局
    private LinearLayout majorLayout; // 专业布局
    private LinearLayout followLayout; // 关注布局

    private TextView followCountTv; // 关注个数
    private TextView fansCountTv; // 粉丝个数
    private LinearLayout actionLayout; // 底部功能布局
    private TextView nickNameTv; // 昵称
    private ImageView identifyImg; // 认证图片
    private SimpleDraweeView headImg; // 头像
    private TextView personMajorTv; // 专业第一行
    private TextView personMajorExtraTv; // 专业第二行
    private Button followImg; //"关注"按钮
    private Button chatImg; //"聊天"按钮

    /**
     * Stays null until the first profile reply arrives. The click handlers check it before use,
     * and follow and block replies change its flags in place.
     */
    private UserProfile userProfile = null; // 用户信息
    /**
     * Number of feed items already in the adapter, sent as the page offset. When it is 0, the next
     * feed reply replaces the list instead of adding to it.
     */
    private int mOffset;

    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // The views must exist before initData runs, because initData may hide moreBtn and starts
        // requests whose replies write into these views.
        initPaint();
        initView();
        initData();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        // mask
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(Color.BLACK);
        // Alpha 125 out of 255 makes the black fill a little under half opaque.
        maskPaint.setAlpha(125);
    }

    private void initView()
    {
        profileRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.profile_refreshLayout);
        profileRecycleView = (RecyclerView) findViewById(R.id.profile_recyclerview);
        emptyLayout = (LinearLayout) findViewById(R.id.profile_empty_layout);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.profile_center_back);
        backLayout.setOnClickListener(this);
        moreBtn = (RelativeLayout) findViewById(R.id.profile_top_morebtn);
        moreBtn.setOnClickListener(this);
        fansLayout = (LinearLayout) findViewById(R.id.profile_fans_ll);
        majorLayout = (LinearLayout) findViewById(R.id.profile_job_ll);
        followLayout = (LinearLayout) findViewById(R.id.profile_follow_ll);
        followCountTv = (TextView) findViewById(R.id.profile_follow_count);
        fansCountTv = (TextView) findViewById(R.id.profile_fans_count);
        actionLayout = (LinearLayout) findViewById(R.id.profile_action_layout);
        nickNameTv = (TextView) findViewById(R.id.profile_center_nickname_tv);
        identifyImg = (ImageView) findViewById(R.id.profile_center_identify_img);
        headImg = (SimpleDraweeView) findViewById(R.id.profile_center_header);
        headImg.bringToFront();
        headImg.setOnClickListener(this);
        personMajorTv = (TextView) findViewById(R.id.profile_major_tv);
        personMajorExtraTv = (TextView) findViewById(R.id.profile_major_tv_two);
        followImg = (Button) findViewById(R.id.img_other_follow);
        chatImg = (Button) findViewById(R.id.img_other_chat);

        fansLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        followImg.setOnClickListener(this);
        chatImg.setOnClickListener(this);

        // Pull-to-refresh reloads the header and restarts paging. mOffset is reset before
        // getProfileData so that the request asks for offset "0" and the reply clears the old
        // list.
        profileRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new UserService().UserGetProfile(userUUID, ProfileActivity.this);
                mOffset = 0;
                getProfileData();
                mProfileAdapter.openLoadMore(1, true);
            }
        });

        profileRecycleView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list. Feed pages are added later in OnRequestComplete.
        mProfileAdapter = new ProfileAdapter(new ArrayList<FeedCustomVO>());
        mProfileAdapter.openLoadAnimation();
        View footer = LayoutInflater.from(getApplicationContext()).inflate(R.layout.load_more, null);
        mProfileAdapter.setLoadingView(footer);
        profileRecycleView.setAdapter(mProfileAdapter);
        mProfileAdapter.setOnLoadMoreListener(this);
        mProfileAdapter.openLoadMore(1, true);
        //加载动画颜色
        profileRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void initData()
    {
        Intent intent = getIntent();
        userUUID = intent.getStringExtra("userUUID");
        nickName = intent.getStringExtra("nickname");
        // On the viewer's own profile there is no block menu.
        if (MedimageApplication.getInstance().getUuid().equals(userUUID)) {
            moreBtn.setVisibility(View.GONE);
        }
        // Both lookups can run if both extras are present. The nickname path only fetches the feed
        // after its reply supplies a uuid, in the GETPROFILE_ID branch.
        if (!TextUtils.isEmpty(userUUID)) {
            new UserService().UserGetProfile(userUUID, this);
            getProfileData();
        }
        if (!TextUtils.isEmpty(nickName)) {
            new UserService().GetProfile(nickName, this);
        }
    }

    /**
     * Requests one feed page for userUUID, starting at mOffset. The reply arrives under
     * CommonService.COMMON_PROFILE_ID.
     */
    private void getProfileData() {
        new CommonService().getProfile(userUUID, String.valueOf(mOffset), this);
    }

    /**
     * Fills the header from a profile reply and stores it as userProfile. It also switches
     * userUUID to the profile's uuid, so later requests target the user actually loaded even when
     * the screen was opened by nickname.
     */
    private void upDateView(UserProfile userProfile)
    {
        this.userProfile = userProfile;
        userUUID = userProfile.getUuid();
        // The follow and chat bar is hidden when the profile belongs to the signed-in user.
        if (userUUID.equals(MedimageApplication.getInstance().getUuid())) {
            actionLayout.setVisibility(View.GONE);
        } else {
            actionLayout.setVisibility(View.VISIBLE);
        }
        nickNameTv.setText(userProfile.getNickname());
        fansCountTv.setText("" + userProfile.getFunsCount());
        followCountTv.setText("" + userProfile.getFollowCount());

        headImg.setImageURI(Uri.parse(userProfile.getImageUrl()));
        if (! TextUtils.isEmpty(userProfile.getRemark())) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Available width is the screen width minus the pixel value Dp2PxUtil.dip2px gives for
            // 100.
            int width = wm.getDefaultDisplay().getWidth() - Dp2PxUtil.dip2px(this, 100.0F);
            String remark = userProfile.getRemark();
            String restText = null;
            String firstText = null;
            // A remark at least as wide as the available width is split at spaces. The first word
            // goes on the first line and the remaining words, each followed by a space, go on the
            // second. For example, "Cardiology Department Head" becomes "Cardiology" and
            // "Department Head ".
            if (strWidth(remark) >= width) {     //判断字符的宽度是否超过可用宽度；
                String[] words = remark.split(" ");    //以空格为分割点；
                for (int i = 0; i < words.length; i++) {
                    if (i == 0)
                        firstText += words[i];
                    else if(i != words.length) {
                        restText += words[i] + " ";
                    }
                    else {
                        restText += words[i];
                    }
                }
                // firstText and restText start as null, and Java string concatenation onto null
                // writes "null" first. replace("null", "") strips that prefix.
                personMajorTv.setText(firstText.replace("null", ""));
                personMajorExtraTv.setVisibility(View.VISIBLE);
                personMajorExtraTv.setText(restText.replace("null", ""));
            } else {
                this.personMajorTv.setText(userProfile.getRemark());
                this.personMajorExtraTv.setVisibility(View.GONE);
            }

        } else {
            // With no remark, the whole major row is hidden.
            majorLayout.setVisibility(View.GONE);
        }
        // Any authentication value other than 0 shows a badge. Roles 1 and 5 get the doctor image,
        // roles 2 to 4 the student image and role 6 the nurse image. Other roles keep the badge
        // visible without setting an image here.
        if (!userProfile.getAnthenticate().equals((byte) 0)) {
            identifyImg.setVisibility(View.VISIBLE);
            if (userProfile.getRole() == 1 || userProfile.getRole() == 5) {
                identifyImg.setImageResource(R.drawable.profile_nav_doctor);
            } else if (userProfile.getRole() == 2 || userProfile.getRole() == 3 || userProfile.getRole() == 4) {
                identifyImg.setImageResource(R.drawable.profile_nav_student);
            } else if (userProfile.getRole() == 6) {
                identifyImg.setImageResource(R.drawable.profile_nav_nurse);
            }
        } else {
            identifyImg.setVisibility(View.GONE);
        }

        // isFollow：关注 isFollowed：粉丝
        if (userProfile.getIsFollow() && userProfile.getIsFollowed()) {
            followImg.setText("已关注");
        } else if (userProfile.getIsFollow() && !userProfile.getIsFollowed()) {
            followImg.setText("已关注");
        } else {
            followImg.setText("关注");
        }
    }

    // 获取文字宽度
    private int strWidth(String str)
    {
        // Measures the string at a 14sp text size converted to pixels through scaledDensity. With
        // scaledDensity 3.0, the size is 42px. The result is truncated to int.
        TextPaint newPaint = new TextPaint();
        float textSize =14* this.getResources().getDisplayMetrics().scaledDensity;
        newPaint.setTextSize(textSize);//设置字体大小；
        float newPaintWidth =newPaint.measureText(str);
        return (int)newPaintWidth;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_center_back:
                finish();
                break;

            case R.id.profile_top_morebtn:
                // The popup's constructor reads userProfile, so it cannot be built before the
                // first profile reply.
                if (userProfile == null) {
                    break;
                }
                MoreActionsPop moreActionsPop = new MoreActionsPop();
                // The popup is anchored to sticky_scroll at the bottom centre, offset 10 pixels on
                // the y axis.
                moreActionsPop.showAtLocation((View) findViewById(R.id.sticky_scroll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 10);
                break;

            case R.id.profile_follow_ll:
                // Both count rows open FansActivity for userUUID. The "from" extra ("follow" or
                // "fans") chooses which list is shown.
                Intent it3 =new Intent(ProfileActivity.this,FansActivity.class);
                it3.putExtra("uuid",userUUID);
                it3.putExtra("from","follow");
                startActivity(it3);
                break;

            case R.id.profile_fans_ll:
                Intent it2 =new Intent(ProfileActivity.this,FansActivity.class);
                it2.putExtra("uuid",userUUID);
                it2.putExtra("from","fans");
                startActivity(it2);
                break;

            case R.id.img_other_follow:
                if (userProfile == null) {
                    break;
                }
                // When the viewer is not following, a follow request is sent at once and recorded
                // as an analytics event. When already following, unfollowing needs confirmation in
                // a dialog first. Both replies are handled in OnRequestComplete.
                if (! userProfile.getIsFollow()) {
                    new UserService().UserFollow(userUUID, this);
                    MobclickAgent.onEvent(ProfileActivity.this, "followInProfile");
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("提醒")
                            .setMessage("停止关注   " + userProfile.getNickname() + "？")
                            .setPositiveButton("停止关注", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new UserService().UserUnFollow(userUUID,ProfileActivity.this);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                }
                break;
            case R.id.img_other_chat:
                if (userProfile == null) {
                    break;
                }
                // Chat is refused with a notice if this user has blocked the viewer, or if the
                // viewer has blocked this user. Otherwise ChatActivity opens with the user's id,
                // nickname and avatar URL.
                if(userProfile.getIsBlacked())
                {
                    //提示已被对方加入黑名单
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                    builder.setTitle("温馨提示").setMessage("由于对方设置，您无法向TA发私信")
                            .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                    break;
                }else if(userProfile.getIsBlacklist()){
                    //提示已将对方加入黑名单
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                    builder.setTitle("温馨提示").setMessage("您已屏蔽对方，请先取消屏蔽")
                            .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                    break;
                }else{
                    Intent it1 = new Intent(ProfileActivity.this, ChatActivity.class);
                    it1.putExtra("userId", userUUID);
                    it1.putExtra("nickname", userProfile.getNickname());
                    it1.putExtra("avatar", userProfile.getImageUrl());
                    startActivity(it1);
                    MobclickAgent.onEvent(ProfileActivity.this, "imInProfile");
                }
                break;
            case R.id.profile_center_header:
                if (userProfile == null) {
                    break;
                }
                // The "show" extra is true only when the avatar is the viewer's own.
                Intent intent = new Intent(ProfileActivity.this, ShowAvatarActivity.class);
                intent.putExtra("avatar", userProfile.getImageUrl());
                if (MedimageApplication.getInstance().getUuid().equals(userUUID)) {
                    intent.putExtra("show", true);
                } else {
                    intent.putExtra("show", false);
                }
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestId, Object response) {
        // A null reply, "-1" or "TimeOut" counts as a failed connection. Such replies only show
        // the failure toast and change no state.
        if (response != null && !"-1".equals(response) && !"TimeOut".equals(response)) {
            if (requestId == UserService.PROFILE) {
                UserProfile userProfile = (UserProfile) response;
                upDateView(userProfile);
            } else if (requestId == CommonService.COMMON_PROFILE_ID) {
                // A reply with offset 0 (first load or refresh) empties the adapter first, so the
                // new page replaces the old list.
                if (mOffset == 0) {
                    mProfileAdapter.setNewData(new ArrayList<FeedCustomVO>());
                }
                List<FeedCustomVO> customVOList = new ArrayList<>();
                Gson gson = new Gson();
                try {
                    // On a parse exception the list stays empty, and the code below then treats
                    // the page as having no items.
                    Type listType = new TypeToken<List<FeedCustomVO>>() {
                    }.getType();
                    customVOList = gson.fromJson(response.toString(), listType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The first pass leaves each item's object in Gson's generic form. Each object is
                // written back to JSON and read again as the class chosen by its type: 0 FeedVO,
                // 18 TopicVO, 19 MedTestVO, 20 SubjectFeedVO. Other types keep the first-pass
                // object.
                for (FeedCustomVO feedCustomVO : customVOList) {
                    switch (feedCustomVO.getType()) {
                        case 0:
                            FeedVO feedVO = gson.fromJson(gson.toJson(feedCustomVO.getObject()), FeedVO.class);
                            feedCustomVO.setObject(feedVO);
                            break;
                        case 18:
                            TopicVO topicVO = gson.fromJson(gson.toJson(feedCustomVO.getObject()), TopicVO.class);
                            feedCustomVO.setObject(topicVO);
                            break;
                        case 19:
                            MedTestVO medTestVO = gson.fromJson(gson.toJson(feedCustomVO.getObject()), MedTestVO.class);
                            feedCustomVO.setObject(medTestVO);
                            break;
                        case 20:
                            SubjectFeedVO subjectFeedVO = gson.fromJson(gson.toJson(feedCustomVO.getObject()), SubjectFeedVO.class);
                            feedCustomVO.setObject(subjectFeedVO);
                            break;
                        default:
                            break;
                    }
                }

                mProfileAdapter.addData(customVOList);
                profileRefreshLayout.setRefreshing(false);
                // The next page offset is the total item count. For example, a first page of 10
                // items sets mOffset to 10, and the next load-more request sends "10".
                mOffset = mProfileAdapter.getData().size();
                // With no items at all, the empty layout replaces the list and load-more is turned
                // off. A page that adds items keeps load-more on, and an empty later page turns it
                // off.
                if (mOffset == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    profileRefreshLayout.setVisibility(View.GONE);
                    mProfileAdapter.notifyDataChangedAfterLoadMore(false);
                } else if (customVOList != null && !customVOList.isEmpty()) {
                    mProfileAdapter.notifyDataChangedAfterLoadMore(true);
                } else {
                    mProfileAdapter.notifyDataChangedAfterLoadMore(false);
                }
            } else if (requestId == UserService.GETPROFILE_ID) {
                // Reply to the nickname lookup. Its uuid becomes userUUID, and only then can the
                // first feed page be requested.
                UserProfile userProfile = (UserProfile) response;
                upDateView(userProfile);
                userUUID = userProfile.getUuid();
                getProfileData();
            } else if (requestId.equals(UserService.FOLLOW)) {
                // Both branches do the same thing: mark the profile as followed and switch the
                // button to the pressed colour and the followed label.
                if (userProfile.getIsFollowed()) { // 对方已关注
                    Toast.makeText(this, "已关注", Toast.LENGTH_SHORT).show();
                    userProfile.setFollow(true);
                    followImg.setBackgroundResource(R.color.follow_pressed);
                    followImg.setText("已关注");
                } else {
                    Toast.makeText(this, "已关注", Toast.LENGTH_SHORT).show();
                    userProfile.setFollow(true);
                    followImg.setBackgroundResource(R.color.follow_pressed);
                    followImg.setText("已关注");
                }
            } else if (requestId.equals(UserService.UNFOLLOW)) {
                // Undoes the follow state: normal colour, plain follow label, and isFollow
                // cleared, so the next tap sends a follow request again.
                Toast.makeText(this, "已取消关注", Toast.LENGTH_SHORT).show();
                followImg.setBackgroundResource(R.color.follow_normal);
                followImg.setText("关注");
                userProfile.setFollow(false);
            }
        } else {
            Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onLoadMoreRequested() {
        // No page is requested while mOffset is 0, which covers the time before the first page
        // arrives and a user with no feed items. Pages at offset 0 come only from initData,
        // refresh and the nickname reply.
        if (mOffset != 0) {
            getProfileData();
        }
    }

    // 更多操作弹窗（屏蔽/取消屏蔽）
    private class MoreActionsPop extends PopupWindow implements View.OnClickListener,OnRequestCompleteListener {

        /**
         * Its text decides the action: the unblock label sends an unblock request, and any other
         * text sends a block request. Replies update the label, so repeated taps alternate.
         */
        private TextView btn_action;
        /**
         * This is a field initializer, so the layout is inflated before the constructor body looks
         * up its buttons.
         */
        private View mMenuView = ((LayoutInflater) getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.detail_popwindow, null);

        public MoreActionsPop(){
            btn_action = (TextView) mMenuView.findViewById(R.id.btn_pop_action);
            TextView btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_pop_cancel);
            // The first label comes from userProfile's blacklist flag, which the caller guarantees
            // is non-null.
            if(userProfile.getIsBlacklist()) {
                btn_action.setText("取消屏蔽");
            }else{
                btn_action.setText("屏蔽");
            }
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
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.btn_pop_action:
                    if(btn_action.getText().toString().equals("取消屏蔽")){
                        // The popup passes itself as the listener, so block and unblock replies
                        // reach its own OnRequestComplete and not the activity's.
                        new UserService().UserDeleteBlackList(userUUID,this);
                    }else{
                        new UserService().UserAddBlackList(userUUID,this);
                    }
                    break;
                case R.id.btn_pop_cancel:
                    // Cancel only closes the popup. The block action leaves it open, so its label
                    // can show the new state.
                    this.dismiss();
                    break;
            }

        }

        @Override
        public void OnRequestComplete(RequestID requestId, Object response) {
            if(requestId.equals(UserService.ADDBLACKLIST)){
                // "1" means success, "0" means refused, and "-1" or "TimeOut" means no connection.
                // Any other reply is ignored. The popup label and userProfile's block flag change.
                if("-1".equals(response) || "TimeOut".equals(response)){
                    Toast.makeText(ProfileActivity.this,"连接失败",Toast.LENGTH_SHORT).show();
                }else if(response.equals("1")){
                    btn_action.setText("取消屏蔽");
                    userProfile.setBlacklist(true);
                }else if(response.equals("0")){
                    Toast.makeText(ProfileActivity.this,"屏蔽失败",Toast.LENGTH_SHORT).show();
                }
            }else if(requestId.equals(UserService.DELETEBLASKLIST)){
                // Same handling as the block reply: on success "1", the label and flag are set
                // back so the next tap blocks again.
                if("-1".equals(response) || "TimeOut".equals(response)){
                    Toast.makeText(ProfileActivity.this,"连接失败",Toast.LENGTH_SHORT).show();
                }else if(response.equals("1")){
                    btn_action.setText("屏蔽");
                    userProfile.setBlacklist(false);
                }else if(response.equals("0")){
                    Toast.makeText(ProfileActivity.this,"取消屏蔽失败",Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

}
