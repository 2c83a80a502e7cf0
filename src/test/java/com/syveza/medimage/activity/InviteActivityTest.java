package com.syveza.medimage.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.fragment.InviteFriendsFragment;
import com.syveza.medimage.view.bottomsheet.CommonShareBottomSheet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class InviteActivityTest extends AppTest {
    @Test
    public void explore() {
        backend.store().obj("config").addProperty("inviteUrl", "");
        home();
        tap(R.id.bottom_navigation_account_layout);
        tap(R.id.center_invite_layout);
        System.out.println("OPENED " + host.opened);
        System.out.println("TEXTS " + Host.texts(host.current().getWindow().getDecorView()));
        tap(R.id.invite_now_btn);
        Fragment f = ((AppCompatActivity) host.current()).getSupportFragmentManager().getFragments().get(0);
        CommonShareBottomSheet sheet = (CommonShareBottomSheet) f.getChildFragmentManager().getFragments().get(0);
        System.out.println("SHEET " + Host.texts(sheet.getDialog().getWindow().getDecorView()));
        sheet.getDialog().findViewById(R.id.share_wechatfriend_layout).performClick();
        host.settle();
        System.out.println("SHARE " + ShareSDK.getShares(Wechat.NAME).get(0).getUrl() + ShareSDK.getShares(Wechat.NAME).get(0).getTitle());
        tap(R.id.invite_now_btn);
        sheet = (CommonShareBottomSheet) f.getChildFragmentManager().getFragments().get(0);
        sheet.getDialog().findViewById(R.id.share_tochat_layout).performClick();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        System.out.println("SMS " + sms + sms.getStringExtra("sms_body"));
        host.settle();
        tap(R.id.invite_frients_img);
        System.out.println("OPENED " + host.opened + host.current().getIntent().getExtras());
    }
}
