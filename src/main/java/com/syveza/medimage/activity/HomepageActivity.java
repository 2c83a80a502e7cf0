package com.syveza.medimage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baoyz.pg.PG;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.LandingPage;
import com.syveza.medimage.bean.dao.entity.User;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.LandingPageVo;
import com.syveza.medimage.chat.DemoHXSDKHelper;
import com.syveza.medimage.chat.HXSDKHelper;
import com.syveza.medimage.event.HomeAdvertEvent;
import com.syveza.medimage.event.HomeFinishEvent;
import com.syveza.medimage.event.SetHomeMessageEvent;
import com.syveza.medimage.fragment.MainFragment;
import com.syveza.medimage.fragment.MessageMainFragment;
import com.syveza.medimage.fragment.MyCenterFragment;
import com.syveza.medimage.fragment.SortFragment;
import com.syveza.medimage.greendao.entity.LocalEmotion;
import com.syveza.medimage.greendao.entity.LocalEmotionDao;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.GroupService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.Constants;
import com.syveza.medimage.view.dialog.DialogFragmentLanding;
import com.syveza.medimage.view.dialog.PointDialogFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页容器
 */
public class HomepageActivity extends BaseFragmentActivity implements
        View.OnClickListener, EMEventListener,AMapLocationListener,OnRequestCompleteListener {

    private TextView homepageView;
    private TextView classifyView;
    private TextView messageView;
    private TextView accountView;
    private ImageButton homepageButton;
    private ImageButton classifyButton;
    private ImageButton messageButton;
    private ImageButton accountButton;
    private ImageButton addButton;
    private FragmentManager manager;
    private String currentTabIndex;
    private Fragment showFragment;
    private boolean isFinish = false;

    private Timer timer;
    private View mainpage;
    private View classify;
    private View message;
    private View account;
    private boolean isMain = false;
    public static boolean showAdvertFlag = false;


    private static final int REFRESH_CHATLIST_UI = 2;
    private static final int REFRESH_GROUPLIST_UI = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("HOMEACTIVITIYoncreate", "HOMEPAGEACTIVITIY-------------oncreate");
        Constants.homeExit = false;
        UmengUpdateAgent.silentUpdate(this);
        UmengUpdateAgent.update(this);
        setContentView(R.layout.homepage_activity);
        EventBus.getDefault().register(this);
        timer = new Timer();
        findView();
        try{
            String point = getIntent().getExtras().getString("point");
            if(point != null && !point.equals("")){
                Log.e("point","----------->"+point);
                int number = Integer.parseInt(point);
                if(number != 0){
                    if(getIntent().getExtras().getString("action").equals("login")){
                        PointDialogFragment pointDialogFragment = new PointDialogFragment(number,"登录签到");
                        pointDialogFragment.show(getSupportFragmentManager(), "point");
                    }else{
                        PointDialogFragment pointDialogFragment = new PointDialogFragment(number,"发布病例");
                        pointDialogFragment.show(getSupportFragmentManager(), "point");
                    }

                }
            }
        }catch (Exception e){

        }

        manager = getSupportFragmentManager();
        getFragment();
        initLocation();
        GroupService groupService = new GroupService();
        groupService.CheckEmojiVersion(this);

    }

    private void getFragment() {
        FragmentTransaction transaction = manager.beginTransaction();
        Boolean isPush = false;
        try {
            isPush = getIntent().getBooleanExtra("message", false);
        } catch (Exception e) {

        }
        Log.e("HOMEACT-getFragment", "HOMEPAGEACTIVITIY-------------getFragment" + isPush);

        if (isPush) {
            resetButton();
            messageButton.setImageResource(R.mipmap.message_press);
            messageView.setTextColor(Color.parseColor("#04A7B4"));
            showFragment = new MessageMainFragment();
            transaction.add(R.id.fl_homapage_content, showFragment, "3");
            currentTabIndex = "3";
            refreshUI();
            isPush = false;
        } else {
            showFragment = new MainFragment();
            transaction.add(R.id.fl_homapage_content, showFragment, "1");
            currentTabIndex = "1";
        }
        Log.e("HOMEACT-getFragment", "HOMEPAGEACTIVITIY-------------getFragment");
        transaction.commit();
    }


    /**
     * 切换到消息页面
     */
    public void onEventMainThread(SetHomeMessageEvent event) {
        if (event.getMsg() == 1) {
            Log.e("SetHomeMessageEvent", "SetHomeMessageEvent"+Constants.homeExit);
            FragmentTransaction transaction = manager.beginTransaction();
            isMain = false;
            resetButton();
            messageButton.setImageResource(R.mipmap.message_press);
            messageView.setTextColor(Color.parseColor("#04A7B4"));
            transaction.hide(showFragment);
            showFragment = manager.findFragmentByTag("3");
            if (showFragment == null) {
                showFragment = new MessageMainFragment();
                transaction.add(R.id.fl_homapage_content, showFragment, "3");
            }
            currentTabIndex = "3";
            transaction.show(showFragment);
            showAdvertFlag = false;
            refreshUI();
            transaction.commit();


        }

    }


    public void onEventMainThread(HomeFinishEvent event) {
        if (event.getMsg() == 1) {
            finish();
        }
    }
    public void onEventMainThread(HomeAdvertEvent event) {
        if (event.getMsg() == 1) {
            CommonService commonService = new CommonService();
            commonService.GetLandingPage(this);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String point = intent.getExtras().getString("point");
        if(point != null && !point.equals("")){
            Log.e("point","----------->"+point);
            int number = Integer.parseInt(point);
            if(number != 0){
                if(intent.getExtras().getString("action").equals("login")){
                    PointDialogFragment pointDialogFragment = new PointDialogFragment(number,"登录签到");
                    pointDialogFragment.show(getSupportFragmentManager(), "point");
                }else{
                    PointDialogFragment pointDialogFragment = new PointDialogFragment(number,"发布病例");
                    pointDialogFragment.show(getSupportFragmentManager(), "point");
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (DeclareActivity.isMainPage) {
            DeclareActivity.isMainPage = false;
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(showFragment);
            showFragment = manager.findFragmentByTag("1");
            currentTabIndex = "1";
            transaction.show(showFragment);
            transaction.commit();
            resetButton();
            homepageButton.setImageResource(R.mipmap.homepage_press);
        }

        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
                .getInstance();
        sdkHelper.pushActivity(this);
        EMChatManager.getInstance().registerEventListener(
                this,
                new EMNotifierEvent.Event[]{
                        EMNotifierEvent.Event.EventNewMessage,
                        EMNotifierEvent.Event.EventOfflineMessage,
                        EMNotifierEvent.Event.EventNewCMDMessage,
                        EMNotifierEvent.Event.EventConversationListChanged});
        HXSDKHelper.getInstance().notifyForRecevingEvents();
    }
    /**
     * 声明AMapLocationClient类对象
     */
    private AMapLocationClient mlocationClient;
    /**
     * 声明AMapLocationClientOption对象
     */
    private AMapLocationClientOption mLocationOption;
    /**
     * 初始化定位服务
     */
    private void initLocation(){
        //初始化Client
        mlocationClient = new AMapLocationClient(this.getApplicationContext());

        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        //设置定位模式为低功耗模式，
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

        mlocationClient.setLocationListener(this);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();


    }
    /**
     * 定位回调函数
     * @param amapLocation AMapLocation对象，定位结果
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                new UserService().updateLocation(amapLocation.getLongitude()+"",amapLocation.getLatitude()+"",this);
                Log.e("amapLocation",amapLocation.getLatitude()+"  "+amapLocation.getLongitude());
            } else {
                Log.e("AmapError","location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo()+", locationDetail:"+amapLocation.getLocationDetail());
            }
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    private void findView() {
        homepageButton = (ImageButton) findViewById(R.id.ib_homepage);
        classifyButton = (ImageButton) findViewById(R.id.ib_classify);
        addButton = (ImageButton) findViewById(R.id.ib_add);
        messageButton = (ImageButton) findViewById(R.id.ib_message);
        accountButton = (ImageButton) findViewById(R.id.ib_account);
        homepageView = (TextView) findViewById(R.id.tv_homepage_des);
        classifyView = (TextView) findViewById(R.id.tv_classify_des);
        messageView = (TextView) findViewById(R.id.tv_message_des);
        accountView = (TextView) findViewById(R.id.tv_account_des);
        mainpage = findViewById(R.id.ll_mainpage);
        classify = findViewById(R.id.ll_classify);
        message = findViewById(R.id.ll_message);
        account = findViewById(R.id.ll_account);
        mainpage.setOnClickListener(this);
        classify.setOnClickListener(this);
        addButton.setOnClickListener(this);
        message.setOnClickListener(this);
        account.setOnClickListener(this);
    }

    /**
     * change底部导航第一排按钮的颜色状态
     */
    private void resetButton() {
        homepageButton.setImageResource(R.mipmap.homepage_normal);
        classifyButton.setImageResource(R.mipmap.classify_normal);
        messageButton.setImageResource(R.mipmap.message_normal);
        accountButton.setImageResource(R.mipmap.account_normal);
        homepageView.setTextColor(getApplicationContext().getResources().getColor(R.color.home_gray));
        classifyView.setTextColor(getApplicationContext().getResources().getColor(R.color.home_gray));
        messageView.setTextColor(getApplicationContext().getResources().getColor(R.color.home_gray));
        accountView.setTextColor(getApplicationContext().getResources().getColor(R.color.home_gray));

    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = manager.beginTransaction();
        switch (v.getId()) {
            case R.id.ll_mainpage: {
                resetButton();
                homepageButton.setImageResource(R.mipmap.homepage_press);
                homepageView.setTextColor(Color.parseColor("#04A7B4"));
                transaction.hide(showFragment);
                showFragment = manager.findFragmentByTag("1");
                if (showFragment == null) {
                    showFragment = new MainFragment();
                    transaction.add(R.id.fl_homapage_content, showFragment, "1");
                }
                if (isMain) {
                    showFragment = new MainFragment();
                    transaction.add(R.id.fl_homapage_content, showFragment, "1");
                }
                currentTabIndex = "1";
                isMain = true;
                transaction.show(showFragment);
                showAdvertFlag = true;
                break;
            }
            case R.id.ll_classify: {
                isMain = false;
                resetButton();
                classifyButton.setImageResource(R.mipmap.classify_press);
                classifyView.setTextColor(Color.parseColor("#04A7B4"));
                transaction.hide(showFragment);
                showFragment = manager.findFragmentByTag("2");
                if (showFragment == null) {
                    showFragment = new SortFragment();
                    transaction.add(R.id.fl_homapage_content, showFragment, "2");
                }
                currentTabIndex = "2";
                transaction.show(showFragment);
                MobclickAgent.onEvent(this, "useCategory");
                showAdvertFlag = false;
                break;
            }
            case R.id.ib_add: {
                isMain = false;
                User user_homepage = ((MedimageApplication) this.getApplication()).getUser_2();
                if(user_homepage.getAnthenticate()!=null&&user_homepage.getAnthenticate()==1){
                    Intent intent = new Intent(this, SelectPicActivity.class);
                    intent.putExtra("fromMainPage", true);
                    startActivity(intent);

                    MobclickAgent.onEvent(this, "usePublish");
                }
                else{
                    UserService userService=new UserService();
                    userService.UserGetProfile(MedimageApplication.getInstance().getUuid(), this);
                }
                break;
            }
            case R.id.ll_message: {
                isMain = false;
                resetButton();
                messageButton.setImageResource(R.mipmap.message_press);
                messageView.setTextColor(Color.parseColor("#04A7B4"));
                transaction.hide(showFragment);
                showFragment = manager.findFragmentByTag("3");
                if (showFragment == null) {
                    showFragment = new MessageMainFragment();
                    transaction.add(R.id.fl_homapage_content, showFragment, "3");
                }
                currentTabIndex = "3";
                transaction.show(showFragment);
                showAdvertFlag = false;
                refreshUI();
                break;
            }
            case R.id.ll_account: {
                isMain = false;
                resetButton();
                accountButton.setImageResource(R.mipmap.account_press);
                accountView.setTextColor(Color.parseColor("#04A7B4"));
                transaction.hide(showFragment);
                showFragment = manager.findFragmentByTag("4");
                if (showFragment == null) {
                    showFragment = new MyCenterFragment();
                    transaction.add(R.id.fl_homapage_content, showFragment, "4");
                }
                currentTabIndex = "4";
                transaction.show(showFragment);
                showAdvertFlag = false;
                break;
            }
            default:
                break;
        }
        transaction.commit();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!isFinish) {
                    isFinish = true;
                    Toast.makeText(getBaseContext(), "再按一次退出",
                            Toast.LENGTH_SHORT).show();
                    final TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            isFinish = false;
                        }
                    };
                    timer.schedule(task, 2000);
                } else {
                    finish();
                }
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 获取未读消息数
     */
    public int getUnreadMsgCountTotal() {
        int unreadMsgCountTotal = 0;
        List<EMConversation> conversations = EMChatManager.getInstance()
                .getConversationsByType(EMConversation.EMConversationType.Chat);

        for (EMConversation conversation : conversations) {

            unreadMsgCountTotal = unreadMsgCountTotal
                    + conversation.getUnreadMsgCount();
        }

        return unreadMsgCountTotal;
    }
    public int getUnreadGroupMsgCountTotal() {
        int unreadMsgCountTotal = 0;
        List<EMConversation> conversations = EMChatManager.getInstance()
                .getConversationsByType(EMConversation.EMConversationType.GroupChat);

        for (EMConversation conversation : conversations) {

            unreadMsgCountTotal = unreadMsgCountTotal
                    + conversation.getUnreadMsgCount();
        }

        return unreadMsgCountTotal;
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {

            case EventNewMessage: // 普通消息
            {
                EMMessage message = (EMMessage) event.getData();
                HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                // 提示新消息

                    if (message.getChatType() == EMMessage.ChatType.Chat) {
                        refreshUI();
                    }
                if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                    refreshGroupUI();
                }

                break;
            }

            case EventOfflineMessage: {
                refreshUI();
                break;
            }

            case EventConversationListChanged: {
                refreshUI();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (showFragment != null) {
            showFragment = null;
        }
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        Constants.homeExit = true;
        Log.e("HOme_destroy", "HOme_destroy------------" + Constants.homeExit);
    }

    public void refreshUI() {
        mHandler.sendEmptyMessage(REFRESH_CHATLIST_UI);
    }
    public void refreshGroupUI() {
        mHandler.sendEmptyMessage(REFRESH_GROUPLIST_UI);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_GROUPLIST_UI:
                    if (currentTabIndex.equals("1") && showFragment != null) {
                        if (((MainFragment) showFragment).getGroupFragment() != null && getUnreadGroupMsgCountTotal() > 0) {
                            Log.e("groupFramgent---->","groupFramgent---->"+"visible");
                            ((MainFragment) showFragment).getGroupFragment().refreshUnReadMessage();
                            ((MainFragment) showFragment).setNotifyImg(true);
                        } else  if(((MainFragment) showFragment).getGroupFragment() != null && getUnreadGroupMsgCountTotal() == 0){
                            Log.e("groupFramgent---->","groupFramgent---->"+"gone");
                            ((MainFragment) showFragment).setNotifyImg(false);
                        }
                    }

                    break;
                case REFRESH_CHATLIST_UI:
                    if (currentTabIndex.equals("3") && showFragment != null) {
                        if (((MessageMainFragment) showFragment).getChatFragment()!=null&&getUnreadMsgCountTotal()>0) {
                            Log.e("chatListFragment---->","chatListFragment---->"+"visible");
                            ((MessageMainFragment) showFragment).getChatFragment().refresh();
                            ((MessageMainFragment) showFragment).setNotifyImg(true);
                        }else  if(((MessageMainFragment) showFragment).getChatFragment() != null && getUnreadMsgCountTotal() == 0){
                            Log.e("chatListFragment---->","chatListFragment---->"+"gone");
                            ((MessageMainFragment) showFragment).setNotifyImg(false);
                        }
                    }

                    break;


                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        if(requestID== UserService.UPDATELOCATION_ID){
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }else if(requestID== UserService.PROFILE){
            if (object != null && object != "-1"
                    && object != "TimeOut") {
                UserProfile userProfile = (UserProfile) object;
                if (userProfile != null) {
                    Intent intent = new Intent(HomepageActivity.this, VerifyActivity.class);
                    intent.putExtra("userProfile", PG.convertParcelable(userProfile));
                    startActivity(intent);
                    MobclickAgent.onEvent(this, "startAuthNow");
                }
            }
        }else if(requestID== GroupService.CHECKEMOJIVERSION_ID){
            Integer emojiVersion=0;
            emojiVersion=Integer.valueOf(object.toString());
            if(emojiVersion!=0){
                LocalEmotionDao localEmotionDao = MedimageApplication.getDaoSession(this).getLocalEmotionDao();
                List<LocalEmotion> localEmotionList = localEmotionDao.loadAll();
                if(localEmotionList != null && localEmotionList.size() != 0){
                    if(localEmotionList.get(0).getVersion() < (Integer) object)
                    {
                        LocalEmotion localEmotion= localEmotionList.get(0);
                        new GroupService().GetAllEmotion(this);
                        localEmotion.setVersion((Integer) object);
                        localEmotionDao.update(localEmotion);
                    }
                }else{
                    LocalEmotion localEmotion=new LocalEmotion();
                    localEmotion.setVersion((Integer) object);
                    localEmotionDao.insert(localEmotion);
                    new GroupService().GetAllEmotion(this);
                }
            }
        }else if(requestID== GroupService.GETALLEMOTION_ID){
            try {
                LocalEmotionDao localEmotionDao = MedimageApplication.getDaoSession(this).getLocalEmotionDao();
                LocalEmotion localEmotion=localEmotionDao.loadAll().get(0);
                localEmotion.setEmotionList(object.toString());
                localEmotionDao.update(localEmotion);
            } catch (Exception e) {

            }
        }
        else if(requestID== CommonService.GETLANDINGPAGE_ID){
            List<LandingPage> landingPageList= (List<LandingPage>) object;
            if(landingPageList!=null&&landingPageList.size()>0){
                LandingPageVo landingPageVo = new LandingPageVo();
                landingPageVo.setLandingPageList(landingPageList);
                DialogFragmentLanding dialogFragmentLanding = new DialogFragmentLanding();
                Bundle bundle = new Bundle();
                bundle.putParcelable("landingPageVo", PG.convertParcelable(landingPageVo));
                dialogFragmentLanding.setArguments(bundle);
                dialogFragmentLanding.setCancelable(false);
                dialogFragmentLanding.show(this.getSupportFragmentManager(), "loginDialog");
            }
        }
    }
}
