/*
 * Covers phone binding for an account whose only sign-in is Weibo. accounts() removes uzhao's
 * phone from the store, writes the third-party login into the autoLogin preferences, marks the
 * first run as done, and walks from home through the settings to the binding screen. One test
 * binds a new phone with the SMS code read back from the store. The other checks that the single
 * sign-in can't be unbound and that an already registered phone gets no code.
 */
package com.syveza.medimage.activity;

import android.content.Context;

import com.google.gson.JsonObject;
import com.syveza.medimage.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Binding a phone to an account that signs in through Weibo only. */
public class BindPhoneActivityTest extends SettingsAppTest {

    /**
     * Starts the app as the seed student uzhao with no phone bound, signed in through Weibo as LoginActivity saves
     * it, and opens the account binding screen from the settings.
     */
    private void accounts() {
        // With the phone removed, Weibo is this account's only sign-in.
        backend.store().find("users", "uuid", "uzhao").remove("phone");
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("autoLogin", Context.MODE_PRIVATE).edit().putBoolean("third", true)
                .putString("type", "1").putString("accountId", "wbzhao001").putString("uuid", "uzhao").commit();
        // isfirsttag is set as Launch sets it for a returning user.
        app.getSharedPreferences("isfirst", Context.MODE_PRIVATE).edit().putBoolean("isfirsttag", true).commit();
        host.launch();
        on(HomeActivity.class);
        toSettings();
        tap(R.id.setting_bind_account_txv);
        on(AccountBindActivity.class);
        host.settle();
    }

    @Test
    public void bindsAPhoneWithAPassword() {
        accounts();
        tap(R.id.bind_phone_layout);
        on(BindPhoneActivity.class);
        type(R.id.et_bind_phone, "13900000009");
        tap(R.id.tv_bind_get_auth);
        // The code is read back from the store once the request has reached the backend, so the
        // test types the code the backend issued.
        assertTrue(until(() -> backend.store().smsCode("13900000009") != null));
        type(R.id.et_bind_auth, backend.store().smsCode("13900000009"));
        // Focus moves from the code field to the password field, and the settle lets any work tied
        // to that focus change finish before the password is typed.
        host.current().findViewById(R.id.et_bind_auth).requestFocus();
        host.current().findViewById(R.id.et_bind_password).requestFocus();
        host.settle();
        type(R.id.et_bind_password, "phone999");
        tap(R.id.tv_bind_next);
        on(SettingActivity.class);
        assertEquals("绑定手机成功", ShadowToast.getTextOfLatestToast());
        JsonObject zhao = backend.store().find("users", "uuid", "uzhao");
        assertEquals("13900000009", zhao.get("phone").getAsString());
        assertEquals("phone999", zhao.get("password").getAsString());
    }

    @Test
    public void theOnlySignInStaysBoundAndATakenPhoneGetsNoCode() {
        accounts();
        // Unbinding Weibo is refused because it is the account's only sign-in, and the store keeps
        // its account id.
        tap(R.id.tv_bind_weibo_reset);
        assertEquals("不能解除绑定", ShadowToast.getTextOfLatestToast());
        assertEquals("wbzhao001", backend.store().find("users", "uuid", "uzhao").get("weiboAccount").getAsString());

        tap(R.id.bind_phone_layout);
        on(BindPhoneActivity.class);
        // 13800000001 already belongs to a user, so the code request is refused and no code is
        // stored for it.
        type(R.id.et_bind_phone, "13800000001");
        tap(R.id.tv_bind_get_auth);
        assertTrue(until(() -> ShadowToast.showedToast("该号码已注册")));
        assertNull(backend.store().smsCode("13800000001"));
        type(R.id.et_bind_password, "phone999");
        // With no code entered, next is rejected and no phone is written to uzhao's record.
        tap(R.id.tv_bind_next);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.store().find("users", "uuid", "uzhao").has("phone"));
    }
}
