package com.syveza.medimage.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ToggleButton;

import backend.Store;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShowGroupActivityTest extends AppTest {

    @Test
    public void explore() {
        home();
        final Activity show = host.start(new Intent(host.current(), ShowGroupActivity.class).putExtra("groupid", "g2"));
        host.settle();
        System.out.println("TEXTS " + Host.texts(show.getWindow().getDecorView()));
        tap(R.id.show_group_next);
        RecyclerView rv = (RecyclerView) host.current().findViewById(R.id.group_member_rv);
        System.out.println("OPENED " + host.opened + " members " + Host.texts(rv));
        host.current().finish();
        host.settle();
        tap(R.id.show_group_bottom_btn);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " top " + host.current());
        System.out.println("OPENED " + host.opened);
        System.out.println("STORE " + backend.store().find("groups", "groupUuid", "g2"));
        System.out.println("EM " + EMGroupManager.getInstance().getGroup("1002"));
        System.out.println("CHATTEXTS " + Host.texts(host.current().getWindow().getDecorView()));
        tap(R.id.chat_group_top_morebtn);
        System.out.println("OPENED " + host.opened);
        Activity show2 = host.current();
        System.out.println("TEXTS " + Host.texts(show2.getWindow().getDecorView()));
        ((ToggleButton) show2.findViewById(R.id.group_no_alert_toggle_btn)).performClick();
        host.settle();
        System.out.println("MUTE " + backend.store().find("groups", "groupUuid", "g2") + EMChatManager.getInstance().getChatOptions().getGroupsOfNotificationDisabled());
        tap(R.id.show_group_action_btn);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " top " + host.current());
        System.out.println("OPENED " + host.opened);
        System.out.println("STORE " + backend.store().find("groups", "groupUuid", "g2"));
    }
}
