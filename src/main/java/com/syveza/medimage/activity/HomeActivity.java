package com.syveza.medimage.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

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
import com.growingio.android.sdk.collection.GrowingIO;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.karumi.dexter.listener.single.SnackbarOnDeniedPermissionListener;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.LandingPage;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.LandingPageVo;
import com.syveza.medimage.chat.DemoHXSDKHelper;
import com.syveza.medimage.chat.HXSDKHelper;
import com.syveza.medimage.event.CountChatMsgEvent;
import com.syveza.medimage.event.CountGroupMsgEvent;
import com.syveza.medimage.event.FeedOrderEvent;
import com.syveza.medimage.event.HomeAdvertEvent;
import com.syveza.medimage.event.HomeFinishEvent;
import com.syveza.medimage.event.UpdateChatUIEvent;
import com.syveza.medimage.event.UpdateGroupUIEvent;
import com.syveza.medimage.event.UpdateMessageUIEvent;
import com.syveza.medimage.fragment.GroupPlanetFragment;
import com.syveza.medimage.fragment.MessageMainFragment;
import com.syveza.medimage.fragment.MyCenterFragment;
import com.syveza.medimage.fragment.PicFragment;
import com.syveza.medimage.greendao.entity.LocalEmotion;
import com.syveza.medimage.greendao.entity.LocalEmotionDao;
import com.syveza.medimage.mysharepreference.MySharePreference;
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

public class HomeActivity extends BaseActivity implements
		AMapLocationListener, OnRequestCompleteListener, EMEventListener, View.OnClickListener {


	private FragmentManager manager;
	private Fragment showFragment;


	@Bind(R.id.home_framelayout)
	FrameLayout homeFramelayout;

	private ActionBarDrawerToggle mDrawerToggle;

	private Timer timer;
	private AlertDialog dialog;
	private String url;
	private boolean isFinish = false;

	@Bind(R.id.bottom_navigation_home_img)
	ImageView bottomNavigationHomeImg;
	@Bind(R.id.bottom_navigation_home_line)
	View bottomNavigationHomeLine;
	@Bind(R.id.bottom_navigation_home_layout)
	RelativeLayout bottomNavigationHomeLayout;
	@Bind(R.id.bottom_navigation_plant_img)
	ImageView bottomNavigationPlantImg;
	@Bind(R.id.bottom_navigation_plant_line)
	View bottomNavigationPlantLine;
	@Bind(R.id.bottom_navigation_plant_layout)
	RelativeLayout bottomNavigationPlantLayout;
	@Bind(R.id.bottom_navigation_account_img)
	ImageView bottomNavigationAccountImg;
	@Bind(R.id.bottom_navigation_account_line)
	View bottomNavigationAccountLine;
	@Bind(R.id.bottom_navigation_account_layout)
	RelativeLayout bottomNavigationAccountLayout;

	public static long eventCount = 0;
	private long notifyCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmengUpdateAgent.silentUpdate(this);
		UmengUpdateAgent.update(this);
		EventBus.getDefault().register(this);
		if (Build.VERSION.SDK_INT >= 19) {
			GrowingIO growingIO = GrowingIO.startTracing(HomeActivity.this, "YOUR_GROWINGIO_PROJECT_ID");
			if(MedimageApplication.getInstance().getUser_2()!=null){
				growingIO.setCS1("uuid", MedimageApplication.getInstance().getUser_2().getUuid());       //设置当前用户的uuid
				growingIO.setCS2("role",""+MedimageApplication.getInstance().getUser_2().getRole());       //设置当前用户的role
				growingIO.setCS3("auth",""+MedimageApplication.getInstance().getUser_2().getAnthenticate());       //设置当前用户的auth
				growingIO.setCS4("category",""+MedimageApplication.getInstance().getUser_2().getJobTitle());       //设置当前用户的category
			}
		}

		timer = new Timer();
		setContentView(R.layout.activity_home);
		ButterKnife.bind(this);
		bottomNavigationAccountLayout.setOnClickListener(this);
		bottomNavigationHomeLayout.setOnClickListener(this);
		bottomNavigationPlantLayout.setOnClickListener(this);

		bottomNavigationHomeLine.setVisibility(View.VISIBLE);
		bottomNavigationPlantLine.setVisibility(View.GONE);
		bottomNavigationAccountLine.setVisibility(View.GONE);

		new CommonService().GetLandingPage(this);
		manager = getSupportFragmentManager();
		getFragment();
		try {
			String point = getIntent().getExtras().getString("point");
			if (point != null && !point.equals("")) {
				Log.e("point", "----------->" + point);
				int number = Integer.parseInt(point);
				if (number != 0) {
					if (!getIntent().getExtras().getString("action").equals("login")) {
						PointDialogFragment pointDialogFragment = new PointDialogFragment(number, "发布病例");
						pointDialogFragment.show(getSupportFragmentManager(), "point");
					}
				}
			}
		} catch (Exception e) {
		}

		new GroupService().CheckEmojiVersion(this);
		new UserService().UserEventCount(this);
		new UserService().UserNotifyCount(this);


		/***************************Android 6.0权限申请****************************************/
		if (Build.VERSION.SDK_INT >= 23) {
			Log.e("homeactivity", "----------->" + "homeactivity_per");
			ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
			PermissionListener locationPerListener = new CompositePermissionListener(new PermissionListener() {
				@Override public void onPermissionGranted(PermissionGrantedResponse response) {
					initLocation();
				}
				@Override public void onPermissionDenied(PermissionDeniedResponse response) { }
				@Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
					token.cancelPermissionRequest();
				}
			}, SnackbarOnDeniedPermissionListener.Builder.with(rootView, "请前往权限设置打开“位置信息”")
					.withOpenSettingsButton("设置")
					.build());
			if (!Dexter.isRequestOngoing()) {
				Dexter.checkPermission(locationPerListener, android.Manifest.permission.ACCESS_FINE_LOCATION);
			}
		} else {
			//定位
			initLocation();
		}
	}

	private void getFragment() {
		FragmentTransaction transaction = manager.beginTransaction();
		showFragment = new PicFragment();
		transaction.add(R.id.home_framelayout, showFragment, "1");
		transaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((DemoHXSDKHelper) DemoHXSDKHelper.getInstance())
				.pushActivity(this);
		EMChatManager.getInstance().registerEventListener(
				this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage,
						EMNotifierEvent.Event.EventNewCMDMessage,
						EMNotifierEvent.Event.EventConversationListChanged });
		HXSDKHelper.getInstance().notifyForRecevingEvents();
	}

	public int getUnreadGroupMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		List<EMConversation> conversations = EMChatManager.getInstance()
				.getConversationsByType(EMConversation.EMConversationType.GroupChat);
		for (EMConversation conversation : conversations)
			unreadMsgCountTotal += conversation.getUnreadMsgCount();
		return unreadMsgCountTotal;
	}

	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		List<EMConversation> conversations = EMChatManager.getInstance()
				.getConversationsByType(EMConversation.EMConversationType.Chat);
		for (EMConversation conversation : conversations)
			unreadMsgCountTotal += conversation.getUnreadMsgCount();
		return unreadMsgCountTotal;
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
			case EventNewMessage: {
				EMMessage message = (EMMessage) event.getData();
				HXSDKHelper.getInstance().getNotifier()
						.onNewMsg(message);
				if (message.getChatType() == EMMessage.ChatType.Chat) {
					refreshUI();
				} else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					refreshGroupUI();
				}
				break;
			}
			case EventOfflineMessage:
				refreshUI();
				break;

			case EventConversationListChanged:
				refreshUI();
				break;

			default:
				break;
		}
	}

	private void refreshGroupUI() {
		if (getUnreadGroupMsgCountTotal() > 0) {
			EventBus.getDefault().post(new UpdateGroupUIEvent(1));
		}
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction transaction = manager.beginTransaction();
		switch (v.getId()) {

			case R.id.bottom_navigation_home_layout:
				setBottomNavigation();
				bottomNavigationHomeImg.setImageResource(R.drawable.main_icon_highlight);
				bottomNavigationHomeLine.setVisibility(View.VISIBLE);
				transaction.hide(showFragment);
				showFragment = manager.findFragmentByTag("1");
				if (showFragment == null) {
					showFragment = new PicFragment();
					transaction.add(R.id.home_framelayout, showFragment, "1");
				}
				transaction.show(showFragment);

				break;

			case R.id.bottom_navigation_plant_layout:
				setBottomNavigation();
				bottomNavigationPlantImg.setImageResource(R.drawable.plant_icon_high);
				bottomNavigationPlantLine.setVisibility(View.VISIBLE);
				transaction.hide(showFragment);
				showFragment = manager.findFragmentByTag("3");
				if (showFragment == null) {
					showFragment = new GroupPlanetFragment();
					transaction.add(R.id.home_framelayout, showFragment, "3");
				}
				transaction.show(showFragment);
				break;

			case R.id.bottom_navigation_account_layout:
				setBottomNavigation();
				bottomNavigationAccountImg.setImageResource(R.drawable.account_icon_high);
				bottomNavigationAccountLine.setVisibility(View.VISIBLE);
				transaction.hide(showFragment);
				showFragment = manager.findFragmentByTag("9");
				if (showFragment == null) {
					showFragment = new MyCenterFragment();
					transaction.add(R.id.home_framelayout, showFragment, "9");
				}
				transaction.show(showFragment);
				break;
		}

		transaction.commit();
	}

	private void setBottomNavigation() {
		bottomNavigationHomeImg.setImageResource(R.drawable.main_icon);
		bottomNavigationPlantImg.setImageResource(R.drawable.plant_icon);
		bottomNavigationAccountImg.setImageResource(R.drawable.account_icon);

		bottomNavigationHomeLine.setVisibility(View.GONE);
		bottomNavigationPlantLine.setVisibility(View.GONE);
		bottomNavigationAccountLine.setVisibility(View.GONE);
	}

	public void refreshUI() {
		// MessageMainFragment is no home tab: NotificationActivity holds it, and the events reach it there
		if (getUnreadMsgCountTotal() > 0) {
			EventBus.getDefault().post(new UpdateMessageUIEvent(1));
			EventBus.getDefault().post(new UpdateChatUIEvent(1));
		} else if (getUnreadMsgCountTotal() == 0) {
			EventBus.getDefault().post(new UpdateMessageUIEvent(2));
		}
	}

	/**
	 * 返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (!isFinish) {
					isFinish = true;
					Toast.makeText(getBaseContext(), "再按一次退出",
							Toast.LENGTH_SHORT).show();
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							isFinish = false;
						}
					};
					timer.schedule(task, 2000);
				} else {
					MySharePreference.putBoolean(this, "headMsg", true);
					finish();
				}
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onStop() {
		EMChatManager.getInstance().unregisterEventListener(this);
		((DemoHXSDKHelper) DemoHXSDKHelper.getInstance())
				.popActivity(this);
		super.onStop();
	}

	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;

	private void initLocation() {
		mlocationClient = new AMapLocationClient(getApplicationContext());

		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setOnceLocation(true);
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		mlocationClient.setLocationListener(this);
		mlocationClient.setLocationOption(mLocationOption);
		mlocationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				//定位成功回调信息，设置相关消息
				new UserService().updateLocation(amapLocation.getLongitude() + "", amapLocation.getLatitude() + "", this);
				Log.e("amapLocation", amapLocation.getLatitude() + "  " + amapLocation.getLongitude());

			} else {
				//显示错误信息ErrCode是错误码，errInfo是错误信息
				Log.e("AmapError", "location Error, ErrCode:"
						+ amapLocation.getErrorCode() + ", errInfo:"
						+ amapLocation.getErrorInfo() + ", locationDetail:"
						+ amapLocation.getLocationDetail());
				mlocationClient.stopLocation();
				mlocationClient.onDestroy();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	//home页面关闭
	public void onEventMainThread(HomeFinishEvent event) {
        switch (event.getMsg()) {
            case 1:
                finish();
                break;
        }
    }
	public void onEventMainThread(HomeAdvertEvent event) {
        switch (event.getMsg()) {
            case 1:
                new CommonService().GetLandingPage(this);
                break;
        }
    }
	public void onEventMainThread(CountGroupMsgEvent event) {
        switch (event.getMsg()) {
            case 1:
                refreshGroupUI();
                break;
        }
    }
	public void onEventMainThread(CountChatMsgEvent event) {
        switch (event.getMsg()) {
            case 1:
                refreshUI();
                break;
        }
    }


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			url = intent.getStringExtra("picUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean isSuccess = intent.getBooleanExtra("isSuccess", false);

		String point = null;
		try {
			point = intent.getExtras().getString("point");
		} catch (Exception e) {
		}

		int number = 0;
		if (point != null && !point.equals("")) {
			number = Integer.parseInt(point);
		}

		String action = "";
		try {
			action = intent.getStringExtra("action");
		} catch (Exception e) {
		}

		if (Constants.isAuth) {
			if (!isSuccess && "publish".equals(action)) {
				PointDialogFragment pointDialogFragment = new PointDialogFragment(number, "发布病例");
				pointDialogFragment.show(getSupportFragmentManager(), "point");
			}
		}

		if (Constants.NOTAUTH) {
			dialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
			dialog.show();
			dialog.getWindow().setContentView(R.layout.dialog_publish_success);
			ImageView publishPic = (ImageView) dialog.getWindow().findViewById(R.id.publish_success_img);
			TextView pointTv = (TextView) dialog.getWindow().findViewById(R.id.publish_success_point);
			pointTv.setText("+" + number + "积分");
			publishPic.setImageURI(Uri.parse("file://" + url));
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
					EventBus.getDefault().post(new FeedOrderEvent(1));
				}
			}, 4000);
		}
	}

	@Override
	protected void onDestroy() {
		if (showFragment != null) {
			showFragment = null;
		}
		EventBus.getDefault().unregister(this);
		ButterKnife.unbind(this);
		super.onDestroy();
		Constants.homeExit=true;
		Log.e("HOme_destroy", "HOme_destroy------------" + Constants.homeExit);
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object result) {
		super.OnRequestComplete(requestID, result);
		if (result.equals("TimeOut")) {
			Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();
		} else if (result.equals("-1")) {
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
		} else if (requestID == UserService.UPDATELOCATION_ID) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		} else if (requestID == UserService.PROFILE) {
			if (result != null && result != "-1" && result != "TimeOut") {
				UserProfile userProfile = (UserProfile) result;
				if (userProfile != null) {
					Intent intent = new Intent(this, VerifyActivity.class);
					intent.putExtra("userProfile", PG.convertParcelable(userProfile));
					startActivity(intent);
					MobclickAgent.onEvent(this, "startAuthNow");
				}
			}
		} else if(requestID == GroupService.CHECKEMOJIVERSION_ID){

			Integer versionCode = 0;
			try {
				versionCode = Integer.parseInt(result.toString());
			}catch (Exception e){
				versionCode = 0;
			}
			if (versionCode != 0) {
				LocalEmotionDao localEmotionDao = MedimageApplication.getDaoSession(this).getLocalEmotionDao();
				List<LocalEmotion> localEmotions = localEmotionDao.loadAll();
				if (localEmotions == null || localEmotions.size() == 0) {
					LocalEmotion localEmotion = new LocalEmotion();
					localEmotion.setVersion((Integer) result);
					localEmotionDao.insert(localEmotion);
					new GroupService().GetAllEmotion(this);
				} else {
					if (localEmotions.get(0).getVersion() < (Integer) result) {
						LocalEmotion localEmotion = localEmotions.get(0);
						new GroupService().GetAllEmotion(this);
						localEmotion.setVersion((Integer) result);
						localEmotionDao.update(localEmotion);
					}
				}
			}
		} else if(requestID == GroupService.GETALLEMOTION_ID){
			try {
				LocalEmotionDao localEmotionDao = MedimageApplication.getDaoSession(this).getLocalEmotionDao();
				LocalEmotion emotion=localEmotionDao.loadAll().get(0);
				emotion.setEmotionList(result.toString());
                localEmotionDao.update(emotion);
			}catch (Exception e){

			}
		} else if(requestID == CommonService.GETLANDINGPAGE_ID){
			List<LandingPage> landingPages=(List<LandingPage>) result;
			if(landingPages!=null&&landingPages.size()>0){
				LandingPageVo landingPageVo=new LandingPageVo();
				landingPageVo.setLandingPageList(landingPages);
				DialogFragmentLanding dialog = new DialogFragmentLanding();
				Bundle bundle = new Bundle();
				bundle.putParcelable("landingPageVo", PG.convertParcelable(landingPageVo));
				dialog.setArguments(bundle);
				dialog.setCancelable(false);
				dialog.show(getSupportFragmentManager(), "loginDialog");
			}
		} else if(requestID == UserService.USEREVENTCOUNT_ID){
		    try{
                eventCount = Long.parseLong(result.toString());
            }catch (Exception e){
                eventCount = 0;
            }
        } else if(requestID == UserService.USERNOTIFYCOUNT_ID){
		    try{
                notifyCount = Long.parseLong(result.toString());
            }catch (Exception e){
                notifyCount = 0;
            }
        }
	}

	public void setTabButtonEnable(boolean enable){
		bottomNavigationPlantLayout.setEnabled(enable);
		bottomNavigationAccountLayout.setEnabled(enable);
		bottomNavigationHomeLayout.setEnabled(enable);
	}

}
