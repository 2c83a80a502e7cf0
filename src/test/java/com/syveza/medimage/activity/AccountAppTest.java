package com.syveza.medimage.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.syveza.medimage.AppTest;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests of the account screens (log in, register, reset, interest tags) do besides tapping. */
public abstract class AccountAppTest extends AppTest {

    /** Types into a field of the screen on top. */
    protected void type(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    /** Waits for a screen of the class to be on top, and gives it. */
    protected Activity on(Class<? extends Activity> screen) {
        assertTrue(until(() -> screen.isInstance(host.current())));
        return host.current();
    }

    /** The popup shown last. */
    protected PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
