/*
 * Tests identity verification against the local backend. open and startAsZhao log in the
 * unverified seed user and register Media as the media store. tapForm and pick drive the forms,
 * which are kept as fragments, and the wheel popups. takePhoto acts as the camera app: it resolves
 * the capture intent, writes a photo to the file the app asked for and answers OK. The tests cover
 * a student sending a certificate photo, a doctor coming from the publish check and choosing
 * hospital, department and a gallery photo, each form's refusals, a hospital tapped while a slower
 * search is pending, and a typed hospital being saved.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;

import backend.Store;

import com.google.gson.JsonObject;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.LocalServer;
import com.syveza.medimage.R;
import com.syveza.medimage.view.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Verifying one's identity: VerifyActivity from the profile settings and from the publish check. */
public class VerifyActivityTest extends AppTest {
    /**
     * The running Robolectric application, used for its shadow's started intents and popups and
     * for its package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The device's media store (the host's part): the system turns a camera's file:// output into a content URI
     * through it, and a picked photo's content URI tells its file.
     */
    public static class Media extends ContentProvider {
        static final Uri PHOTO = Uri.parse("content://media/external/images/media/1");
        static File file;

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Each call records its argument as the file and answers PHOTO under EXTRA_STREAM, so
            // the capture output becomes PHOTO and Media.file is where the photo must be written.
            file = new File(path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, PHOTO);
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query, whatever the URI, reports the last recorded file in the DATA column, so
            // file must be set before the app queries, either by call or by the test.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{file.getAbsolutePath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is typed as JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The unverified student uzhao starts the app and opens the identity row of the profile settings. */
    private VerifyActivity open() {
        startAsZhao();
        tap(R.id.bottom_navigation_account_layout);
        tap(R.id.my_center_edit_layout);
        // The identity row opens VerifyActivity; the cast fails if any other screen comes up.
        return (VerifyActivity) tap(R.id.person_indentity_layout);
    }

    private void startAsZhao() {
        // Saves this phone and password for automatic login, so the launch ends on home rather
        // than on the log-in screen.
        saveLogin("13800000003", "test0000", true);
        host.launch();
        until(() -> host.current() instanceof HomeActivity);
        // Media is registered and external storage reported mounted only after home is reached,
        // but before any photo is taken or picked.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private View popup() {
        // The content of the popup most recently shown on the application, which holds the wheels
        // and the photo buttons.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /** Taps a view of the form on show (the forms chosen before stay, hidden). */
    private void tapForm(String tag, int id) {
        // Looks the view up through the fragment with that tag, so the id is searched only in the
        // form on show and not in a hidden earlier one.
        Fragment form = ((VerifyActivity) host.current()).getSupportFragmentManager().findFragmentByTag(tag);
        form.getView().findViewById(id).performClick();
        host.settle();
    }

    /** Picks an item of the wheel in the popup and confirms. */
    private void pick(int wheel, int item, int finish) {
        ((WheelView) popup().findViewById(wheel)).setCurrentItem(item);
        popup().findViewById(finish).performClick();
        host.settle();
    }

    private void identity(int item) {
        tap(R.id.verify_identity_layout);
        // In these tests, item 0 leads to the form tagged 1, item 1 to the form tagged 2, and item
        // 3 to the form with its own save button.
        pick(R.id.medico_wheelview, item, R.id.select_medico_finish_btn);
    }

    /** The device's camera app (the host's part): takes the photo into the file the intent names and answers OK. */
    private void takePhoto() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // Registers an activity for the capture action, so the intent resolves to a camera.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        popup().findViewById(R.id.btn_take_photo).performClick();
        host.settle(100); // UseCameraActivity opens and asks the camera
        Intent capture = shadowOf(app).peekNextStartedActivityForResult().intent;
        // The app must ask for output into PHOTO, the URI that Media.call answered; Media.file was
        // recorded at that call.
        assertEquals(Media.PHOTO, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Writes the photo where the camera would, into the file Media recorded.
        Files.write(Media.file.toPath(), backend.store().file("seed-sf-1.jpg"));
        // Returns OK with no data intent, which leaves the output file as the only source of the
        // photo.
        shadowOf(host.current()).receiveResult(capture, Activity.RESULT_OK, null);
        // Waits for the upload toast, since the photo is uploaded before the form is sent.
        until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The uploaded file of the user's certificate photo. */
    private byte[] certificate(JsonObject user) {
        String url = Store.s(user, "verifyImageUrl");
        // The certificate's file name is the part of verifyImageUrl after its last slash, the name
        // the store keeps uploaded files under.
        return backend.store().file(url.substring(url.lastIndexOf('/') + 1));
    }

    @Test
    public void aStudentSendsACertificatePhotoForReview() throws Exception {
        open();
        tap(R.id.upload_student_photo_img);
        takePhoto();
        tap(R.id.authnow_ok_btn);
        until(() -> host.current() instanceof PersonInfoSetActivity);
        JsonObject me = backend.store().find("users", "uuid", "uzhao");
        assertEquals(2, Store.i(me, "anthenticate")); // waits for review
        // Role 2 is what the student form stores, against 1 from the doctor form below and 3 for
        // the user before any verification.
        assertEquals(2, Store.i(me, "role"));
        assertNotNull(certificate(me));
        // Closing the profile settings returns to the home screen, where the profile page then
        // shows the identity image.
        host.current().finish();
        host.settle();
        Activity profile = tap(R.id.center_person_layout);
        assertTrue(until(() -> profile.findViewById(R.id.profile_center_identify_img).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aDoctorFromThePublishCheckPicksHospitalDepartmentAndAPhoto() throws Exception {
        backend.store().obj("config").addProperty("unverifiedPosts", 1); // uzhao has posted one already
        startAsZhao();
        tap(R.id.main_fab);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.to_auth_bg).performClick();
        until(() -> host.current() instanceof VerifyActivity);
        identity(0);
        tapForm("1", R.id.verify_departments_layout);
        // The first item of the wheel named second; the store then holds 神经内科 as categoryName.
        pick(R.id.second, 0, R.id.select_doctor_finish_btn);
        AutoCompleteTextView hospital = (AutoCompleteTextView) host.current().findViewById(R.id.verify_hospital_edt);
        hospital.setText("儿童");
        // Waits until suggestions are attached to the field before the drop-down is shown.
        until(() -> hospital.getAdapter() != null);
        hospital.showDropDown();
        host.settle(100);
        // Clicks the first suggestion of the list popup; this is the hospital stored below.
        shadowOf(app).getLatestListPopupWindow().performItemClick(0);
        tapForm("1", R.id.upload_doctor_photo_img);
        // For a gallery pick no call records a file, so the test sets Media.file itself, and the
        // query for PHOTO then reports this file.
        Media.file = File.createTempFile("IMG", ".jpg");
        Files.write(Media.file.toPath(), backend.store().file("seed-sf-1.jpg"));
        popup().findViewById(R.id.btn_pick_photo).performClick();
        Intent choose = shadowOf(app).peekNextStartedActivityForResult().intent;
        // Answers the gallery request with PHOTO as the chosen item.
        shadowOf(host.current()).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Media.PHOTO));
        until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        tapForm("1", R.id.authnow_ok_btn);
        // Coming from the publish check, sending the form returns to home rather than to the
        // profile settings.
        until(() -> host.current() instanceof HomeActivity);
        JsonObject me = backend.store().find("users", "uuid", "uzhao");
        assertEquals(1, Store.i(me, "role"));
        assertEquals("神经内科", Store.s(me, "categoryName"));
        assertEquals("示例儿童医院", Store.s(me, "hospital"));
        assertEquals(2, Store.i(me, "anthenticate"));
        assertNotNull(certificate(me));
    }

    @Test
    public void eachFormRefusesAnEmptyFieldOrAMissingCertificate() {
        open();
        tap(R.id.authnow_ok_btn);
        assertEquals("您还没有上传照片", ShadowToast.getTextOfLatestToast());
        ((AutoCompleteTextView) host.current().findViewById(R.id.verify_school_edt)).setText(" ");
        tap(R.id.authnow_ok_btn);
        assertEquals("请填写您所在的学校", ShadowToast.getTextOfLatestToast());
        identity(1);
        tapForm("2", R.id.authnow_ok_btn);
        assertEquals("请选择您所在的科室", ShadowToast.getTextOfLatestToast());
        identity(3);
        tap(R.id.other_authnow_save_btn);
        assertEquals("请填写您所在的单位", ShadowToast.getTextOfLatestToast());
        JsonObject me = backend.store().find("users", "uuid", "uzhao");
        // None of the refusals changed the user, who is still at anthenticate 0 and role 3.
        assertEquals(0, Store.i(me, "anthenticate"));
        assertEquals(3, Store.i(me, "role"));
        assertTrue(host.current() instanceof VerifyActivity);
    }

    @Test
    public void aHospitalTappedInTheNarrowedListIsTheOneTaken() throws Exception {
        // The latch holds back the empty answer to the narrower search, so the tap happens while
        // that search is still pending.
        final CountDownLatch tapped = new CountDownLatch(1);
        LocalServer.answerLater("/common/hospital/示例中.json", tapped, "[]");
        open();
        identity(0);
        AutoCompleteTextView hospital = (AutoCompleteTextView) host.current().findViewById(R.id.verify_hospital_edt);
        hospital.setText("示例");
        // The broader text yields three suggestions.
        until(() -> hospital.getAdapter() != null && hospital.getAdapter().getCount() == 3);
        hospital.setText("示例中"); // the list narrows to one row while the search for it is on its way
        until(() -> hospital.getAdapter().getCount() == 1);
        hospital.showDropDown();
        host.settle(100);
        shadowOf(app).getLatestListPopupWindow().performItemClick(0);
        // Only now is the held search answered; the hospital taken must still be the one tapped.
        tapped.countDown();
        assertEquals("示例中医医院", hospital.getText().toString());
    }

    @Test
    public void aNurseWhoTypesANewHospitalWithoutPickingOneHasItSaved() {
        // Gives this seed user a department, a job title and a certificate URL, so only the
        // hospital is left for the test to fill.
        JsonObject chen = backend.store().find("users", "uuid", "uchen");
        chen.addProperty("categoryName", "心血管内科");
        chen.addProperty("jobTitleName", "主管护师");
        chen.addProperty("verifyImageUrl", Store.s(chen, "imageUrl"));
        saveLogin("13800000002", "test5678", true);
        host.launch();
        until(() -> host.current() instanceof HomeActivity);
        tap(R.id.bottom_navigation_account_layout);
        tap(R.id.my_center_edit_layout);
        tap(R.id.person_indentity_layout);
        ((AutoCompleteTextView) host.current().findViewById(R.id.verify_hospital_edt)).setText("示例人民医院");
        tapForm("2", R.id.authnow_ok_btn);
        // The typed text, never picked from the suggestions, becomes the stored hospital; chen is
        // the store's own object, so the change shows on it directly.
        assertTrue(until(() -> "示例人民医院".equals(Store.s(chen, "hospital"))));
    }
}
