/*
 * Drives the login screen with the host helpers and checks what a successful login leaves behind:
 * the chat manager's current user, a push subscription under that user, and the phone saved in the
 * "autoLogin" preferences. One test covers the phone-and-password path, one the checks for empty
 * fields and a wrong password, one a WeChat id that is already known, and one an unknown Weibo
 * account that goes through both registration steps. Each test calls login() after it writes any
 * preferences it needs, because login() restarts the app and those values must already be in
 * place.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.content.Context;

import backend.Store;

import com.avos.avoscloud.PushService;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.syveza.medimage.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Logging in: LoginActivity, opened by LoadingActivity when no login is saved. */
public class LoginActivityTest extends AccountAppTest {

    /**
     * Restarts the app from its entry point, and on() fails the test unless LoginActivity ends up
     * in front.
     */
    private void login() {
        host.launch();
        on(LoginActivity.class);
    }

    @Test
    public void aPhoneAndPasswordLogInIsSavedAndOpensTheInterestTagsOnTheFirstRun() {
        login();
        type(R.id.login_phone_edt, "13800000002");
        type(R.id.login_password_edt, "test5678");
        tap(R.id.login_start_btn);
        on(InterestTagActivity.class);
        // The phone 13800000002 with password test5678 belongs to the seed user uchen, so the chat
        // login, the push channel and the saved name must all refer to that account.
        assertEquals("uchen", EMChatManager.getInstance().getCurrentUser());
        assertTrue(PushService.getSubscriptions().containsKey("uchen"));
        assertEquals("13800000002", RuntimeEnvironment.getApplication()
                .getSharedPreferences("autoLogin", Context.MODE_PRIVATE).getString("userName", null));
    }

    @Test
    public void emptyFieldsAreCheckedOnTheScreenAndAWrongPasswordIsShown() {
        login();
        // Each tap reports only the first check that fails, so the fields are filled one at a
        // time: an empty phone, then a phone with no password, then the password test1234, which
        // is wrong for this account.
        type(R.id.login_phone_edt, "");
        tap(R.id.login_start_btn);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.login_phone_edt, "13800000002");
        tap(R.id.login_start_btn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(R.id.login_password_edt, "test1234");
        tap(R.id.login_start_btn);
        // The wrong-password answer comes back from the backend later, so the test waits for it
        // and searches all toasts shown rather than reading only the latest one.
        assertTrue(until(() -> ShadowToast.showedToast("用户名或密码错误")));
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void aKnownWeChatAccountGoesHomeAndIsLoggedInAgainAtTheNextStart() {
        // the phone's WeChat is signed in as the seed's uchen
        RuntimeEnvironment.getApplication().getSharedPreferences("ShareSDK_Wechat", Context.MODE_PRIVATE).edit()
                .putString("userId", "wxchen001").commit();
        // With this flag set, the login lands on HomeActivity instead of the interest tags that
        // the first test reaches.
        RuntimeEnvironment.getApplication().getSharedPreferences("isfirst", Context.MODE_PRIVATE).edit()
                .putBoolean("isfirsttag", true).commit();
        login();
        tap(R.id.login_wechat_img);
        on(HomeActivity.class);
        assertEquals("uchen", EMChatManager.getInstance().getCurrentUser());
        // A second start with no typing must go home again, which shows the WeChat login was
        // saved.
        host.launch();
        on(HomeActivity.class);
    }

    @Test
    public void anUnknownWeiboAccountRegistersThroughTheSecondAndThirdStep() {
        login();
        tap(R.id.login_sina_img);
        // The extra thirdFlag=true tells Register2Activity that this is a sign-up through a
        // third-party account.
        assertTrue(on(Register2Activity.class).getIntent().getBooleanExtra("thirdFlag", false));
        tap(R.id.register2_other_rb);
        type(R.id.register2_hospital_edt, "示例影像中心");
        tap(R.id.register2_next_txv);
        on(Register3Activity.class);
        tap(R.id.register3_finish_txv);
        on(InterestTagActivity.class);
        // The new user record is found by the Weibo account id it was registered under, and its
        // nickname, department and uuid are checked against what the screens sent.
        JsonObject user = backend.store().find("users", "weiboAccount", "1000000001");
        assertEquals("微博用户", Store.s(user, "nickname"));
        assertEquals("示例影像中心", Store.s(user, "department"));
        // A new user is logged into chat under its generated uuid, not under a fixed seed name.
        assertEquals(Store.s(user, "uuid"), EMChatManager.getInstance().getCurrentUser());
        // the next start logs in with the Weibo account
        host.launch();
        on(InterestTagActivity.class);
    }
}
