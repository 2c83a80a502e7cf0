/*
 * Drives the subject-post flow through AppTest helpers. A photo is placed on the device and the
 * post screen is reached from home. The first picker item is selected, then the preview screen is
 * opened and its delete button used. The add-express view shows whether a photo is attached: it is
 * hidden while one is and visible again after it is taken out.
 */
package com.syveza.medimage.gallery.ui;

import android.view.View;

import com.syveza.medimage.AppTest;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.SelectPicActivity;
import com.syveza.medimage.activity.SendCommentActivity;
import com.syveza.medimage.fragment.PicFragmentTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The preview of the photo picked for a subject post. */
public class CheckPhotoActivityTest extends AppTest {

    @Test
    public void aPickedPhotoIsPreviewedBeforePostingAndCanBeTakenOut() throws Exception {
        PicFragmentTest.photoOnTheDevice();
        home();
        tap(R.id.bottom_navigation_plant_layout);
        tap(R.id.add_planet_image);
        SelectPicActivity picker = (SelectPicActivity) tap(R.id.send_topic_add_pic);
        // Building row 0 afresh with a null convertView and clicking its image runs the adapter's
        // selection for position 0 without the picker's list being laid out.
        picker.mAdapter.getView(0, null, null).findViewById(R.id.item_select_pic_img).performClick();
        tap(R.id.select_pic_next_btn);
        assertEquals(View.GONE, host.current().findViewById(R.id.send_topic_add_express).getVisibility());

        tap(R.id.send_topic_add_pic);
        assertEquals(CheckPhotoActivity.class, host.current().getClass());
        // The delete button must be visible in the preview for the tap below to reach it and
        // return to SendCommentActivity.
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.check_photo_delete_btn).getVisibility());
        tap(R.id.check_photo_delete_btn);
        assertEquals(SendCommentActivity.class, host.current().getClass());
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.send_topic_add_express).getVisibility());
    }
}
