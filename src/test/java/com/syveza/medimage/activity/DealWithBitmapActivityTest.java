/*
 * Writes an image file to the cache, registers it as the post's picture at index 0 of CacheImage,
 * and opens the picture editor on it; after the return step is confirmed and next is tapped, the
 * test expects the declare screen and a different cached path at index 0.
 */
package com.syveza.medimage.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.syveza.medimage.AppTest;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.CacheImage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Editing a picture of a new post (DealWithBitmapActivity): the edited picture is saved and the post opens again. */
public class DealWithBitmapActivityTest extends AppTest {

    @Test
    public void aRestoredPictureIsSavedOnNext() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        // Decoded with flag 0, Base64.DEFAULT, and written out as the picture file.
        out.write(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mOYt+UEVsQwtCQAg1SGgVOHI90AAAAASUVORK5CYII=", 0));
        out.close();
        // the picker keeps the post's picture, which the post's screen opens for editing
        CacheImage.addImage(0, photo.getPath());
        home();
        host.start(new Intent(RuntimeEnvironment.getApplication(), DealWithBitmapActivity.class)
                .putExtra("bitmap", "file://" + photo).putExtra("position", 0));
        tap(R.id.tv_deal_pic_return);
        // The return button asks through an alert dialog, and its positive button carries the step
        // out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        tap(R.id.tv_deal_pic_next);
        assertEquals(DeclareActivity.class, host.current().getClass());
        // A new path at index 0 shows that the edited picture went to a file of its own rather
        // than replacing the original entry.
        assertNotEquals(photo.getPath(), CacheImage.getCachePathList().get(0));
    }
}
