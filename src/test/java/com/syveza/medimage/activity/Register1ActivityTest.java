package com.syveza.medimage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import backend.Store;

import com.google.gson.JsonObject;
import com.syveza.medimage.R;
import com.syveza.medimage.view.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering: Register1Activity, opened from the log-in screen, then Register2Activity and Register3Activity.
 * Register3Activity shows the picked avatar (ImageView.setImageURI), which only native graphics decode here.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Register1ActivityTest extends AccountAppTest {

    /**
     * Launches the app from scratch and waits for each screen in turn, so the test starts on step
     * one.
     */
    private void register1() {
        host.launch();
        on(LoginActivity.class);
        tap(R.id.login_register_txv);
        on(Register1Activity.class);
    }

    /** Turns a wheel of the popup shown last to a row and taps one of its buttons. */
    private void pick(int wheel, int row, int button) {
        ((WheelView) popup().getContentView().findViewById(wheel)).setCurrentItem(row);
        // Both lookups read the latest popup; the half-second settle lets the pick reach the form
        // before the next tap.
        popup().getContentView().findViewById(button).performClick();
        host.settle(500);
    }

    /** Writes a picture where a screen of another app would, and gives it. */
    private File picture(File file, Bitmap.CompressFormat format) throws Exception {
        // A 40 by 40 picture of one colour, compressed at quality 90 in the requested format, with
        // its directory created first.
        Bitmap face = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xff3d87ec);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            face.compress(format, 90, out);
        }
        return file;
    }

    @Test
    public void aNewDoctorRegistersWithAnAvatarAndPicksInterestTagsNext() throws Exception {
        register1();
        type(R.id.register_nick_edt, "新医生");
        type(R.id.register_phone_edt, "13900000009");
        tap(R.id.register_getauth_txv);
        // The backend records the SMS code it issued, and the test types that exact code.
        assertTrue(until(() -> backend.store().smsCode("13900000009") != null));
        type(R.id.register_authcode_edt, backend.store().smsCode("13900000009"));
        type(R.id.register_password_edt, "secret99");
        tap(R.id.register1_next_txv);
        on(Register2Activity.class);

        tap(R.id.register2_doctor_rb);
        type(R.id.register2_hospital_edt, "示例第三医院");
        tap(R.id.register2_department_layout);
        ((WheelView) popup().getContentView().findViewById(R.id.first)).setCurrentItem(1);
        pick(R.id.second, 1, R.id.select_doctor_finish_btn);
        tap(R.id.register2_title_layout);
        // Row 2 of the title wheel is stored as "主治医师".
        pick(R.id.medico_wheelview, 2, R.id.select_medico_finish_btn);
        tap(R.id.register2_next_txv);
        Activity register3 = on(Register3Activity.class);

        // the avatar: picked from the pictures and cropped, by the system's screens
        tap(R.id.register3_choosephoto_img);
        popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        File own = new File(Environment.getExternalStorageDirectory(), "medimage");
        // the chooser opens once the files for the crop are made
        assertTrue(until(() -> own.list() != null && own.list().length == 2));
        File album = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/face.png"), Bitmap.CompressFormat.PNG);
        Intent chooser = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        shadowOf(register3).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        // The crop target is the file whose name starts with "tmp_"; a JPEG is written into it as
        // the crop screen would.
        File[] cropped = own.listFiles((d, n) -> n.startsWith("tmp_"));
        picture(cropped[0], Bitmap.CompressFormat.JPEG);
        Intent crop = new Intent("com.android.camera.action.CROP").setDataAndType(Uri.fromFile(album), "image/jpeg");
        // The crop answers with no data intent; the app reads the picture from its own target file
        // and uploads it.
        shadowOf(register3).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(until(() -> ShadowToast.showedToast("头像上传成功")));

        tap(R.id.register3_finish_txv);
        on(InterestTagActivity.class);
        JsonObject user = backend.store().find("users", "phone", "13900000009");
        assertEquals("新医生", Store.s(user, "nickname"));
        assertEquals("secret99", Store.s(user, "password"));
        assertEquals("示例第三医院", Store.s(user, "hospital"));
        assertEquals("10121", Store.s(user, "category"));
        assertEquals("骨科", Store.s(user, "categoryName"));
        assertEquals("主治医师", Store.s(user, "jobTitleName"));
        String avatar = Store.s(user, "imageUrl");
        // The stored avatar file is keyed by the last path segment of imageUrl.
        assertNotNull(backend.store().file(avatar.substring(avatar.lastIndexOf('/') + 1)));
    }

    @Test
    public void aRegisteredPhoneATakenNicknameAndAWrongCodeAreRefused() {
        register1();
        type(R.id.register_phone_edt, "13800000001");
        tap(R.id.register_getauth_txv);
        // 13800000001 belongs to a seeded user, so asking for a code is refused before any code is
        // sent.
        assertTrue(until(() -> ShadowToast.showedToast("该号码已注册")));
        type(R.id.register_nick_edt, "林医生");
        type(R.id.register_phone_edt, "13900000008");
        // No code was requested for 13900000008, so "123456" can only fail the code check.
        type(R.id.register_authcode_edt, "123456");
        type(R.id.register_password_edt, "secret99");
        tap(R.id.register1_next_txv);
        // The nickname is checked before the code, so the taken name is reported first.
        assertTrue(until(() -> ShadowToast.showedToast("该昵称已存在")));
        type(R.id.register_nick_edt, "新护士");
        tap(R.id.register1_next_txv);
        assertTrue(until(() -> ShadowToast.showedToast("验证码错误")));
        // Every refusal keeps the user on step one.
        assertEquals(Register1Activity.class, host.current().getClass());
    }
}
