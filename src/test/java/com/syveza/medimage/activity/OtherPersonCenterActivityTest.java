/*
 * Checks through Robolectric that blocking a user from their centre holds. It opens
 * OtherPersonCenterActivity for uuid "uzhao", waits for the profile to load, blocks the user from
 * the more-button popup, then expects the popup to offer unblocking and the chat button to raise a
 * refusal dialog.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syveza.medimage.AppTest;
import com.syveza.medimage.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another user's centre (OtherPersonCenterActivity, opened from a post's author with the user's uuid). */
public class OtherPersonCenterActivityTest extends AppTest {

    /**
     * Opens the more-button menu and returns its single action button. The popup is read from the
     * application's most recently shown popup window, so call this only right after the tap.
     */
    private TextView popAction() {
        tap(R.id.other_person_top_morebtn);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (TextView) pop.getContentView().findViewById(R.id.btn_pop_action);
    }

    @Test
    public void aBlockedUserIsOfferedUnblockNextTimeAndCannotBeMessaged() {
        home();
        host.start(new Intent(RuntimeEnvironment.getApplication(), OtherPersonCenterActivity.class).putExtra("userUUID", "uzhao"));
        TextView nickname = (TextView) host.current().findViewById(R.id.other_person_center_nickname_tv);
        // A filled nickname shows the user has loaded, so the block state the menu reflects is the
        // loaded one.
        until(() -> nickname.getText().length() > 0);
        TextView block = popAction();
        block.performClick();
        assertTrue(until(() -> "取消屏蔽".equals(block.getText().toString())));

        // A second popup opened after the block must already carry the unblock label, not just the
        // button that was clicked.
        assertEquals("取消屏蔽", popAction().getText().toString());
        tap(R.id.img_other_chat);
        assertEquals("您已屏蔽对方，请先取消屏蔽", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
