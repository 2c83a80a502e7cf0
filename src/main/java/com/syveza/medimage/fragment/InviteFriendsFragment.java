/*
 * Shows an invite-friends screen with the user's invite code and lets the user share it by WeChat,
 * WeChat Moments, Sina Weibo or SMS. onCreateView binds the views, sets up the toolbar, shows the
 * code and requests the invite configuration. OnRequestComplete fills the title and content and
 * stores the share texts and URLs in fields. The button opens a bottom sheet whose listeners call
 * showShare or start an SMS app. Both read those stored fields, so until the configuration has
 * arrived they return without sharing. A Weibo share that completes posts to mHandler, which shows
 * a toast.
 */
package com.syveza.medimage.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.InviteIntroductionActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.view.bottomsheet.CommonShareBottomSheet;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class InviteFriendsFragment extends Fragment implements View.OnClickListener, OnRequestCompleteListener {

    @Bind(R.id.invite_title_tv)
    TextView inviteTitleTv;
    @Bind(R.id.invite_frients_img)
    ImageView inviteFrientsImg;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.invite_content_tv)
    TextView inviteContentTv;
    @Bind(R.id.invite_code_tv)
    TextView inviteCodeTv;
    @Bind(R.id.invite_now_btn)
    Button inviteBtn;
    /**
     * Invite code of the current user, read once in onCreateView and substituted for the
     * {inviteCode} placeholder in the SMS and Weibo texts.
     */
    private String inviteCode;
    /**
     * This field and the five below are null until OnRequestComplete parses the invite
     * configuration. webUrl is opened by the image tap, and the rest feed the share messages.
     */
    private String webUrl;
    private String shareTitle;
    private String weixinRemark;
    private String shareUrl;
    private String smsString;
    private String weiboString;

    /**
     * Shows the share-success toast from the handler's looper, since the Weibo listener's
     * onComplete only sends an empty message here. Returning false lets the Handler also run its
     * own handleMessage, which does nothing by default.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Toast.makeText(MedimageApplication.getInstance().getApplicationContext(), "分享成功", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from a container are not applied to
        // the root view.
        View v = inflater.inflate(R.layout.activity_invite_friends, null, false);
        // Must run before any bound field is used, since it assigns them through
        // InviteFriendsFragment$$ViewBinder.
        ButterKnife.bind(this, v);
        this.toolbar.setTitle("邀请好友有惊喜");
        this.toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        ((AppCompatActivity) getActivity()).setSupportActionBar(this.toolbar);
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        // Reads the code from the current user held by the application, so it is shown at once
        // without waiting for a server reply.
        this.inviteCode = MedimageApplication.getInstance().getUser_2().getInviteCode();
        this.inviteCodeTv.setText(inviteCode);
        inviteFrientsImg.setOnClickListener(this);
        inviteBtn.setOnClickListener(this);
        (new CommonService()).GetInviteConfig(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; mHandler stays alive until onDestroy.
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        // The image opens the introduction page at webUrl, which is still null if the
        // configuration has not arrived. The button opens the share sheet.
        switch (v.getId()) {
            case R.id.invite_frients_img:
                Intent intent = new Intent(getActivity(), InviteIntroductionActivity.class);
                intent.putExtra("url", webUrl);
                startActivity(intent);
                break;
            case R.id.invite_now_btn:
                showShareBottomSheet();
                break;
        }
    }

    private void showShareBottomSheet() {
        final CommonShareBottomSheet shareBottomSheet = new CommonShareBottomSheet();
        shareBottomSheet.show(getChildFragmentManager(), shareBottomSheet.getTag());
        shareBottomSheet.setChatText("短信");
        // Each option gets a listener built from a numeric id that setListener maps to a channel.
        // The group option gets id 5 but is hidden with View.GONE, and id 5 matches no case there.
        shareBottomSheet.setWechatcircleListener(setListener(shareBottomSheet, 1), View.VISIBLE);// 朋友圈
        shareBottomSheet.setWechatfriendListener(setListener(shareBottomSheet, 2), View.VISIBLE);// 微信
        shareBottomSheet.setSinaListener(setListener(shareBottomSheet, 3), View.VISIBLE);// 新浪
        shareBottomSheet.setChatListener(setListener(shareBottomSheet, 4), View.VISIBLE);// 短信
        shareBottomSheet.setGroupListener(setListener(shareBottomSheet, 5), View.GONE);// 群组


    }

    /**
     * Builds a click listener that first dismisses the sheet and then dispatches on
     * viewListenerId: 1 is WeChat Moments, 2 WeChat, 3 Sina Weibo and 4 SMS. Each channel also
     * records an analytics event, and both WeChat ids record the same event name.
     */
    private View.OnClickListener setListener(final CommonShareBottomSheet bottomSheet, final int
            viewListenerId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
                switch (viewListenerId) {
                    case 1:
                        showShare(WechatMoments.NAME);
                        MobclickAgent.onEvent(InviteFriendsFragment.this.getActivity(), "inviteByWechat");
                        break;
                    case 2:
                        showShare(Wechat.NAME);
                        MobclickAgent.onEvent(InviteFriendsFragment.this.getActivity(), "inviteByWechat");
                        break;
                    case 3:
                        showShare(SinaWeibo.NAME);
                        MobclickAgent.onEvent(InviteFriendsFragment.this.getActivity(), "inviteByWeibo");
                        break;
                    case 4:
                        // Without the SMS template from the configuration, nothing is sent and no
                        // event is recorded, but the sheet is already closed.
                        if (smsString == null) {
                            break;
                        }
                        // The template's placeholder is filled before sending; for example, 'Join
                        // with {inviteCode}' and code ABC becomes 'Join with ABC'.
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                        sendIntent.setData(Uri.parse("smsto:")); // This ensures only SMS
                        // apps respond
                        sendIntent.putExtra("sms_body", smsString.replace("{inviteCode}", inviteCode));
                        startActivity(sendIntent);
                        MobclickAgent.onEvent(InviteFriendsFragment.this.getActivity(), "inviteBySms");
                        break;
                }

            }
        };
    }


    /**
     * Handles replies from CommonService. The timeout and network-error strings are checked before
     * the request id, so either one produces its toast whatever request it came from. Only a reply
     * tagged GETINVITECONFIG_ID is parsed as the invite configuration.
     */
    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // A reply arriving after the fragment has left its activity is dropped, so no toast or
        // view update runs without a context.
        if (getActivity() == null) {
            return;
        }
        if (object.equals("TimeOut")) {
            Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
        } else if (object.equals("-1")) {
            Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
        } else if(requestID== CommonService.GETINVITECONFIG_ID ){
            // A parse failure is only printed. Fields not yet assigned keep their previous values,
            // which are null on the first reply, so the share actions that check them stay
            // inactive.
            try {
                JSONObject jsonObject = JSON.parseObject(object.toString());
                this.inviteContentTv.setText(jsonObject.getString("content"));
                this.inviteTitleTv.setText(jsonObject.getString("title"));
                this.shareTitle = jsonObject.getString("weixinTitle");
                this.smsString = jsonObject.getString("sms");
                this.weiboString = jsonObject.getString("weibo");
                this.shareUrl = jsonObject.getString("shareUrl");
                this.webUrl = jsonObject.getString("url");
                this.weixinRemark = jsonObject.getString("weixinRemark");
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds web-page share parameters from the stored title and remark, then sends them to the
     * chosen ShareSDK platform. Sina Weibo swaps in the Weibo text and attaches a logo image.
     * WeChat gets the invite URL, and any other name falls through to a WeChat Moments share with
     * the same URL.
     */
    private void showShare(String platform) {
        final cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
        sp.setTitle(shareTitle);
        sp.setText(weixinRemark);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        // The required field depends on the platform: Weibo needs weiboString and the WeChat
        // targets need shareUrl. If that field is null, nothing is shared.
        if ((platform.equals(SinaWeibo.NAME) ? this.weiboString : this.shareUrl) == null) {
            return;
        }
        // Puts the user's UUID into the share link; for example, a shareUrl ending in
        // '?u={userUUID}' with UUID 42 becomes '?u=42'. The Weibo branch does not use this value.
        String url = this.shareUrl == null ? null
                : this.shareUrl.replace("{userUUID}", MedimageApplication.getInstance().getUuid());
        Platform p;
        if (platform.equals(SinaWeibo.NAME)) {
            p = ShareSDK.getPlatform(SinaWeibo.NAME);
            p.SSOSetting(false);
            sp.setImageUrl("http://cdn.example/Content/images/newversion/Share_Logo.png");
            // The Weibo text is the Weibo template with the invite code filled in, and it replaces
            // the WeChat remark set above.
            sp.setText(this.weiboString.replace("{inviteCode}", inviteCode));
            p.setPlatformActionListener(new PlatformActionListener() {

                @Override
                public void onError(Platform arg0, int arg1, Throwable arg2) {
                    Log.e("SinaWeibo", "onError");
                }

                @Override
                public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                    // Only this Weibo completion reports success to the user; the WeChat shares
                    // set no listener and show no toast.
                    mHandler.sendEmptyMessage(0);
                    Log.e("SinaWeibo", "onComplete");
                }

                @Override
                public void onCancel(Platform arg0, int arg1) {
                    Log.e("SinaWeibo", "onCancel");
                }
            });
            p.share(sp);

        } else if (platform.equals(Wechat.NAME)) {
            p = ShareSDK.getPlatform(Wechat.NAME);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setUrl(url);
            sp.setImageUrl("http://cdn.example/Content/images/newversion/Share_Logo.png");
            p.share(sp);
        } else {
            p = ShareSDK.getPlatform(WechatMoments.NAME);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setUrl(url);
            sp.setImageUrl("http://cdn.example/Content/images/newversion/Share_Logo.png");
            p.share(sp);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending toast message, so the handler runs nothing after the fragment is
        // destroyed.
        this.mHandler.removeCallbacksAndMessages(null);
    }



}
