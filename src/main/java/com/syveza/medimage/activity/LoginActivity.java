/*
 * Runs the login screen, which signs a user in either by phone number and password or through a
 * Sina Weibo or WeChat authorization. Button taps go through onClick; a password login calls
 * UserService.UserLoginNew, while a platform login runs authorize, then onComplete, then mHandler,
 * then UserService.ThirdLoginNew. Both server replies come back to OnRequestComplete, which saves
 * credentials to the "autoLogin" preferences, stores the User in the application, subscribes to
 * push channels and logs into the chat service. Only after the chat login succeeds does the
 * activity open either the interest-tag screen or the home screen and finish. mHandler carries
 * platform callbacks and chat failures to the main thread as toasts.
 */
package com.syveza.medimage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.User;
import com.syveza.medimage.bean.vo.UserUpdateVO;
import com.syveza.medimage.chat.DemoHXSDKHelper;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 登陆界面
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends Activity implements OnClickListener,PlatformActionListener, OnRequestCompleteListener {
	/**
	 * Message codes read by mHandler. HUANXIN_LOGOUT (6), declared below the handler, shares this
	 * numbering, so a new code must not reuse 1 through 6.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	 /**
	  * Accepts exactly 11 digits beginning with 13, 14, 15, 17 or 18. For example, "13812345678"
	  * passes, while "16812345678" or a 10-digit number fails.
	  */
	 Pattern pattern = Pattern
	            .compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
	private LinearLayout backImageView;
	private TextView registerTextView;
	private ImageView sinaImageView, wechatImageView,forgetPassImg;
	private EditText phoneEditText,passwordEditText;
	private Button startButton;
	private String userName,password;
	private boolean isValid = false;
	/**
	 * Request code for starting Register2Activity when a platform account has no linked user;
	 * onActivityResult checks the reply against it.
	 */
	private final int REQUEST_THIRD_LOGING = 10;
	/**
	 * Records which platform was tapped last. onComplete reads it to pick the profile keys and the
	 * type value, and the third-login branch reads it to decide where accountId goes.
	 */
	private static boolean isSina = false;
	/**
	 * Last platform passed to authorize; onActivityResult uses it to drop the cached authorization
	 * when registration is abandoned.
	 */
	private Platform mPlatform = null;
	/**
	 * Platform code sent to ThirdLoginNew and saved under "type": 1 for Sina Weibo, 2 for WeChat.
	 */
	private int type = 0;
	private LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.login_parent_layout);
		Drawable drawable = new BitmapDrawable(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.login_bg));
		parentLayout.setBackgroundDrawable(drawable);
		// Must run before onClick builds a Wechat or SinaWeibo platform; onDestroy pairs it with
		// stopSDK.
		ShareSDK.initSDK(this);
		initView();
		initData();
	}
	@Override
	  public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("LoginActivity");
	    MobclickAgent.onResume(this);
	  }
	 @Override
	  public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("LoginActivity");
	    MobclickAgent.onPause(this);
	  }
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
		// Drops any auth or logout messages still queued, so no toast or dialog call reaches a
		// destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
	}
	private void initData(){
		// Pre-fills the phone field with the userName saved by a previous successful login, or
		// with an empty string if none was saved.
		SharedPreferences sharedPreferences = getSharedPreferences("autoLogin", MODE_PRIVATE);
		String userName = sharedPreferences.getString("userName", "");
		phoneEditText.setText(userName);
	}
	public void initView(){
		loadingDialog = new LoadingDialog(this);
		registerTextView = (TextView) findViewById(R.id.login_register_txv);
		registerTextView.setText(Html.fromHtml("<u>点此注册</u>"));
		sinaImageView = (ImageView) findViewById(R.id.login_sina_img);
		wechatImageView = (ImageView) findViewById(R.id.login_wechat_img);
		phoneEditText=(EditText) findViewById(R.id.login_phone_edt);
		passwordEditText=(EditText) findViewById(R.id.login_password_edt);
		forgetPassImg=(ImageView) findViewById(R.id.login_forgetpass_img);
		startButton=(Button) findViewById(R.id.login_start_btn);
		backImageView=(LinearLayout) findViewById(R.id.login_back_ll);
		registerTextView.setOnClickListener(this);
		sinaImageView.setOnClickListener(this);
		wechatImageView.setOnClickListener(this);
		startButton.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		forgetPassImg.setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A platform user who backs out of Register2Activity without RESULT_OK has the platform
		// account removed, so the next tap asks for authorization again.
		switch (requestCode) {
			case REQUEST_THIRD_LOGING:
				if(resultCode!=Activity.RESULT_OK){
					if(mPlatform!=null){
						mPlatform.removeAccount();
					}
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Subscribes push channels only when the "push" setting in "medimage" is on (true if never
	 * set) and the user has a uuid.
	 */
	private void initPush(User user){
		SharedPreferences sp = getApplicationContext().getSharedPreferences("medimage", Context.MODE_PRIVATE);
		boolean isPush = sp.getBoolean("push", true);
		if(isPush){
			if (user.getUuid()!=null) {
				PushService.setDefaultPushCallback(getApplicationContext(), HomeActivity.class); 

				// 最低位开启时订阅公共频道
		        if( user.getUuid()!=null && (user.getPush()&1)!=0){
					// For example, push 5 (binary 101) has the low bit set and joins "public";
					// push 4 (binary 100) skips it.
					PushService.subscribe(getApplicationContext(), "public", HomeActivity.class);
		        }
				// Every pushed user joins the "android" channel plus a channel named by their own
				// uuid, so a message can reach one user.
				PushService.subscribe(getApplicationContext(), "android", HomeActivity.class);
				PushService.subscribe(getApplicationContext(), user.getUuid(), HomeActivity.class);
		        // Saving the installation registers the subscriptions; the callback saves a second
		        // time whatever the error value is.
		        AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
					
					@Override
					public void done(AVException e) {
						AVInstallation.getCurrentInstallation().saveInBackground();
					}
				});
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_back_ll:
				finish();
				break;
		case R.id.login_forgetpass_img:
			Intent forgetpassIntent=new Intent(LoginActivity.this,ResetPassActivity.class);
			startActivity(forgetpassIntent);
			break;
		case R.id.login_start_btn:
			 userName=phoneEditText.getText().toString();
			 password=passwordEditText.getText().toString();
			// Checks run in order: empty phone, then empty password, then phone format. Each
			// failure shows a toast and returns before the loading dialog appears.
			if("".equals(userName)){
				Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if("".equals(password)){
				Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
            if (!pattern.matcher(userName).matches()) {
                Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
					// The dialog stays up until OnRequestComplete or the HUANXIN_LOGOUT message
					// dismisses it.
					loadingDialog.show();
					// The reply arrives in OnRequestComplete tagged with
					// UserService.USERLOGINNEW_ID.
					new UserService().UserLoginNew(userName,password,this);
					break;
		case R.id.login_register_txv:
			Intent registerIntent=new Intent(LoginActivity.this,Register1Activity.class);
			startActivity(registerIntent);
			MobclickAgent.onEvent(this, "useRegister");
			break;
		
		case R.id.login_wechat_img:
			Wechat wechat = new Wechat(this);
			// isSina must be set before authorize, because onComplete reads it when the profile
			// comes back.
			isSina = false;
			authorize(wechat);
        break;
			case R.id.login_sina_img:
				SinaWeibo sinaweibo = new SinaWeibo(this);
				isSina = true;
				authorize(sinaweibo);
				break;
		default:
			break;
		}
		
	}
	/**
	 * Registers this activity for the callbacks and allows single sign-on through the platform's
	 * own app. showUser(null) asks for the current user's profile, which is why the callbacks only
	 * act on ACTION_USER_INFOR.
	 */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
		mPlatform = plat;
	}
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		mHandler.sendMessage(msg);
	}
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and can show toasts whichever thread posted the message.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_LOGIN:
				break;
			case MSG_AUTH_CANCEL: {
					// 取消授权
					Toast.makeText(LoginActivity.this, "认证取消", Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_AUTH_ERROR: {
					// 授权失败
					Toast.makeText(LoginActivity.this,"认证失败",Toast.LENGTH_SHORT ).show();
				}
				break;
			case MSG_AUTH_COMPLETE: {
						// 授权成功
					new UserService().ThirdLoginNew(accountId, type + "",LoginActivity.this);
					Toast.makeText(LoginActivity.this,"认证完成",Toast.LENGTH_SHORT).show();
				}
				break;
			case HUANXIN_LOGOUT: {
					// Reached when the chat login or its data loading fails. It logs out of the
					// chat service and leaves the user on this screen instead of opening the home
					// screen.
					DemoHXSDKHelper.getInstance().logout(true,null);
					Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
					if (loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					Log.i("huanxin", "取好友或者群聊失败，不让进入主页面");
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	private static final int HUANXIN_LOGOUT = 6;
	/**
	 * Static copies of the last platform profile; the third-login branch reads img_url and nick to
	 * prefill registration.
	 */
	public static String img_url = null;
	public static String sinaaccountId = null;
	public static String wechataccountId = null;
	public static String nick =null;
	private String accountId = null;
	@Override
	public void onCancel(Platform platform, int action) {
		// Only a cancelled profile request is reported; other actions are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			mHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		System.out.println(res);
		// Sina returns "avatar_large" and "id", and the id is turned into a string with toString.
		// WeChat returns "headimgurl" and "openid" as strings.
		if(isSina){//新浪微博的用户信息
			img_url   = (String) res.get("avatar_large");
			sinaaccountId = res.get("id").toString();
			accountId = sinaaccountId;
		}else{
			img_url= (String) res.get("headimgurl");
			wechataccountId = (String) res.get("openid");
			accountId = wechataccountId;
		}
		if(isSina){
			type = 1;
		}else{
			type = 2;
		}
		// The nickname comes from the platform's stored account rather than from res.
		nick = platform.getDb().getUserName();
				if (action == Platform.ACTION_USER_INFOR) {
					mHandler.sendEmptyMessage(MSG_AUTH_COMPLETE);
				}

			}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			mHandler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {

		// The login reply is either "TimeOut", "-1" (wrong phone or password), or JSON holding a
		// "user" object and a "point" value.
		if (requestID.equals(UserService.USERLOGINNEW_ID)) {
			if ("TimeOut".equals(object)) {
				if (loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				Toast.makeText(this, "连接超时", Toast.LENGTH_LONG).show();
			} else if("-1".equals(object)){
				if (loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				Toast.makeText(this, "用户名或密码错误", Toast.LENGTH_LONG).show();
			}else {
				try {
					// The outer JSON is read with fastjson and the nested "user" with Gson. Any
					// parse or later exception falls into the catch below and shows 登录失败.
					JSONObject strtojson = JSON.parseObject(object.toString());
					User user = new Gson().fromJson(strtojson.getString("user"),
							User.class);
					String point = strtojson.getString("point");
					SharedPreferences pref = getSharedPreferences("autoLogin",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					// third=false marks a password login. userName is read back by initData next
					// time, and uuid names the push channel and the chat account.
					editor.putBoolean("third", false);
					editor.putString("userName", userName);
					editor.putString("password", password);
					editor.putString("uuid", user.getUuid());
					editor.commit();

					((MedimageApplication) getApplication()).setUser(user);
					// The user is stored in the application before push setup and the chat login.
					initPush(user);
					// 环信登陆
					EMChatManager.getInstance().login(user.getUuid(), user.getUuid() + "_med1mage", new EMCallBack() {
						@Override
						public void onSuccess() {
							// 登录成功保存用户名
							MedimageApplication.getInstance()
									.setUserName(user.getUuid());
							// If groups or conversations fail to load, HUANXIN_LOGOUT is sent and
							// the return stops the navigation below.
							try {
								// ** manually load all local groups and
								// conversations
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance().loadAllConversations();
								Log.i("huanxin", "huanxin登录成功");
								if (loadingDialog.isShowing()){
									loadingDialog.dismiss();
								}

							} catch (Exception e) {
								e.printStackTrace();
								Log.i("huanxin", "取好友或者群聊失败，不让进入主页面");
								mHandler.sendEmptyMessage(HUANXIN_LOGOUT);
								return;
							}
							// 更改当前用户的昵称
							boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
									user.getNickname());
							// A failed nickname update is only logged and does not block login.
							if(!updatenick){
								Log.e("LoginActivity", "update current user nick fail");
							}
							// "isfirsttag" defaults to false, so a device with no saved flag goes
							// to InterestTagActivity with fromlogin=true. Otherwise it goes to
							// HomeActivity with the server's point and action "login".
							SharedPreferences sharedPreferences = getSharedPreferences("isfirst", Context.MODE_PRIVATE);
							Boolean tag = sharedPreferences.getBoolean("isfirsttag",false);
							if(!tag){
								Intent intent = new Intent(LoginActivity.this,InterestTagActivity.class);
								intent.putExtra("fromlogin",true);
								startActivity(intent);
							}else {
								Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
								intent.putExtra("point", point);// 传值
								intent.putExtra("action", "login");// 传值
								startActivity(intent);
							}
							// 移至主页面关闭该活动
							finish();

						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, String message) {
							// A chat login error ends the same way as a data-load failure.
							mHandler.sendEmptyMessage(HUANXIN_LOGOUT);
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					if (loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
				}
			}
		}else if(requestID.equals(UserService.THIRDLOGINNEW_ID)){
			// Dismissed up front for every outcome of the third-party reply.
			if (loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			if ("TimeOut".equals(object)) {
				Toast.makeText(this, "连接超时", Toast.LENGTH_LONG).show();
			} else if ("-1".equals(object)){
				// "-1" means no user is linked to this platform account. Registration is prefilled
				// with the nickname and avatar, and accountId goes into the Weibo or WeChat field
				// according to isSina.
				Intent intent = new Intent(LoginActivity.this,Register2Activity.class);
				UserUpdateVO user = new UserUpdateVO();
				user.setNickname(nick);
				user.setImageUrl(img_url);
				if(isSina){
					user.setWeiboAccount(accountId);
				}else{
					user.setWeixinAccount(accountId);
				}
				intent.putExtra("thirdFlag", true);
				// PG.convertParcelable wraps the plain VO so the Intent can carry it.
				intent.putExtra("user", PG.convertParcelable(user));
				startActivityForResult(intent, REQUEST_THIRD_LOGING);
			}else{
				try {
					JSONObject strtojson = JSON.parseObject(object.toString());
					User user = new Gson().fromJson(strtojson.getString("user"),
							User.class);
					String point = strtojson.getString("point");
					SharedPreferences pref = getSharedPreferences("autoLogin",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					// third=true, together with type and accountId, records that the saved login
					// came from a platform. userName and password hold whatever the last password
					// attempt left in those fields.
					editor.putBoolean("third", true);
					editor.putString("userName", userName);
					editor.putString("password", password);
					editor.putString("type", type + "");
					editor.putString("accountId", accountId);
					editor.putString("uuid", user.getUuid());
					editor.commit();
					initPush(user);
					((MedimageApplication) getApplication()).setUser(user);
					EMChatManager.getInstance().login(user.getUuid(),user.getUuid() + "_med1mage", new EMCallBack() {
						@Override
						public void onSuccess() {
							// 登录成功保存用户名
							MedimageApplication.getInstance()
									.setUserName(user.getUuid());
							try {
								// ** manually load all local groups and
								// conversations
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance().loadAllConversations();
							if (loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
								Log.i("huanxin", "huanxin登录成功");

							} catch (Exception e) {
								e.printStackTrace();
								Log.i("huanxin", "取好友或者群聊失败，不让进入主页面");
								mHandler.sendEmptyMessage(HUANXIN_LOGOUT);
								return;
							}
							// 更改当前用户的昵称
							boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
									user.getNickname());
							if(!updatenick){
								Log.e("LoginActivity", "update current user nick fail");
							}
							// 进入主页面
							SharedPreferences sharedPreferences = getSharedPreferences("isfirst", Context.MODE_PRIVATE);
							Boolean tag = sharedPreferences.getBoolean("isfirsttag",false);
							// Unlike the password path, this opens InterestTagActivity without the
							// fromlogin extra.
							if(!tag){
								Intent intent = new Intent(LoginActivity.this,InterestTagActivity.class);
								startActivity(intent);
							}else {
								Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
								intent.putExtra("point", point);// 传值
								intent.putExtra("action", "login");// 传值
								startActivity(intent);
							}
							// 移至主页面关闭该活动
							finish();

						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, String message) {
							mHandler.sendEmptyMessage(HUANXIN_LOGOUT);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Parse failures here show a toast only; the dialog was already dismissed
					// above.
					Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

}
