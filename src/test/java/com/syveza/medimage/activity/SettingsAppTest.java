package com.syveza.medimage.activity;

import android.app.Activity;

import com.syveza.medimage.Host;
import com.syveza.medimage.R;

/** What the tests of the settings screens do besides tapping: reach the settings as the app opens them. */
public abstract class SettingsAppTest extends AccountAppTest {

    /** Starts the app as the returning seed user and opens the settings from the "my center" tab. */
    protected Activity settings() {
        home();
        return toSettings();
    }

    /** Opens the settings from the "my center" tab of the home screen. */
    protected Activity toSettings() {
        tap(R.id.bottom_navigation_account_layout);
        tap(R.id.center_setting_layout);
        return on(SettingActivity.class);
    }

    /** Waits for the text to show on the screen on top; tells whether it came. */
    protected boolean shows(String text) {
        return until(() -> Host.texts(host.current().getWindow().getDecorView()).contains(text));
    }
}
