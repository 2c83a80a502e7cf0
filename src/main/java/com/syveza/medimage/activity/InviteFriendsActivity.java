/*
 * Shows the signed-in user's invite code and lets them pass it on by SMS, WeChat friends, WeChat
 * Moments or Sina Weibo. onCreate wires the click handlers and asks the server for the invite
 * configuration, and OnRequestComplete fills the title, body and share templates from the JSON
 * reply. Until that reply arrives the template fields are null, so the SMS and share actions do
 * nothing. The templates carry placeholders: {inviteCode} is swapped for the user's code and
 * {userUUID} for the app-wide user id before anything is sent.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 邀请好友的Activity
 */
public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener, OnRequestCompleteListener {

	/**
	 * Read once in onCreate from the current user and substituted into the SMS and Weibo
	 * templates.
	 */
	private String inviteCode;
	private TextView contentTv;
	private TextView titleTv;
	private String shareTitle;
	/**
	 * This field and the template fields around it stay null until the invite-config reply is
	 * parsed; shareUrl also decides whether showShare does anything.
	 */
	private String shareUrl;
	private String webUrl;
	private String weiboString;
	private String weixinRemark;
	private String smsString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.invite_friends_back);
		backLayout.setOnClickListener(this);

		TextView inviteCodeTv = (TextView) findViewById(R.id.invite_code_tv);
		inviteCode = MedimageApplication.getInstance().getUser_2().getInviteCode();
		inviteCodeTv.setText(inviteCode);

		ImageView questionImg = (ImageView) findViewById(R.id.invite_frients_img);
		ImageView messageImg = (ImageView) findViewById(R.id.invite_share_tochat_img);
		ImageView wechatMoment = (ImageView) findViewById(R.id.invite_share_wechatquan_img);
		ImageView wechatFriend = (ImageView) findViewById(R.id.invite_share_wechatfriend_img);
		ImageView sina = (ImageView) findViewById(R.id.invite_share_sina_img);
		contentTv = (TextView) findViewById(R.id.invite_content_tv);
		titleTv = (TextView) findViewById(R.id.invite_title_tv);
		questionImg.setOnClickListener(this);
		messageImg.setOnClickListener(this);
		wechatMoment.setOnClickListener(this);
		wechatFriend.setOnClickListener(this);
		sina.setOnClickListener(this);
		// Asynchronous; the answer comes back through OnRequestComplete with GETINVITECONFIG_ID.
		new CommonService().GetInviteConfig(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.invite_friends_back:
				finish();
				break;
			//问号图标
			case R.id.invite_frients_img:
				Intent intent = new Intent(this,InviteIntroductionActivity.class);
				// Passes whatever introduction address the config reply supplied, or null if the
				// reply has not arrived yet.
				intent.putExtra("url",webUrl);
				startActivity(intent);
				break;

			case R.id.invite_share_tochat_img:
				// Null means the config has not loaded, so the tap is ignored.
				if (smsString == null)
					break;
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
				// An smsto: URI with no number opens an SMS composer with no recipient, and
				// sms_body prefills the text. For example, the template "Use {inviteCode}" with
				// code AB12 becomes "Use AB12".
				sendIntent.setData(Uri.parse("smsto:"));
				sendIntent.putExtra("sms_body", smsString.replace("{inviteCode}", inviteCode));
				startActivity(sendIntent);
				MobclickAgent.onEvent(InviteFriendsActivity.this, "inviteBySms");
				break;

			case R.id.invite_share_wechatquan_img:
				// Both WeChat targets log the same analytics event, so they are not told apart in
				// the stats.
				showShare(false, WechatMoments.NAME);
				MobclickAgent.onEvent(InviteFriendsActivity.this, "inviteByWechat");
				break;

			case R.id.invite_share_wechatfriend_img:
				showShare(false, Wechat.NAME);
				MobclickAgent.onEvent(InviteFriendsActivity.this, "inviteByWechat");
				break;

			case R.id.invite_share_sina_img:
				showShare(false, SinaWeibo.NAME);
				MobclickAgent.onEvent(InviteFriendsActivity.this, "inviteByWeibo");
				break;

		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Counts every time the page comes to the foreground, not just the first open.
		MobclickAgent.onEvent(InviteFriendsActivity.this, "invitePage");
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		// The service reports failures as the plain strings "TimeOut" and "-1" instead of a JSON
		// body, so these are checked before any parsing.
		if(object.equals("TimeOut"))
			Toast.makeText(this,"连接超时", Toast.LENGTH_SHORT).show();
		else if(object.equals("-1"))
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
		else if(requestID==CommonService.GETINVITECONFIG_ID)
		{
					try {
						// A parse failure is caught below and leaves the earlier values in place;
						// any key missing from the reply yields null.
						JSONObject jsonObject = JSON.parseObject(object.toString());
						contentTv.setText(jsonObject.getString("content"));
						titleTv.setText(jsonObject.getString("title"));
						shareTitle = jsonObject.getString( "weixinTitle");
						smsString = jsonObject.getString("sms");
						weiboString = jsonObject.getString("weibo");
						shareUrl = jsonObject.getString("shareUrl");
						webUrl = jsonObject.getString("url");
						weixinRemark = jsonObject.getString("weixinRemark");


					} catch (Exception e) {
						e.printStackTrace();
					}
		}

		// Runs for every outcome, including errors, so the base activity sees each response.
		super.OnRequestComplete(requestID, object);
	}
	/**
	 * 分享邀请内容到指定平台
	 *
	 * @param platformName
	 */
	private void showShare(boolean silent, String platformName) {
		// The share config has not loaded yet, so nothing is sent.
		if (shareUrl == null)
			return;
		final Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareTitle);
		sp.setText(weixinRemark);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// A template ending in {userUUID} gets the current user's uuid in that spot; only the two
		// WeChat branches attach this link.
		String shareUrl2 = shareUrl.replace("{userUUID}", MedimageApplication.getInstance().getUuid());
		Platform platform;
		// Weibo gets a text post built from weiboString plus a logo image, with no link set. The
		// two WeChat branches send a web-page card carrying shareUrl2 and the WeChat remark.
		if (platformName.equals(SinaWeibo.NAME)) {
			platform = ShareSDK.getPlatform(SinaWeibo.NAME);
			platform.SSOSetting(false);
			sp.setImageUrl("http://www.app-share.example/Content/images/newversion/Share_Logo.png");
			sp.setText(weiboString.replace("{inviteCode}", inviteCode));
			//仅新浪能使用
			platform.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int i, Throwable throwable) {
					Log.e("SinaWeibo", "onError");
				}

				@Override
				public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
					Log.e("SinaWeibo", "onComplete");
				}

				@Override
				public void onCancel(Platform platform, int i) {
					Log.e("SinaWeibo", "onCancel");
				}
			});
			platform.share(sp);

		} else if (platformName.equals(Wechat.NAME)) {
			platform = ShareSDK.getPlatform(Wechat.NAME);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setUrl(shareUrl2);
			sp.setImageUrl("http://www.app-share.example/Content/images/newversion/Share_Logo.png");
			platform.share(sp);
		} else {
			// Any platform name other than Weibo or WeChat friends falls through to Moments.
			platform = ShareSDK.getPlatform(WechatMoments.NAME);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setUrl(shareUrl2);
			sp.setImageUrl("http://www.app-share.example/Content/images/newversion/Share_Logo.png");
			platform.share(sp);
		}
	}
}
