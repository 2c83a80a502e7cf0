/*
 * Drives the password reset screen end to end against the local backend. resetPass goes from a
 * fresh launch through the log-in screen's forgotten-password image into ResetPassActivity, and
 * code types the texted code and moves focus so the screen checks it. The first test resets with
 * the code the backend stored, then shows that the old password is refused and the new one logs
 * in. The second shows that an unregistered phone gets no code and that a wrong code leaves the
 * stored password as it was.
 */
package com.syveza.medimage.activity;

import android.widget.EditText;

import com.syveza.medimage.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Resetting the password: ResetPassActivity, opened from the log-in screen. */
public class ResetPassActivityTest extends AccountAppTest {

    private void resetPass() {
        host.launch();
        on(LoginActivity.class);
        tap(R.id.login_forgetpass_img);
        on(ResetPassActivity.class);
    }

    /** Types the code and leaves the field, which checks the code. */
    private void code(String code) {
        type(R.id.et_rpass_auth, code);
        // Focusing the code field and then the password field makes the code field lose focus,
        // which is when the screen checks the code; the settle afterwards gives that check time to
        // answer.
        host.current().findViewById(R.id.et_rpass_auth).requestFocus();
        host.current().findViewById(R.id.et_rpass_password).requestFocus();
        host.settle(6000);
    }

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() {
        resetPass();
        type(R.id.et_findnum_phone, "13800000003");
        tap(R.id.tv_rpass_get_auth);
        // The code is read back from the backend's store, so the test first waits until the
        // request for it has been answered and the code is there.
        assertTrue(until(() -> backend.store().smsCode("13800000003") != null));
        code(backend.store().smsCode("13800000003"));
        type(R.id.et_rpass_password, "newpass99");
        tap(R.id.tv_rpass_next);
        on(LoginActivity.class);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        type(R.id.login_phone_edt, "13800000003");
        type(R.id.login_password_edt, "test0000");
        tap(R.id.login_start_btn);
        assertTrue(until(() -> ShadowToast.showedToast("用户名或密码错误")));
        ((EditText) host.current().findViewById(R.id.login_password_edt)).setText("newpass99");
        tap(R.id.login_start_btn);
        on(InterestTagActivity.class);
    }

    @Test
    public void anUnknownPhoneGetsNoCodeAndAWrongCodeResetsNothing() {
        resetPass();
        type(R.id.et_findnum_phone, "13900000006");
        tap(R.id.tv_rpass_get_auth);
        assertTrue(until(() -> ShadowToast.showedToast("该号码未注册")));
        type(R.id.et_findnum_phone, "13800000003");
        tap(R.id.tv_rpass_get_auth);
        assertTrue(until(() -> backend.store().smsCode("13800000003") != null));
        // Chooses a code certain to differ from the stored one: if the stored code is 000000 it
        // types 111111, otherwise 000000.
        code("000000".equals(backend.store().smsCode("13800000003")) ? "111111" : "000000");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(R.id.et_rpass_password, "newpass99");
        tap(R.id.tv_rpass_next);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        // The seed password is still stored, so neither the refused code nor the later tap on next
        // changed the account.
        assertEquals("test0000", backend.store().find("users", "phone", "13800000003").get("password").getAsString());
    }
}
