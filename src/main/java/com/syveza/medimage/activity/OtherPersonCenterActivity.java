/*
 * Shows another user's profile page, identified by the "userUUID" intent extra, and lets the
 * viewer follow, unfollow, message or block that user. onCreate builds the views and then starts
 * an asynchronous profile request; OnRequestComplete receives the result and upDateView fills the
 * header and builds a four-page ViewPager of pictures, follows, fans and tags. The loaded
 * UserProfile is shared by the click handlers, the popup and the pager adapter, and each of them
 * waits for it to be non-null before using it. A PersonCenterEvent from EventBus triggers a
 * one-time resize of the sticky header.
 */
package com.syveza.medimage.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.event.PersonCenterEvent;
import com.syveza.medimage.fragment.PersonCenterUsersFragment;
import com.syveza.medimage.fragment.PersonPubFeedFragment;
import com.syveza.medimage.fragment.PersonTagsFragment;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.view.StickyNavLayout;
import com.syveza.medimage.view.indicator.PersonCenterTabView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class OtherPersonCenterActivity extends BaseFragmentActivity implements View.OnClickListener, OnRequestCompleteListener {
    private SimpleDraweeView headImg;
    private TextView nickNameTv;
    private TextView topnickNameTv;
    private ImageView identifyImg;
    private TextView instructionTv;
    private ImageView chatImg;
    private ImageView followImg;
    private TextView personMajorTv;
    /**
     * Default tab labels; upDateView sets this to null and passes the adapter its own
     * count-prefixed labels instead.
     */
    private String[] titles = {"图片", "关注", "粉丝", "标签"};

    private StickyNavLayout stickyNavLayout;
    private LinearLayout topHeaderLayout;

    private PersonCenterTabView personCenterTabView;

    private Fragment feedPublishedFragment;
    private Fragment followFragment;
    private Fragment fansFragment;
    private Fragment tagFragment;

    private TextView titleNameTv;

    /**
     * Subtracted from the instruction view's layout height in changeSize; it stays 0 here, so the
     * full layout height is added.
     */
    private int beforeHeight = 0;
    /**
     * Makes changeSize run only for the first PersonCenterEvent with message 1.
     */
    private boolean firstScroll = true;

    /**
     * Null until the PROFILE request succeeds, so the more, follow and chat clicks check it first.
     */
    private UserProfile userProfile = null;

    private String userUUID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_person_center);
        // Registers before the request starts so that events posted while the page loads are not
        // missed; onDestroy undoes this.
        EventBus.getDefault().register(this);

        // Views must be looked up before initData, because the request's callback writes into
        // them.
        initView();

        initData();

        CardView shadowCardView = (CardView) findViewById(R.id.other_person_center_top);
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            // Before Lollipop the bottom shadow gets padding of 1.5 dp; for example, a density of
            // 2.0 gives (int) 3.0 = 3 px.
            shadowCardView.setShadowPadding(0,0,0,(int)(1.5* MedimageApplication.mDensity));
        }
    }

    private void initView() {
        CardView view = (CardView) findViewById(R.id.other_person_center_top);

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.other_person_center_back);
        backLayout.setOnClickListener(this);

        RelativeLayout moreBtn = (RelativeLayout) findViewById(R.id.other_person_top_morebtn);
        moreBtn.setOnClickListener(this);

        titleNameTv = (TextView) findViewById(R.id.other_person_title_tv);
        topnickNameTv = (TextView) findViewById(R.id.other_person_title_tv1);

        topHeaderLayout = (LinearLayout) findViewById(R.id.other_person_header_layout);
        stickyNavLayout = (StickyNavLayout) findViewById(R.id.sticky_scroll);

        personCenterTabView = (PersonCenterTabView) findViewById(R.id.other_person_tabview);
        nickNameTv = (TextView) findViewById(R.id.other_person_center_nickname_tv);
        identifyImg = (ImageView) findViewById(R.id.other_person_center_identify_img);
        headImg = (SimpleDraweeView) findViewById(R.id.other_person_center_header);
        // Raises the avatar above its siblings so that it can overlap the header card.
        headImg.bringToFront();
        personMajorTv = (TextView) findViewById(R.id.other_person_major_tv);
        instructionTv = (TextView) findViewById(R.id.other_person_instruction);

        followImg = (ImageView) findViewById(R.id.img_other_follow);
        chatImg = (ImageView) findViewById(R.id.img_other_chat);

        followImg.setOnClickListener(this);
        chatImg.setOnClickListener(this);
    }

    /**
     * Runs on the PROFILE response and stores the profile for every later click and adapter call.
     * Calling it again builds a new adapter, but that adapter reuses the fragments cached in the
     * activity fields.
     */
    private void upDateView(UserProfile userProfile) {
        this.userProfile = userProfile;

        nickNameTv.setText(userProfile.getNickname());
        topnickNameTv.setText(userProfile.getNickname());

        headImg.setImageURI(Uri.parse(userProfile.getImageUrl()));

        // The major line is only made visible when a non-empty remark exists, and nothing here
        // hides it again.
        if ((userProfile.getRemark() != null) && !userProfile.getRemark().equals("")) {
            personMajorTv.setText(userProfile.getRemark());
            personMajorTv.setVisibility(View.VISIBLE);
        }

        // Any authentication value other than byte 0 shows the badge; roles 1 and 5 get the doctor
        // icon and roles 2 to 4 the student icon, while any other role keeps the image from the
        // layout.
        if (!userProfile.getAnthenticate().equals((byte) 0)) {
            identifyImg.setVisibility(View.VISIBLE);

            if (userProfile.getRole() == 1 || userProfile.getRole() == 5) {
                identifyImg.setImageResource(R.mipmap.verify_doctor_icon);
            } else if (userProfile.getRole() == 2 || userProfile.getRole() == 3 || userProfile.getRole() == 4) {
                identifyImg.setImageResource(R.mipmap.verify_student_icon);
            }
        } else {
            identifyImg.setVisibility(View.GONE);
        }

        // An empty or null signature falls back to a fixed placeholder text.
        if (userProfile.getSign() != null && !userProfile.getSign().equals(""))
            instructionTv.setText(userProfile.getSign());
        else
            instructionTv.setText("暂无简介");

        // set follow button image
        if (userProfile.getIsFollow() && userProfile.getIsFollowed()) {
            // Both flags true means a mutual follow; following without being followed back shows
            // "followed"; every other combination, including only being followed, shows
            // "un_follow".
            followImg.setBackgroundResource(R.mipmap.mutual);
        } else if (userProfile.getIsFollow() && !userProfile.getIsFollowed()) {
            followImg.setBackgroundResource(R.mipmap.followed);
        } else {
            followImg.setBackgroundResource(R.mipmap.un_follow);
        }
        titles = null;
        // Each label is the count, a comma and the name, for example a picture count of 12 gives
        // "12,图片"; the order must match the positions in MyAdapter.getItem.
        String[] newTitleString = {userProfile.getPublishPictureCount() + ",图片", userProfile.getFollowCount() + ",关注", userProfile.getFunsCount() + ",粉丝", userProfile.getTagCount() + ",标签"};

        ViewPager mViewPager = (ViewPager) findViewById(R.id.other_person_center_viewpager);
        MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager(), newTitleString);
        mViewPager.setAdapter(myAdapter);
        personCenterTabView.setViewPager(mViewPager);
        personCenterTabView.notifyDataSetChanged(true);
        mViewPager.setCurrentItem(0);
        // With four pages, a limit of 3 on each side keeps every page alive from any position, so
        // switching tabs does not recreate the lists.
        mViewPager.setOffscreenPageLimit(3);
        // The avatar only becomes clickable once a profile exists, which is why its case in
        // onClick can read userProfile without a null check.
        headImg.setOnClickListener(this);
    }

    /**
     * Resizes the collapsible top area to the header's height plus the growth of the instruction
     * view's layout height since beforeHeight; for example, a header of 400 px, a layout height of
     * 60 and beforeHeight 0 give topSizeChange(460).
     */
    public void changeSize() {
        Log.e("aftopHeaderLayout", "aftopHeaderLayout--->" + instructionTv.getLayoutParams().height);
        stickyNavLayout.topSizeChange(topHeaderLayout.getHeight() + (instructionTv.getLayoutParams().height - beforeHeight));
        Log.e("aftopHeaderLayout1", "aftopHeaderLayout1--->" + topHeaderLayout.getHeight());
    }

    private void initData() {
        userUUID = getIntent().getStringExtra("userUUID");
        // The response arrives in OnRequestComplete under UserService.PROFILE, with this activity
        // as the listener.
        new UserService().UserGetProfile(userUUID, this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.other_person_center_back:
                finish();
                break;
            case R.id.other_person_center_header:
                Intent intent = new Intent(this, ShowAvatarActivity.class);
                intent.putExtra("avatar", userProfile.getImageUrl());
                // The "show" extra is false because the viewer is looking at someone else's
                // avatar.
                intent.putExtra("show", false);
                startActivity(intent);
                break;
            case R.id.other_person_top_morebtn:
                if (userProfile == null) break;
                MoreActionsPop moreActionsPop = new MoreActionsPop(this, userUUID);
                // The popup is anchored to the bottom centre of the sticky layout, 10 px up from
                // the bottom edge.
                moreActionsPop.showAtLocation((View) findViewById(R.id.sticky_scroll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 10);
                break;
            case R.id.img_other_follow:
                if (userProfile == null) break;
                // Following happens at once; unfollowing needs confirmation in a dialog, and both
                // results update the icon in OnRequestComplete.
                if (!userProfile.getIsFollow()) {
                    new UserService().UserFollow(userUUID, this);
                    MobclickAgent.onEvent(this,"followInProfile");
                } else {

                    new AlertDialog.Builder(OtherPersonCenterActivity.this)
                            .setTitle("提醒")
                            .setMessage("停止关注   " + userProfile.getNickname() + "？")
                            .setPositiveButton("停止关注", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    new UserService().UserUnFollow(userUUID, OtherPersonCenterActivity.this);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.cancel();
                                }
                            }).show();
                }
                break;
            case R.id.img_other_chat:
                if (userProfile == null) break;
                // Being blocked by the other user is checked before the viewer's own block, so
                // when both hold only the first dialog appears.
                if(userProfile.getIsBlacked()){
                    new AlertDialog.Builder(this)
                            .setTitle("温馨提示")
                            .setMessage("由于对方设置，您无法向TA发私信")
                            .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.cancel();
                                }
                            }).show();
                    break;
                }
                if(userProfile.getIsBlacklist()){
                    new AlertDialog.Builder(this)
                            .setTitle("温馨提示")
                            .setMessage("您已屏蔽对方，请先取消屏蔽")
                            .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.cancel();
                                }
                            }).show();
                    break;
                }
                // The chat screen receives the user id, nickname and avatar URL through intent
                // extras.
                Intent chatPrivate = new Intent(this, ChatActivity.class);
                chatPrivate.putExtra("userId", userUUID);
                chatPrivate.putExtra("nickname", userProfile.getNickname());
                chatPrivate.putExtra("avatar", userProfile.getImageUrl());
                startActivity(chatPrivate);
                MobclickAgent.onEvent(this,"imInProfile");
                break;
        }
    }

    /**
     * EventBus delivers this on the main thread because of the method name; only message 1 is
     * handled, and firstScroll makes it take effect once per activity.
     */
    public void onEventMainThread(PersonCenterEvent event) {
        if (event.getMsg() == 1) {
            if (firstScroll) {
                firstScroll = false;
                changeSize();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears any pending title messages so that they cannot run against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Switches the top title between the user's nickname (what 1) and a generic "TA的主页" (what 2);
     * what 1 reads userProfile, so it needs the profile to be loaded.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    titleNameTv.setText(userProfile.getNickname());
                    break;
                case 2:
                    titleNameTv.setText("TA的主页");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // A null result, "-1" or "TimeOut" means a network failure, and the method returns before
        // any request-specific handling.
        if (object == null || object == "-1" || object == "TimeOut") {
            Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The profile response carries the UserProfile object itself; the follow and unfollow
        // responses are only success signals, so the cached profile is updated locally.
        if (requestID == UserService.PROFILE) {
            UserProfile userProfile = (UserProfile) object;
            upDateView(userProfile);
        } else if (requestID.equals(UserService.FOLLOW)) {
            // The toast is the same either way; only the icon depends on whether the other user
            // already follows back, which makes the follow mutual.
            if (userProfile.getIsFollowed()) {
                Toast.makeText(this, "已关注", Toast.LENGTH_SHORT).show();
                userProfile.setFollow(true);
                followImg.setBackgroundResource(R.mipmap.mutual);
            } else {
                Toast.makeText(this, "已关注", Toast.LENGTH_SHORT).show();
                userProfile.setFollow(true);
                followImg.setBackgroundResource(R.mipmap.followed);
            }
        } else if (requestID.equals(UserService.UNFOLLOW)) {
            Toast.makeText(this, "已取消关注", Toast.LENGTH_SHORT).show();
            // Unfollowing always shows the plain un_follow icon, even if the other user still
            // follows the viewer.
            followImg.setBackgroundResource(R.mipmap.un_follow);
            userProfile.setFollow(false);
        }
    }


    /**
     * Bottom popup that adds or removes the user from the viewer's blacklist. The requests use the
     * activity's userUUID, and their results come back to this popup rather than to the activity.
     */
    private class MoreActionsPop extends PopupWindow implements View.OnClickListener, OnRequestCompleteListener {
        private TextView btn_action;
        private View mMenuView;
        private String uuid;
        private Context context;

        public MoreActionsPop(Context context, String uuid) {
            super(context);
            this.uuid = uuid;
            this.context = context;
            LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = layoutInflater.inflate(R.layout.detail_popwindow, null);
            btn_action = (TextView) mMenuView.findViewById(R.id.btn_pop_action);
            TextView btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_pop_cancel);
            // The constructor reads userProfile, so it may only be built after the profile has
            // loaded, which onClick ensures.
            if (userProfile.getIsBlacklist()) {
                btn_action.setText("取消屏蔽");
            } else {
                btn_action.setText("屏蔽");
            }
            btn_cancel.setOnClickListener(this);
            btn_action.setOnClickListener(this);
            this.setContentView(mMenuView);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setFocusable(true);
            // The ARGB value 0x55000000 is black at alpha 0x55, about 33% opacity, which dims the
            // area behind the popup.
            ColorDrawable dw = new ColorDrawable(0x55000000);
            this.setBackgroundDrawable(dw);
        }

        @Override
        public void OnRequestComplete(RequestID requestID, Object object) {
            // Blacklist responses are strings: "1" means success, "0" means the server refused,
            // and "-1" or "TimeOut" means the connection failed.
            if (requestID.equals(UserService.ADDBLACKLIST)) {
                if ("-1".equals(object) || "TimeOut".equals(object)) {
                    Toast.makeText(OtherPersonCenterActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                } else if (object.equals("1")) {
                    // On success the label and userProfile's blacklist flag, which the chat
                    // button reads, both change.
                    btn_action.setText("取消屏蔽");
                    userProfile.setBlacklist(true);
                } else if (object.equals("0")) {
                    Toast.makeText(OtherPersonCenterActivity.this, "屏蔽失败", Toast.LENGTH_SHORT).show();
                }
            } else if (requestID.equals(UserService.DELETEBLASKLIST)) {
                if ("-1".equals(object) || "TimeOut".equals(object)) {
                    Toast.makeText(OtherPersonCenterActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                } else if (object.equals("1")) {
                    btn_action.setText("屏蔽");
                    // Clearing the flag lets the chat button open the conversation again.
                    userProfile.setBlacklist(false);
                } else if (object.equals("0")) {
                    Toast.makeText(OtherPersonCenterActivity.this, "取消屏蔽失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_pop_action:
                    // The current button label decides which request to send, so the label has to
                    // stay in step with the blacklist flag; the popup stays open after the action.
                    if (btn_action.getText().toString().equals("取消屏蔽")) {
                        new UserService().UserDeleteBlackList(userUUID, this);

                    } else {
                        new UserService().UserAddBlackList(userUUID, this);

                    }
                    break;
                case R.id.btn_pop_cancel:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Pages are looked up by position 0 to 3, in the same order as the labels built in upDateView.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        String[] _titles;

        public MyAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            _titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _titles[position];
        }

        @Override
        public int getCount() {
            // Always 4 here, because upDateView passes four labels.
            return _titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment is created only on first request and cached in an activity field, so a
            // second adapter returns the same instance with its original arguments.
            Fragment fragment = null;
            switch (position) {

                case 0:
                    if (feedPublishedFragment == null) {
                        feedPublishedFragment = new PersonPubFeedFragment();
                        Bundle data = new Bundle();
                        data.putString("uuid", userUUID);
                        feedPublishedFragment.setArguments(data);
                    }

                    fragment = feedPublishedFragment;
                    break;

                case 1:
                    if (followFragment == null) {
                        followFragment = new PersonCenterUsersFragment();
                        Bundle data = new Bundle();
                        data.putString("uuid", userUUID);
                        data.putString("from", "follow");
                        followFragment.setArguments(data);

                    }

                    fragment = followFragment;
                    break;

                case 2:
                    if (fansFragment == null) {
                        fansFragment = new PersonCenterUsersFragment();
                        Bundle data = new Bundle();
                        data.putString("uuid", userUUID);
                        data.putString("from", "fans");
                        fansFragment.setArguments(data);
                    }

                    fragment = fansFragment;
                    break;

                case 3:
                    if (tagFragment == null) {
                        tagFragment = new PersonTagsFragment();
                        Bundle data = new Bundle();
                        data.putString("uuid", userUUID);
                        // The "empty" flag is fixed from the tag count when the fragment is first
                        // created and is not updated if the count changes later.
                        if (userProfile.getTagCount() == 0) {
                            data.putBoolean("empty", true);
                        } else {
                            data.putBoolean("empty", false);
                        }
                        tagFragment.setArguments(data);
                    }

                    fragment = tagFragment;
                    break;

            }

            // Positions outside 0 to 3 return null, but getCount keeps the pager within that
            // range.
            return fragment;
        }

    }
}
