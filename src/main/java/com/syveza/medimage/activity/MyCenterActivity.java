/*
 * Shows one user's profile page. It reads "userUUID" from the launching intent, asks UserService
 * for that profile, and fills the header views and a four-page ViewPager once the result reaches
 * OnRequestComplete. Each page fragment is created on first request and cached in an activity
 * field, with the uuid passed as an argument. The first PersonCenterEvent with msg 1 resizes the
 * sticky header by however much the intro text height has changed since initView recorded it.
 * Tapping the avatar opens ShowAvatarActivity, and a returned avatar URL replaces the shown image.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import de.greenrobot.event.EventBus;

/**
 * Acts as its own click listener for the back button and avatar, and as the listener for
 * UserService request results.
 */
public class MyCenterActivity extends BaseFragmentActivity implements View.OnClickListener, OnRequestCompleteListener {
    private String userUUID;
    /**
     * Default tab labels. upDateView sets this field to null and gives the adapter its own
     * count-prefixed array instead.
     */
    private String[] titles = {"图片", "关注", "粉丝", "标签"};
    private PersonCenterTabView personCenterTabView;
    private StickyNavLayout stickyNavLayout;
    private LinearLayout topHeaderLayout;

    private TextView nickNameTv;
    private ImageView identifyImg;
    private SimpleDraweeView headImg;
    private TextView personMajorTv;
    private TextView instructionTv;
    /**
     * Matched in onActivityResult to recognise the result coming back from ShowAvatarActivity.
     */
    private static final int REQUEST_CODE_AVATAR = 1;

    private Fragment feedPublishedFragment;
    private Fragment followFragment;
    private Fragment fansFragment;
    private Fragment tagFragment;

    // 记录简介高度的初始值
    private int beforeHeight = 0;
    /**
     * Cleared on the first qualifying event, so changeSize runs at most once per activity
     * instance.
     */
    private boolean firstScroll=true;

    /**
     * Stays null until a profile response arrives. The avatar click handler and getItem case 3
     * dereference it; both are reachable only after upDateView has assigned it.
     */
    private UserProfile userProfile=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_person_center);
        // Registration is needed for onEventMainThread to receive PersonCenterEvent. It is paired
        // with unregister in onDestroy so the bus does not keep this activity alive.
        EventBus.getDefault().register(this);
        CardView shadowCardView = (CardView) findViewById(R.id.other_person_center_top);
        // Below API 21 CardView draws its shadow through padding, so an extra 1.5dp bottom padding
        // is applied; at density 2 that is (int)(1.5*2) = 3 pixels.
        if (Build.VERSION.SDK_INT < 21){
            shadowCardView.setShadowPadding(0,0,0,(int)(1.5*MedimageApplication.mDensity));
        }
        initView();
        initData();
    }

    private void initView() {
        CardView topLayout = (CardView)findViewById(R.id.other_person_center_top);
        // The top card, back button and avatar are brought forward so they draw above the
        // scrolling content that shares their parent.
        topLayout.bringToFront();

        LinearLayout backLayout = (LinearLayout)findViewById(R.id.other_person_center_back);
        backLayout.bringToFront();
        backLayout.setOnClickListener(this);

        topHeaderLayout = (LinearLayout)findViewById(R.id.other_person_header_layout);
        stickyNavLayout = (StickyNavLayout)findViewById(R.id.sticky_scroll);
        personCenterTabView = (PersonCenterTabView)findViewById(R.id.other_person_tabview);

        nickNameTv = (TextView)findViewById(R.id.other_person_center_nickname_tv);
        identifyImg = (ImageView)findViewById(R.id.other_person_center_identify_img);
        headImg =(SimpleDraweeView)findViewById(R.id.other_person_center_header);
        headImg.bringToFront();
        personMajorTv = (TextView)findViewById(R.id.other_person_major_tv);
        instructionTv = (TextView)findViewById(R.id.other_person_instruction);

        // Keeps the layout-param height, not the measured height, as the baseline that changeSize
        // subtracts from later.
        beforeHeight = instructionTv.getLayoutParams().height;
        Log.e("topHeaderLayout","topHeaderLayout--->" + beforeHeight);
    }

    /**
     * Stores the profile first so later clicks and tag-page creation can read it, then fills the
     * header and builds the pager.
     */
    private void upDateView(UserProfile userProfile){
        this.userProfile=userProfile;
        nickNameTv.setText(userProfile.getNickname());
        headImg.setImageURI(Uri.parse(userProfile.getImageUrl()));
        personMajorTv.setText(userProfile.getRemark());

        // A zero authentication value hides the badge. Roles 1 and 5 get the doctor icon and roles
        // 2 to 4 the student icon; any other role leaves the badge visible with its current image.
        if (!userProfile.getAnthenticate().equals((byte)0)) {
            identifyImg.setVisibility(View.VISIBLE);
            if (userProfile.getRole() == (byte)1 || userProfile.getRole() ==(byte) 5) {
                identifyImg.setImageResource(R.mipmap.verify_doctor_icon);
            } else if (userProfile.getRole() == (byte)2 || userProfile.getRole() == (byte)3 || userProfile.getRole() ==(byte)4) {
                identifyImg.setImageResource(R.mipmap.verify_student_icon);
            }
        }else {
            identifyImg.setVisibility(View.GONE);
        }
        // Both a null and an empty sign fall back to the placeholder text.
        if (userProfile.getSign()==null||userProfile.getSign().equals("")){
            instructionTv.setText("暂无简介");
        }else {
            instructionTv.setText(userProfile.getSign());
        }

        // 根据用户的图片、关注、粉丝、标签个数设置这里的tag
        titles=null;
        // Each title joins a count and a label with a comma, e.g. 12 published pictures gives
        // "12,图片". The order must match getItem positions 0 to 3.
        String[] newTitleString={userProfile.getPublishPictureCount()+",图片",userProfile.getFollowCount()+",关注",userProfile.getFunsCount()+",粉丝",userProfile.getTagCount()+",标签"};
        ViewPager mViewPager = (ViewPager) findViewById(R.id.other_person_center_viewpager);
        // A new adapter is built on every successful profile response. The fragments themselves
        // are cached in activity fields, so they are reused rather than recreated.
        MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager(), newTitleString);
        mViewPager.setAdapter(myAdapter);
        // 绑定到PersonCenterTabView
        personCenterTabView.setViewPager(mViewPager);
        // Called after setViewPager so the tab view picks up the new count-bearing titles.
        personCenterTabView.notifyDataSetChanged(true);
        mViewPager.setCurrentItem(0);
        // A limit of 3 keeps every page alive: the current one plus the other three.
        mViewPager.setOffscreenPageLimit(3);

        // Attached here rather than in initView, so an avatar click can never run before
        // userProfile is set.
        headImg.setOnClickListener(this);
    }

    /**
     * Passes the header height grown by the intro text's change. For example, a baseline of 100, a
     * current height of 160 and a header of 400 give 460.
     */
    public void changeSize(){
        Log.e("aftopHeaderLayout","aftopHeaderLayout--->" + instructionTv.getLayoutParams().height);
        stickyNavLayout.topSizeChange( topHeaderLayout.getHeight()+(instructionTv.getLayoutParams().height-beforeHeight));
        Log.e("aftopHeaderLayout1","aftopHeaderLayout1--->" + topHeaderLayout.getHeight());
    }

    private void initData() {
        userUUID = getIntent().getStringExtra("userUUID");
        // Passes this activity as listener, so the profile comes back through OnRequestComplete.
        new UserService().UserGetProfile(userUUID,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.other_person_center_back:
                finish();
                break;
            case R.id.other_person_center_header:
                Intent intent = new Intent(this, ShowAvatarActivity.class);
                // Hands the current avatar URL to the viewer; a changed URL may come back as the
                // "avatar" extra.
                intent.putExtra("avatar", userProfile.getImageUrl());
                intent.putExtra("show", true);
                startActivityForResult(intent, REQUEST_CODE_AVATAR);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_AVATAR: {
                if (resultCode == RESULT_OK) {
                    // The result is read only on RESULT_OK, and only a non-null, non-empty URL
                    // replaces the displayed image.
                    if (data.getStringExtra("avatar") != null && !data.getStringExtra("avatar").equals(""))
                        headImg.setImageURI(Uri.parse(data.getStringExtra("avatar")));
                }
                break;
            }
        }
    }


    /**
     * 收到 msg 为 1 的事件时，首次调整顶部高度
     *
     * @param event
     */
    public void onEventMainThread(PersonCenterEvent event){
        // Other message values are ignored, as are repeats of msg 1 after the first.
        if(event.getMsg()==1&&firstScroll){
            firstScroll=false;
            changeSize();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // A null object or the strings "-1" or "TimeOut" are treated as a network failure, and the
        // view is left unchanged.
        if(object==null||object=="-1"||object=="TimeOut"){
            Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
        }else {
            // Only the PROFILE request is handled here, and its object is cast directly to
            // UserProfile.
            if(requestID== UserService.PROFILE){
                UserProfile userProfile=(UserProfile)object;
                upDateView(userProfile);
            }
        }
    }

    /**
     * Page count follows the title array length; getItem handles positions 0 to 3 and returns null
     * for any other position.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        String[] _titles;
        public MyAdapter(FragmentManager fm,String[] titles) {
            super(fm);
            this._titles=titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _titles[position];
        }

        @Override
        public int getCount() {
            return _titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Cached instances are returned when present, so the setArguments calls run only the
            // first time each page is built.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (feedPublishedFragment==null){
                        feedPublishedFragment=new PersonPubFeedFragment();
                        Bundle data=new Bundle();
                        data.putString("uuid",userUUID);
                        feedPublishedFragment.setArguments(data);
                    }
                    fragment = feedPublishedFragment;
                    break;
                case 1:
                    // Followers and fans share one fragment class and are told apart by the "from"
                    // argument.
                    if(followFragment==null){
                        followFragment=new PersonCenterUsersFragment();
                        Bundle data=new Bundle();
                        data.putString("uuid",userUUID);
                        data.putString("from","follow");
                        followFragment.setArguments(data);
                    }
                    fragment = followFragment;
                    break;
                case 2:
                    if(fansFragment==null){
                        fansFragment=new PersonCenterUsersFragment();
                        Bundle data=new Bundle();
                        data.putString("uuid",userUUID);
                        data.putString("from","fans");
                        fansFragment.setArguments(data);
                    }
                    fragment = fansFragment;
                    break;
                case 3:
                    if(tagFragment==null){
                        tagFragment=new PersonTagsFragment();
                        Bundle data=new Bundle();
                        data.putString("uuid",userUUID);
                        // The empty flag reflects the tag count when the page is first built.
                        // Because the fragment is cached, later profile responses do not update
                        // it.
                        if (userProfile.getTagCount()==0) {
                            data.putBoolean("empty",true);
                        }else {
                            data.putBoolean("empty",false);
                        }
                        tagFragment.setArguments(data);
                    }
                    fragment = tagFragment;
                    break;
            }
            return fragment;
        }
    }

}
