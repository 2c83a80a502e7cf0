/*
 * Changes ulin's password with an SMS code and checks the "password" field of the store record.
 * codeSent() goes from settings through the account binding screen and waits until the backend
 * holds a code for 13800000001. One test then logs in with the new password, and the other shows
 * that a missing password or a wrong code leaves the seed password test1234 as it was.
 */
package com.syveza.medimage.activity;

import com.syveza.medimage.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Changing the password by an SMS code, from the account binding screen. */
public class ModifyPasswordActivityTest extends SettingsAppTest {

    /**
     * Reads the password straight from ulin's record in the store, so the check does not depend on
     * any screen.
     */
    private String password() {
        return backend.store().find("users", "uuid", "ulin").get("password").getAsString();
    }

    /** Opens the screen as the seed user and has a code sent to the phone it shows. */
    private void codeSent() {
        settings();
        tap(R.id.setting_bind_account_txv);
        on(AccountBindActivity.class);
        tap(R.id.modify_password_layout);
        on(ModifyPasswordActivity.class);
        tap(R.id.tv_modify_get_auth);
        assertTrue(until(() -> backend.store().smsCode("13800000001") != null));
    }

    @Test
    public void theNextLogInNeedsTheNewPassword() {
        codeSent();
        // Types the code the backend stored for this phone, which is the same code the app's
        // request produced.
        type(R.id.et_modify_auth, backend.store().smsCode("13800000001"));
        type(R.id.et_modify_password, "changed77");
        tap(R.id.tv_modify_next);
        on(AccountBindActivity.class);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("changed77", password());

        host.launch(); // the saved log-in still holds the old password
        // Landing on LoginActivity shows that the saved login with the old password no longer
        // works.
        on(LoginActivity.class);
        type(R.id.login_phone_edt, "13800000001");
        type(R.id.login_password_edt, "changed77");
        tap(R.id.login_start_btn);
        on(HomeActivity.class);
    }

    @Test
    public void noPasswordOrAWrongCodeChangesNothing() {
        codeSent();
        String code = backend.store().smsCode("13800000001");
        type(R.id.et_modify_auth, code);
        tap(R.id.tv_modify_next);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Picks a code that cannot be the real one: if the real code is 000000, the test types
        // 111111, and otherwise 000000.
        type(R.id.et_modify_auth, "000000".equals(code) ? "111111" : "000000");
        type(R.id.et_modify_password, "changed77");
        tap(R.id.tv_modify_next);
        // The rejection comes back from the backend later, so the test waits for it and searches
        // all toasts shown.
        assertTrue(until(() -> ShadowToast.showedToast("验证码错误")));
        assertEquals("test1234", password());
    }
}
