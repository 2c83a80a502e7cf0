/*
 * Drives the account-binding screen opened from the settings. A tap on a row's reset control binds
 * that account, and a second tap unbinds it. Each test fetches the seed user ulin's record from
 * the backend's store once and asserts on that same JsonObject, so the checks rely on the backend
 * changing the record in place.
 */
package com.syveza.medimage.activity;

import com.google.gson.JsonObject;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Binding the WeChat and Weibo accounts (through the ShareSDK stand-in's accounts) and unbinding them. */
public class AccountBindActivityTest extends SettingsAppTest {

    @Test
    public void bindsAndUnbindsWeChatAndWeibo() {
        settings();
        tap(R.id.setting_bind_account_txv);
        on(AccountBindActivity.class);
        JsonObject me = backend.store().find("users", "uuid", "ulin");
        tap(R.id.tv_bind_weixin_reset);
        assertTrue(shows("已绑定  wx-openid-0001"));
        tap(R.id.tv_bind_weibo_reset);
        assertTrue(shows("已绑定  1000000001"));
        assertEquals("wx-openid-0001", me.get("weixinAccount").getAsString());
        assertEquals("1000000001", me.get("weiboAccount").getAsString());

        // A second tap on each control unbinds it. The test waits on the screen's texts rather
        // than on the store, so both replies have arrived before the store is checked.
        tap(R.id.tv_bind_weixin_reset);
        tap(R.id.tv_bind_weibo_reset);
        assertTrue(until(() -> !Host.texts(host.current().getWindow().getDecorView()).contains("解绑")));
        assertFalse(me.has("weixinAccount") || me.has("weiboAccount"));
    }

    @Test
    public void anAccountBoundOnAnotherDeviceIsUnboundAndNotBoundAgain() {
        // The WeChat account is put on the stored record before the screen opens, so the screen's
        // first load already shows it bound.
        JsonObject me = backend.store().find("users", "uuid", "ulin");
        me.addProperty("weixinAccount", "wx-openid-0001");
        settings();
        tap(R.id.setting_bind_account_txv);
        on(AccountBindActivity.class);
        assertTrue(shows("已绑定  wx-openid-0001"));
        tap(R.id.tv_bind_weixin_reset);
        assertTrue(until(() -> !Host.texts(host.current().getWindow().getDecorView()).contains("解绑")));
        // The extra settle lets any later request reach the backend, so the final check would also
        // catch the account being bound again.
        host.settle();
        assertFalse(me.has("weixinAccount"));
    }
}
