/*
 * Tests the settings screen, reached through SettingsAppTest's helpers. The first test plants a 2
 * KB file in the picture cache directory, checks the size shown, clears it through the confirm
 * dialog, and then checks the update and about entries. The second authorises WeChat and logs out
 * through the dialog's positive button. It then checks that chat, push subscriptions, the saved
 * login and the WeChat authorisation are all cleared, and that a new launch ends on the log-in
 * screen.
 */
package com.syveza.medimage.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.avos.avoscloud.PushService;
import com.easemob.chat.EMChatManager;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The settings screen: the cache, the update check, the about page and logging out. */
public class SettingActivityTest extends SettingsAppTest {

    @Test
    public void clearsTheCacheFindsNoUpdateAndShowsTheVersion() throws Exception {
        home();
        // a picture that Fresco kept in its cache (it purges what it finds there when the app starts)
        File cache = new File(Environment.getExternalStorageDirectory(), "medimage_cache");
        cache.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(cache, "picture"));
        // 2048 zero bytes, which the screen shows as 2KB; the file is written after home has come
        // up, so the purge at start-up has already run and leaves it.
        out.write(new byte[2048]);
        out.close();
        toSettings();
        TextView size = (TextView) host.current().findViewById(R.id.setting_clear_cache_tv);
        assertTrue(until(() -> "2KB".equals(size.getText().toString())));

        tap(R.id.setting_clear_cache_layout);
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dialog_cache_clear_confirm_tv).performClick();
        assertFalse(cache.exists());
        // After clearing, the size text is empty rather than 0KB.
        assertEquals("", size.getText().toString());

        tap(R.id.about_update_btn);
        // The update answer is a toast with its own view, so its text is read from that view
        // rather than with getTextOfLatestToast.
        assertEquals("您当前已为最新版本", Host.texts(ShadowToast.getLatestToast().getView()).get(0));

        tap(R.id.setting_about_medapp_txv);
        assertTrue(Host.texts(on(AboutActivity.class).getWindow().getDecorView()).contains("版本 1.0"));
    }

    @Test
    public void logOutLeavesChatPushAndWeChatAndTheNextStartAsksToLogIn() {
        Context app = RuntimeEnvironment.getApplication();
        // Authorises the WeChat platform first, so the logout has an authorisation to remove.
        new Wechat(app).showUser(null);
        settings();
        // Before logout, push is subscribed under the user's uuid.
        assertTrue(PushService.getSubscriptions().containsKey("ulin"));

        tap(R.id.setting_logout_btn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        on(LoginActivity.class);
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertTrue(PushService.getSubscriptions().isEmpty());
        SharedPreferences login = app.getSharedPreferences("autoLogin", Context.MODE_PRIVATE);
        // Neither key of the autoLogin preferences may remain.
        assertFalse(login.contains("uuid") || login.contains("password"));
        assertFalse(ShareSDK.getPlatform(app, Wechat.NAME).isValid());

        host.launch();
        host.settle(6000);
        // The last screen that the new launch opened is the log-in screen.
        assertEquals("LoginActivity", host.opened.get(host.opened.size() - 1));
        assertTrue(host.current() instanceof LoginActivity);
    }
}
