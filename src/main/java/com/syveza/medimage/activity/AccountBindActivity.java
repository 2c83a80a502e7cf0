/*
 * Shows which third-party accounts (Sina Weibo, WeChat) and which phone number are tied to the
 * signed-in user, and lets the user bind or unbind each one. On start it queries the server for
 * the current bindings and redraws the rows from the result. Binding runs a ShareSDK user-info
 * request; its callback, on an SDK thread, posts the profile map through UIHandler to
 * handleMessage, which sends the account id to UserService. Unbinding sends a remove request and
 * clears the local SDK account. Each successful server reply triggers a fresh query, and the bind
 * buttons' labels ("绑定"/"解绑") act as the state that onClick reads.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.AccountBinding;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AccountBindActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback,
        OnRequestCompleteListener {

    /**
     * Message codes passed through UIHandler to handleMessage; only MSG_LOGIN, MSG_AUTH_CANCEL and
     * MSG_AUTH_ERROR have a case there.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;


    /**
     * Static, so it is shared by every instance of this activity; it tells the shared ShareSDK
     * callbacks whether the current flow is Weibo (true) or WeChat (false).
     */
    private static boolean isSina = false;
    private TextView bindsina;
    private TextView bindwechat;
    private TextView sinastatus;
    private ImageView sinaImageView;
    private ImageView weixinImageView;
    private TextView wechatsttatus;
    private TextView mobilestatus;
    private LoadingDialog loadingDialog;
    /**
     * isRemove marks an unbind in progress for authorize. isbind is cleared there so that
     * onComplete skips login and no bind request follows an unbind.
     */
    private boolean isRemove = false;
    private boolean isbind = true;
    /**
     * Hold the ids taken from the last MSG_LOGIN profile.
     */
    public String sinaaccountId;
    public String wechataccountId;
    public String nick;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_activity);
        // initView must run before initService, because initView creates the loadingDialog that
        // initService shows.
        initView();
        initService();
        ShareSDK.initSDK(this);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            this.finish();
            handled = true;
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        // Pairs with ShareSDK.initSDK in onCreate.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AccountBindActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AccountBindActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void initView() {
        loadingDialog = new LoadingDialog(this);
        sinastatus = (TextView) findViewById(R.id.tv_bind_weibo_isbind);
        wechatsttatus = (TextView) findViewById(R.id.tv_bind_weixin_isbind);
        mobilestatus = (TextView) findViewById(R.id.tv_bind_phone_number);
        bindsina = (TextView) findViewById(R.id.tv_bind_weibo_reset);
        bindwechat = (TextView) findViewById(R.id.tv_bind_weixin_reset);
        sinaImageView = (ImageView) findViewById(R.id.iv_bind_weibo_flag);
        weixinImageView = (ImageView) findViewById(R.id.iv_bind_weixin_flag);
        String phoneNumber = null;
        // getUser_2 or getPhone may throw or return nothing; either way phoneNumber stays null and
        // the row shows the placeholder.
        try {
            phoneNumber = ((MedimageApplication) getApplication()).getUser_2().getPhone();
        } catch (Exception e) {
            // no user or phone available; treated as not set
        }
        if (phoneNumber != null && !phoneNumber.equals("")) {
            mobilestatus.setText(phoneNumber);
        } else {
            // onClick compares the label with this exact placeholder to decide between binding a
            // phone and changing the password, so the two strings must stay identical.
            mobilestatus.setText("未设置");
        }
        RelativeLayout bindphoneLayout = (RelativeLayout) findViewById(R.id.bind_phone_layout);
        RelativeLayout modifypwLayout = (RelativeLayout) findViewById(R.id.modify_password_layout);
        bindphoneLayout.setOnClickListener(this);
        bindsina.setOnClickListener(this);
        bindwechat.setOnClickListener(this);
        modifypwLayout.setOnClickListener(this);
    }

    public void initService() {
        // Dismissed in OnRequestComplete, which runs for every reply type.
        loadingDialog.show();
        // The reply arrives in OnRequestComplete as QUERYBINDING and redraws the rows through
        // updateView.
        UserService userService = new UserService();
        userService.UserQueryBinding(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_phone_layout:
                // Phone binding opens only while no number is set; the result is handled in
                // onActivityResult with request code 1.
                if (mobilestatus.getText().toString().equals("未设置")) {
                    Intent intent = new Intent(this, BindPhoneActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.modify_password_layout:
                // Changing the password needs a set number, which is passed on as the "phone"
                // extra.
                if (!mobilestatus.getText().toString().equals("未设置")) {
                    Intent intent = new Intent(this, ModifyPasswordActivity.class);
                    intent.putExtra("phone", mobilestatus.getText().toString());
                    startActivity(intent);
                }
                break;
            case R.id.tv_bind_weixin_reset:
                // Button text, set by updateView, decides the action: "绑定" starts a bind and "解绑"
                // starts an unbind.
                if (bindwechat.getText().equals("绑定")) {
                    isSina = false;
                    isbind = true;
                    authorize(new Wechat(this));
                } else if (bindwechat.getText().toString().equals("解绑")) {
                    // Refuses to unbind WeChat when Weibo is unbound and no phone is set, so at
                    // least one sign-in method always remains.
                    if (bindsina.getText().equals("绑定") && mobilestatus.getText().toString().equals("未设置")) {
                        Toast.makeText(this, "不能解除绑定", Toast.LENGTH_SHORT).show();
                    } else {
                        loadingDialog.show();
                        UserService service = new UserService();
                        // WeChat unbinds with code "2" and Weibo with "1". The server request is
                        // sent before the local SDK account is cleared.
                        service.UserRemoveBinding("2", this);
                        isRemove = true;
                        isSina = false;
                        // isRemove and isSina are set first, because authorize reads them to pick
                        // which platform's account to remove.
                        authorize(new Wechat(this));
                    }
                }
                break;
            case R.id.tv_bind_weibo_reset:
                if (bindsina.getText().toString().equals("绑定")) {
                    isSina = true;
                    isbind = true;
                    authorize(new SinaWeibo(this));
                } else if (bindsina.getText().toString().equals("解绑")) {
                    // Same guard as the WeChat branch, mirrored: Weibo cannot be unbound while
                    // WeChat is unbound and no phone is set.
                    if (bindwechat.getText().equals("绑定") && mobilestatus.getText().toString().equals("未设置")) {
                        Toast.makeText(this, "不能解除绑定", Toast.LENGTH_SHORT).show();
                    } else {
                        loadingDialog.show();
                        new UserService().UserRemoveBinding("1", this);
                        isRemove = true;
                        isSina = true;
                        authorize(new SinaWeibo(this));
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A phone bound in BindPhoneActivity (request code 1) closes this screen instead of
        // refreshing it.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            this.finish();
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // The cast is unchecked. For empty messages obj is null, so hashMap is null and only
        // MSG_LOGIN dereferences it.
        @SuppressWarnings("unchecked")
        HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
        switch (msg.what) {
            case MSG_LOGIN: {
                if (isSina) {
                    // Weibo profiles give the id under "id" (any type, read with toString), while
                    // WeChat gives "openid" as a String. Exactly one of the two arguments to
                    // UserAccountBinding is non-null.
                    sinaaccountId = hashMap.get("id").toString();
                    UserService userService = new UserService();
                    userService.UserAccountBinding(sinaaccountId, null, this);
                } else {
                    wechataccountId = (String) hashMap.get("openid");
                    UserService userService = new UserService();
                    userService.UserAccountBinding(null, wechataccountId, this);
                }
                break;
            }
            case MSG_AUTH_CANCEL: {
                Toast.makeText(this, "认证取消", Toast.LENGTH_SHORT).show();
                break;
            }
            case MSG_AUTH_ERROR: {
                Toast.makeText(this, "认证失败", Toast.LENGTH_SHORT).show();
                break;
            }
        }
        // Returning false reports the message as not consumed.
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Called by ShareSDK, off the UI thread, which is why results are posted through UIHandler
        // instead of touching views here.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            // After an unbind, authorize has cleared isbind, so the fetched profile is dropped
            // instead of being bound again.
            if (isbind == true) {
                login(platform.getName(), platform.getDb().getUserId(), hashMap);
            }
        }

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        // Errors are logged for every action, including those that produce no toast.
        throwable.printStackTrace();

    }

    private void authorize(Platform plat) {
        // isValid means the SDK already holds a session for this platform. Only then is the stored
        // account removed, with cookies dropped on the next authorization.
        if (plat.isValid()) {
            if (isSina && isRemove == true) {
                isRemove = false;
                isbind = false;
                Platform plat1 = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                ShareSDK.removeCookieOnAuthorize(true);
                plat1.removeAccount(true);
            } else if (!isSina && isRemove == true) {
                isRemove = false;
                isbind = false;
                Platform plat2 = ShareSDK.getPlatform(this, Wechat.NAME);
                ShareSDK.removeCookieOnAuthorize(true);
                plat2.removeAccount(true);
            }
        }
        // Covers an unbind on a platform with no valid local session: the flags still reset, so
        // the showUser callback below does not bind.
        if (isRemove == true) {
            isRemove = false;
            isbind = false;
        }
        // SSOSetting(true) disables single sign-on through the platform's client. showUser(null)
        // fetches the current user, which authorizes first if needed and reports back to
        // onComplete, onCancel or onError.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        plat.showUser(null);
    }

    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        // The plat and userId arguments are unused here; only the profile map is sent on.
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = userInfo;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // Every reply ends the loading state, whether or not it succeeded.
        loadingDialog.dismiss();
        if (requestID.equals(UserService.QUERYBINDING)) {
            // "-1" marks a failed or empty query, and the rows keep their previous state. Any
            // other value is expected to be an AccountBinding.
            if (!object.equals("-1")) {
                AccountBinding binding = (AccountBinding) object;
                updateView(binding);
            }

        } else if (requestID.equals(CommonService.BINDING) || requestID.equals(UserService.ACCOUNTBINDING)) {
            // Only "1" counts as success and triggers a re-query, so the rows and button labels
            // reflect the new server state. Other values leave the screen unchanged with no
            // message.
            if (object.equals("1")) {
                Toast.makeText(AccountBindActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                initService();
            }
        } else if (requestID.equals(UserService.REMOVEBINDING)) {
            if (object.equals("1")) {
                Toast.makeText(AccountBindActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
                initService();
            }
        }
    }

    /**
     * A null account means unbound. For example, weiboAccount "abc" gives "已绑定  abc" with an "解绑"
     * button, and null gives "未绑定" with a blue "绑定" button. The WeChat row follows the same
     * pattern.
     */
    public void updateView(AccountBinding binding) {
        String sinaact = binding.getWeiboAccount();
        String wechatact = binding.getWeixinAccount();
        Resources resource = getApplicationContext().getResources();
        if (sinaact != null) {
            sinastatus.setText("已绑定  " + sinaact);
            sinastatus.setTextColor(resource.getColor(R.color.specialty_active_text));
            bindsina.setTextColor(resource.getColor(R.color.specialty_active_text));
            sinaImageView.setBackgroundResource(R.mipmap.next_btn_new);
            bindsina.setText("解绑");
        } else {
            sinastatus.setText("未绑定");
            sinastatus.setTextColor(resource.getColor(R.color.specialty_active_text));
            bindsina.setTextColor(resource.getColor(R.color.color3d87ec));
            sinaImageView.setBackgroundResource(R.drawable.next_blue_new);
            bindsina.setText("绑定");
        }
        if (wechatact != null) {
            wechatsttatus.setText("已绑定  " + wechatact);
            wechatsttatus.setTextColor(resource.getColor(R.color.specialty_active_text));
            bindwechat.setTextColor(resource.getColor(R.color.specialty_active_text));
            weixinImageView.setBackgroundResource(R.mipmap.next_btn_new);
            bindwechat.setText("解绑");
        } else {
            wechatsttatus.setText("未绑定");
            wechatsttatus.setTextColor(resource.getColor(R.color.specialty_active_text));
            bindwechat.setTextColor(resource.getColor(R.color.color3d87ec));
            weixinImageView.setBackgroundResource(R.drawable.next_blue_new);
            bindwechat.setText("绑定");
        }
    }
}
