/*
 * Checks the "selected" push switch in the settings for the seeded user "ulin". The switch must
 * start from the server's push config. Turning it off and on must update the stored push value and
 * leave or join the "public" push subscription.
 */
package com.syveza.medimage.activity;

import android.widget.CompoundButton;

import backend.Store;

import com.avos.avoscloud.PushService;
import com.syveza.medimage.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The push settings: the switches follow the server's config, and the "selected" one leaves and joins "public". */
public class PushMessageActivityTest extends SettingsAppTest {

    /**
     * Reads ulin's stored "push" value as an int.
     */
    private int push() {
        return Store.i(backend.store().find("users", "uuid", "ulin"), "push");
    }

    @Test
    public void theSelectedPushSwitchesOffAndOn() {
        settings();
        tap(R.id.setting_msg_txv);
        CompoundButton selected = (CompoundButton) on(PushMessageActivity.class).findViewById(R.id.medimage_selected_toggle);
        // The switch is set once the server config has loaded, and the seeded user starts
        // subscribed to "public".
        assertTrue(until(selected::isChecked));
        assertTrue(PushService.getSubscriptions().containsKey("public"));

        tap(R.id.medimage_selected_toggle);
        // 31 and 30 differ only in the lowest bit, so this switch flips just that bit of the
        // stored value.
        assertTrue(until(() -> push() == 30));
        assertFalse(PushService.getSubscriptions().containsKey("public"));
        tap(R.id.medimage_selected_toggle);
        assertTrue(until(() -> push() == 31));
        assertTrue(PushService.getSubscriptions().containsKey("public"));
    }
}
