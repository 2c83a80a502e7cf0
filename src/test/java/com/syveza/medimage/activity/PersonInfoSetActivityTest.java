/*
 * Drives profile editing for the seeded user "ulin" from the account tab into
 * PersonInfoSetActivity and its editors. Each test reads the result from the backend's "users"
 * store and from the texts on screen. The tests cover a saved nickname, refused nicknames, a
 * region picked from the cached list, the introduction and an avatar returned by the picker.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;

import backend.Store;

import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.utils.DbUtil;
import com.syveza.medimage.view.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing one's profile: my centre > edit > PersonInfoSetActivity and the editors it opens. */
public class PersonInfoSetActivityTest extends AppTest {

    /** My centre's "edit". */
    private void settings() {
        // Every test starts here, so each begins on PersonInfoSetActivity with the home screen
        // below it.
        home();
        tap(R.id.bottom_navigation_account_layout);
        tap(R.id.my_center_edit_layout);
        until(() -> host.current() instanceof PersonInfoSetActivity);
    }

    /**
     * Reads one field of ulin's stored user record as a string, so assertions see what the backend
     * kept rather than what the screen shows.
     */
    private String me(String key) {
        return Store.s(backend.store().find("users", "uuid", "ulin"), key);
    }

    /**
     * Collects every text in the current window's view tree and checks for an exact entry.
     */
    private boolean shows(String text) {
        return Host.texts(host.current().getWindow().getDecorView()).contains(text);
    }

    /**
     * Opens the nickname editor and saves, leaving validation to EditActivity; callers check the
     * toast or the store.
     */
    private void rename(String nick) {
        tap(R.id.pi_name_rl);
        ((EditText) host.current().findViewById(R.id.edit_edt)).setText(nick);
        tap(R.id.edit_save_ll);
    }

    @Test
    public void aNewNicknameIsSavedAndTheProfileShowsIt() {
        settings();
        // A successful save leaves EditActivity, so waiting for PersonInfoSetActivity also waits
        // for the save to finish.
        rename("林大夫");
        assertTrue(until(() -> host.current() instanceof PersonInfoSetActivity));
        assertEquals("林大夫", me("nickname"));
        assertTrue(shows("林大夫"));
        // The home menu item goes back to my centre, whose person row should open ProfileActivity
        // showing the new nickname.
        shadowOf(host.current()).clickMenuItem(android.R.id.home);
        host.settle();
        tap(R.id.center_person_layout);
        assertTrue(until(() -> shows("林大夫")));
        assertEquals(ProfileActivity.class, host.current().getClass());
    }

    @Test
    public void aTakenOrMalformedNicknameIsRefusedAndNothingChanges() {
        settings();
        // "陈护士" already belongs to another seeded user, so the backend refuses it with the
        // duplicate-nickname toast.
        rename("陈护士");
        assertTrue(until(() -> "该昵称已存在".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) host.current().findViewById(R.id.edit_edt)).setText("林 医生");
        tap(R.id.edit_save_ll);
        assertEquals("姓名中不能含有特殊字符和空格", ShadowToast.getTextOfLatestToast());
        ((EditText) host.current().findViewById(R.id.edit_edt)).setText("林");
        tap(R.id.edit_save_ll);
        assertEquals("昵称长度有误", ShadowToast.getTextOfLatestToast());
        assertEquals(EditActivity.class, host.current().getClass());
        // None of the three attempts reached the store, so the seeded nickname is still there.
        assertEquals("林医生", me("nickname"));
    }

    @Test
    public void theRegionFromTheCachedListTheIntroductionAndTheAvatarAreSaved() throws Exception {
        settings();
        // the region list was fetched and kept in the database's region table
        assertTrue(until(() -> String.valueOf(new DbUtil(RuntimeEnvironment.getApplication(), DbUtil.DBNAME)
                .queryTable(DbUtil.REGION)).contains("黄浦区")));
        tap(R.id.pi_city_rl);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) pop.getContentView().findViewById(R.id.first)).setCurrentItem(1);
        pop.getContentView().findViewById(R.id.select_doctor_finish_btn).performClick();
        assertTrue(until(() -> "上海 黄浦区".equals(me("regionName")))); // the backend writes it after the region
        assertEquals("3101", me("region"));

        tap(R.id.pi_sign_rl);
        ((EditText) host.current().findViewById(R.id.edit_profile_info_et)).setText("专注心脏影像");
        tap(R.id.edit_profile_info_save_ll);
        assertTrue(until(() -> host.current() instanceof PersonInfoSetActivity));
        assertEquals("专注心脏影像", me("sign"));
        assertTrue(shows("专注心脏影像"));

        tap(R.id.pi_avatar_rl);
        // the system's picture picker answers with a picture
        File picture = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes fixed image bytes into a temporary .png file, so the picker result points at
            // a readable picture.
            out.write(Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        }
        // The shadow delivers the result to the activity's pending GET_CONTENT image request.
        shadowOf(host.current()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The seeded avatar URL contains "seed-u-lin", so a URL without it shows the upload
        // finished.
        assertTrue(until(() -> !me("imageUrl").contains("seed-u-lin")));
        String url = me("imageUrl");
        // The stored file is keyed by the URL's last path segment; the URL itself is the failure
        // message.
        assertNotNull(url, backend.store().file(url.substring(url.lastIndexOf('/') + 1)));
    }
}
