/*
 * Checks the invitation screen opened from the account tab and its two share paths. share taps the
 * invite button, takes the first support fragment of the screen and the share sheet inside its
 * child manager, and clicks a channel's view in the sheet's dialog. The WeChat share is read from
 * the shares recorded by the SDK class, the SMS share from the next activity the application
 * started, and the rules link from the started screen's intent.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.view.bottomsheet.CommonShareBottomSheet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting friends from the account tab: the invitation's texts and my code, shared by WeChat and SMS, and its rules. */
public class InviteActivityTest extends AppTest {

    private void share(int channel) {
        tap(R.id.invite_now_btn);
        // Depends on order: the invite fragment must be the first top-level fragment and the share
        // sheet the first of its children.
        android.support.v4.app.Fragment invite = ((AppCompatActivity) host.current()).getSupportFragmentManager().getFragments().get(0);
        ((CommonShareBottomSheet) invite.getChildFragmentManager().getFragments().get(0)).getDialog().findViewById(channel).performClick();
    }

    @Test
    public void theInvitationShowsMyCodeAndIsSharedByWeChatAndSms() {
        // without an invitation page of its own the account tab opens the app's invite screen
        backend.store().obj("config").addProperty("inviteUrl", "");
        home();
        tap(R.id.bottom_navigation_account_layout);
        Activity invite = tap(R.id.center_invite_layout);
        assertEquals(InviteActivity.class, invite.getClass());
        // The reward text and the user's invite code must both appear on the invite screen.
        assertTrue(Host.texts(invite.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("每邀请一位同行注册，你可得20积分", "LIN001")));

        share(R.id.share_wechatfriend_layout);
        host.settle();
        // the stand-in keeps the shares of the whole run: mine is the last
        java.util.List<Platform.ShareParams> shares = ShareSDK.getShares(Wechat.NAME);
        Platform.ShareParams wechat = shares.get(shares.size() - 1);
        // Title and URL are joined so one assertion checks both.
        assertEquals("一起来读片 http://share.example/invite/ulin", wechat.getTitle() + " " + wechat.getUrl());

        share(R.id.share_tochat_layout);
        // The SMS share starts an activity with an smsto: URI; its intent is taken from the
        // application's record of started activities.
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("邀请码LIN001"));
        host.settle();

        Activity rules = tap(R.id.invite_frients_img);
        assertEquals(InviteIntroductionActivity.class, rules.getClass());
        // The rules screen gets its page through the weburl extra.
        assertEquals("http://share.example/invite/rule.htm", rules.getIntent().getStringExtra("weburl"));
    }
}
