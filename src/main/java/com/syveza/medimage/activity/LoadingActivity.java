/*
 * Launch screen that reads saved credentials from the "autoLogin" preferences, picks the screen to
 * open next and tries an automatic password or third-party login. Request results come back
 * through OnRequestComplete. On a successful login it parses the user JSON, subscribes push
 * channels and logs into the EMChatManager chat service. Returning users then go through two
 * chained CommonService requests: a full-screen flag and a landing page. One Handler performs all
 * delayed navigation using the shared intent field, whose target class is set in onCreate and may
 * be replaced later. onDestroy drops pending messages so no navigation fires once the activity is
 * gone.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.baoyz.pg.PG;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.GrowingIO;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.LandingPage;
import com.syveza.medimage.bean.dao.entity.User;
import com.syveza.medimage.chat.DemoHXSDKHelper;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.GetImgeLoadOption;
import com.umeng.analytics.MobclickAgent;

public class LoadingActivity extends Activity implements
		OnRequestCompleteListener {
	/**
	 * Handler message codes. ANIMATIONTIME starts the intent with a fade transition, LOGIN_IN
	 * starts it without one, and the INVITE codes trigger follow-up CommonService requests.
	 */
	private final static int ANIMATIONTIME = 2;
	private final static int FINISH_ACTIVITY = 1;
	private final static int HUANXIN_LOGOUT = 3;
	private final static int LOGIN_IN = 4;
	private final static int INVITE_ACTIVE_FLAG = 5;
	private final static int INVITE_ACTIVE = 6;
	private String userName;
	private String password;
	private String uuid;
	private String type;
	private String accountId;
	/**
	 * Shared navigation target. onCreate sets its class and extras, and skipActivity or
	 * OnRequestComplete may swap the class before a handler message starts it.
	 */
	private Intent intent = new Intent();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears queued delayed messages, such as the 4000 ms launch, so none starts an activity
		// after this one is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;
		// Analytics tracing is started only on API level 19 and above.
		if (currentApiVersion >= 19) {
			GrowingIO.startTracing(this, "YOUR_GROWINGIO_PROJECT_ID");
			GrowingIO.setScheme("growing.YOUR_GROWINGIO_URL_SCHEME");
		}
		setContentView(R.layout.loading_activity);
		// Each value is null if it was never saved, and skipActivity picks the login path from
		// these null checks.
		SharedPreferences sp = getSharedPreferences("autoLogin", MODE_PRIVATE);
		userName = sp.getString("userName", null);
		password = sp.getString("password", null);
		uuid = sp.getString("uuid", null);
		type = sp.getString("type", null);
		accountId = sp.getString("accountId", null);
		((MedimageApplication) this.getApplication()).setUuid(uuid);

		if (uuid != null && !uuid.equals("")) {
			MedimageApplication.getInstance().setUserName(uuid);
		}
		SharedPreferences sharedPreferences = getSharedPreferences("isfirst",
				Activity.MODE_PRIVATE);
		// Defaults to false, so a fresh install is routed to InterestTagActivity with "fromlogin"
		// set.
		boolean isfirsttag = sharedPreferences.getBoolean("isfirsttag", false);
		if (!isfirsttag) {
			intent.setClass(LoadingActivity.this, InterestTagActivity.class);
			intent.putExtra("fromlogin", true);
		} else {
			intent.setClass(LoadingActivity.this, HomeActivity.class);
		}

		Boolean messsage = false;
		String feedUUID = "";
		String topicId = "";
		// getExtras() is null when the activity is launched without extras, so the catch keeps the
		// defaults. The second block repeats the "message" read and picks up topicId.
		try {
			messsage = getIntent().getExtras().getBoolean("message", false);
			feedUUID = getIntent().getExtras().getString("feedUUID");
		} catch (Exception e) {

		}
		try {
			messsage = getIntent().getExtras().getBoolean("message", false);
			topicId = getIntent().getExtras().getString("topicId");
		} catch (Exception e) {

		}
		// feedUUID wins over topicId; if both are present, only feedUUID is forwarded. The flag is
		// stored under the key "messsage".
		if (messsage) {
			if (feedUUID != null && !feedUUID.equals("")) {
				intent.putExtra("feedUUID", feedUUID);
			} else if (topicId != null && !topicId.equals("")) {
				intent.putExtra("topicId", topicId);
			}
			intent.putExtra("messsage", true);
		}
		skipActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoadingActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoadingActivity");
		MobclickAgent.onPause(this);
	}

	private void skipActivity() {
		// The full saved triple means a password login. Otherwise a saved type or accountId makes
		// the "third" flag choose between a third-party login and a password login. With neither,
		// the login screen opens after 4000 ms.
		if (userName != null && password != null && uuid != null) {
			new UserService().UserLoginNew(userName, password,
					LoadingActivity.this);
		} else if (type != null || accountId != null) {
			SharedPreferences preferences = getSharedPreferences("autoLogin",
					Activity.MODE_PRIVATE);
			boolean isThird = preferences.getBoolean("third", false);
			if (isThird) {
				new UserService().ThirdLoginNew(accountId, type,
						LoadingActivity.this);
			} else {
				new UserService().UserLoginNew(userName, password,
						LoadingActivity.this);
			}
		} else {
			intent.setClass(LoadingActivity.this, LoginActivity.class);
			handler.sendEmptyMessageDelayed(ANIMATIONTIME, 4000);
		}
	}

	/**
	 * Returns early if the "push" preference is false (it defaults to true) or the user has no
	 * uuid. Bit 1 of getPush gates the "public" channel: push 3 subscribes to it, push 2 does not.
	 */
	private void initPush(User user) {
		SharedPreferences preferences = getApplicationContext()
				.getSharedPreferences("medimage", MODE_PRIVATE);
		boolean isPush = preferences.getBoolean("push", true);
		if (!isPush) {
			return;
		}
		if (user.getUuid() == null) {
			return;
		}
		PushService.setDefaultPushCallback(getApplicationContext(),
				HomeActivity.class);
		if (user.getUuid() != null && (user.getPush() & 1) != 0) {
			PushService.subscribe(getApplicationContext(), "public",
					HomeActivity.class);
		}
		PushService.subscribe(getApplicationContext(), "android",
				HomeActivity.class);
		PushService.subscribe(getApplicationContext(), user.getUuid(),
				HomeActivity.class);
		// The callback saves the installation a second time whether or not the first save reported
		// an exception.
		AVInstallation.getCurrentInstallation().saveInBackground(
				new SaveCallback() {
					public void done(AVException e) {
						AVInstallation.getCurrentInstallation()
								.saveInBackground();
					}
				});
	}

	/**
	 * Created as a field initializer on the main thread, so handleMessage runs on the UI thread
	 * even when chat SDK callbacks post to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ANIMATIONTIME:
				startActivity(intent);
				overridePendingTransition(R.anim.fading_in, R.anim.fading_out);
				finish();
				break;
			// Logs out of chat and shows a toast but does not navigate. The LOGIN_IN or
			// INVITE_ACTIVE_FLAG message already scheduled by OnRequestComplete still fires.
			case HUANXIN_LOGOUT:
				DemoHXSDKHelper.getInstance().logout(true, null);
				Toast.makeText(getApplicationContext(), "自动登录失败",
						Toast.LENGTH_SHORT).show();
				Log.i("huanxin", "取好友或者群聊失败，不让进入主页面");
				break;
			case LOGIN_IN:
				startActivity(intent);
				finish();
				break;
			// The results of both CommonService requests return to OnRequestComplete under
			// GETFULLFLAG_ID or GETFULLSCREEN_ID.
			case INVITE_ACTIVE_FLAG:
				CommonService commonService = new CommonService();
				commonService.GetFullScreenFlag(LoadingActivity.this);
				break;
			case INVITE_ACTIVE:
				CommonService commonService2 = new CommonService();
				commonService2.GetFullScreen(LoadingActivity.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void OnRequestComplete(RequestID requestID, Object result) {
		// A "TimeOut" result from any request sends the user to HomeActivity after 1 s, regardless
		// of requestID.
		if ("TimeOut".equals(result)) {
			intent.setClass(LoadingActivity.this, HomeActivity.class);
			handler.sendEmptyMessageDelayed(ANIMATIONTIME, 1000);
		} else {
			if (requestID == UserService.USERLOGINNEW_ID
					|| requestID == UserService.THIRDLOGINNEW_ID) {
				if (result != null) {
					// "-1" from either login request sends the user back to LoginActivity.
					if ("-1".equals(result)) {
						intent.setClass(this, LoginActivity.class);
						handler.sendEmptyMessageDelayed(ANIMATIONTIME, 1000);
					} else {
						try {
							// Expects a JSON object with "user" and "point". A parse failure is
							// only printed, and the navigation below is scheduled anyway.
							JSONObject object = JSON.parseObject(result
									.toString());
							Gson gson = new Gson();
							final User user = gson.fromJson(
									object.getString("user"), User.class);
							String point = object.getString("point");
							intent.putExtra("point", point);
							intent.putExtra("action", "login");
							initPush(user);
							((MedimageApplication) LoadingActivity.this
									.getApplication()).setUser(user);
							// The chat password is the uuid plus a fixed suffix. A login error, or
							// a failure loading groups or conversations, posts HUANXIN_LOGOUT.
							EMChatManager.getInstance().login(user.getUuid(),
									user.getUuid() + "_med1mage",
									new EMCallBack() {// 回调
										@Override
										public void onSuccess() {
											MedimageApplication.getInstance()
													.setUserName(user.getUuid());
											try {
												// 群组需在会话之前加载
												EMGroupManager.getInstance().getGroupsFromServer();
												EMGroupManager.getInstance().loadAllGroups();
												EMChatManager.getInstance().loadAllConversations();
												Log.i("huanxin", "huanxin登录成功");
											} catch (Exception e) {
												e.printStackTrace();
												handler.sendEmptyMessage(HUANXIN_LOGOUT);
												return;
											}

											// 更新名字
											boolean updatenick = EMChatManager
													.getInstance()
													.updateCurrentUserNick(
															user.getNickname());
											// A failed nickname update is only logged and does not
											// affect login.
											if (!updatenick) {
												Log.e("LoadingActivity",
														"update current user nick fail");
											}

										}

										@Override
										public void onProgress(int progress,
												String status) {
										}

										@Override
										public void onError(int code,
												String message) {
											handler.sendEmptyMessage(HUANXIN_LOGOUT);
											Log.e("Huanxin_onError", "自动登录失败" + message);
										}
									});

						} catch (Exception e) {
							e.printStackTrace();

						}
						// First-run users go straight to the InterestTagActivity set in onCreate.
						// Returning users first go through the full-screen flag check.
						SharedPreferences sharedPreferences = getSharedPreferences(
								"isfirst", Activity.MODE_PRIVATE);
						boolean isfirsttag = sharedPreferences.getBoolean(
								"isfirsttag", false);
						if (!isfirsttag) {
							handler.sendEmptyMessageDelayed(LOGIN_IN, 1000);
						} else {
							handler.sendEmptyMessageDelayed(INVITE_ACTIVE_FLAG,
									1000);
						}
					}
				}
			} else if (requestID == CommonService.GETFULLFLAG_ID) {
				String statusFlag = String.valueOf(result);
				SharedPreferences s = getSharedPreferences("isfirst",
						MODE_PRIVATE);
				// Only "1" together with a true isfirsttag fetches the landing page. Any other
				// value, including a null result (which becomes the string "null"), proceeds with
				// LOGIN_IN.
				if ("1".equals(statusFlag) && s.getBoolean("isfirsttag", false)) {
					handler.sendEmptyMessageDelayed(INVITE_ACTIVE, 1000);
				} else {
					handler.sendEmptyMessageDelayed(LOGIN_IN, 1000);
				}
			} else if (requestID == CommonService.GETFULLSCREEN_ID) {
				if ("-1".equals(result)) {
					handler.sendEmptyMessageDelayed(LOGIN_IN, 1000);
				} else {
					// Any result other than "-1" is cast to LandingPage. InviteActiveActivity
					// opens only after its image finishes loading; a failed or cancelled load
					// falls back to LOGIN_IN.
					final LandingPage active = (LandingPage) result;
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.loadImage(active.getImageUrl(),
							GetImgeLoadOption.getOptions(),
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									handler.sendEmptyMessage(LOGIN_IN);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									// Replaces the target class but keeps the extras already
									// added, such as "point" and "action", then adds the
									// parcel-converted landing page.
									intent.setClass(LoadingActivity.this,
											InviteActiveActivity.class);
									intent.putExtra("active",
											PG.convertParcelable(active));
									startActivity(intent);
									finish();
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									handler.sendEmptyMessage(LOGIN_IN);
								}
							});

				}
			}
		}
	}
}
