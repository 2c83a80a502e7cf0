/*
 * Exercises the picture-publishing flow on a simulated device. A small content provider registered
 * under the media store's authority answers the app's image queries, and one 400 by 300 photo in
 * the camera folder is what the picker finds. The tests go from the home screen's publish button
 * through the picker, the editor and the publish screen. They then check the backend's stored
 * feed, marks and files, the local greenDAO tables for tags and drafts, and the home feed. Other
 * cases cover a refused check, an unverified user and the album chooser; dialogs are reached by
 * fragment tag and their views are clicked directly.
 */
package com.syveza.medimage.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.AlbumActivity;
import com.syveza.medimage.activity.HomeActivity;
import com.syveza.medimage.activity.SelectPicActivity;
import com.syveza.medimage.activity.VerifyActivity;
import com.syveza.medimage.adapter.MajorMultiItemAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.vo.FeedCustomVO;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.gallery.ui.SelectPicActivity11;
import com.syveza.medimage.greendao.entity.PublishCache;
import com.syveza.medimage.greendao.entity.UsedTag;

import backend.Store;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Publishing a picture post from the home page's publish button. */
public class PicFragmentTest extends AppTest {

    /** The device's media store: the rows its scanner keeps for the pictures on the storage. */
    public static class Media extends ContentProvider {
        /**
         * An in-memory database holding the images table; it lasts as long as this provider
         * instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The column names match MediaStore's _data, mime_type and date_modified, so queries
            // the app makes with those constants find the rows.
            db.execSQL("create table images (_id integer primary key, _data text, mime_type text, date_modified integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The uri is ignored: every images query reads the one table, whatever its uri, and
            // grouping is not supported.
            return db.query("images", columns, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the given uri; the first row in a fresh database gives
            // .../1.
            return Uri.withAppendedPath(uri, "" + db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            // Only query and insert carry data: the type is unknown, and delete and update change
            // no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    /**
     * A new process, as each start of the app has on a device: the post being published and EventBus's subscribers
     * are kept in static fields, which would otherwise outlive the test that set them.
     */
    /** A device with a 60 Hz display (the marks' endless pulse lets app time pass) and a photo. */
    @Before
    public void device() throws Exception {
        ShadowChoreographer.setPaused(true);
        // 16 ms per frame is about 60 frames a second; with the choreographer paused, frames run
        // only as the looper's clock advances.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Every test here starts with the photo in place.
        photoOnTheDevice();
    }

    /** Mounted storage with a photo in the camera folder, known to the media store. */
    public static void photoOnTheDevice() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers Media under the media store's authority, so the app's content resolver queries
        // for images reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/ct.jpg");
        file.getParentFile().mkdirs();
        // A plain 400 by 300 RGB image saved as JPEG gives the picker a file it can decode.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // MediaStore keeps dates in seconds, hence the file's millisecond time divided by 1000.
        row.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** Taps the publish button and picks the photo in the picker; gives the editor. */
    private Activity pickThePhoto() {
        SelectPicActivity picker = (SelectPicActivity) tap(R.id.main_fab);
        // Builds cell 0 of the picker's grid without a parent and clicks its image to select it;
        // cell 0 is the one photo, since Media holds a single row.
        picker.mAdapter.getView(0, null, null).findViewById(R.id.item_select_pic_img).performClick();
        return tap(R.id.select_pic_next_btn);
    }

    private static void click(DialogFragment dialog, int id) {
        // Looks the view up in the dialog's own window, because the activity's window does not
        // contain it.
        dialog.getDialog().findViewById(id).performClick();
    }

    private DialogFragment dialog(String tag) {
        // Returns null when no fragment carries the tag, so a dialog that has not appeared yet
        // fails at its next use.
        return (DialogFragment) ((AppCompatActivity) host.current()).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private TextView text(int id) {
        return (TextView) host.current().findViewById(id);
    }

    @Test
    public void aPhotoPickedOnTheDeviceIsEditedMarkedTaggedAndPublishedAndHeadsTheHomeFeed() {
        home();
        pickThePhoto();
        tap(R.id.pic_rotate_layout);
        // The mark dialog opens on each tap of the mark button; the first pick adds an oval and
        // the second a tag mark.
        tap(R.id.pic_mark_layout);
        click(dialog("mark"), R.id.mark_oval_iv);
        host.settle();
        tap(R.id.pic_mark_layout);
        click(dialog("mark"), R.id.mark_tag_iv);
        host.settle();
        // Names the tag mark; the settle lets the screen take the text before the add button is
        // tapped.
        text(R.id.add_tag_et).setText("磨玻璃影");
        host.settle();
        tap(R.id.add_new_tag_txv);
        tap(R.id.tv_deal_pic_next);
        // Accepts the dialog tagged publish_alert before the publish screen is filled in.
        click(dialog("publish_alert"), R.id.dialog_publish_alert_btn);
        text(R.id.et_publish_content).setText("右肺上叶磨玻璃结节");
        tap(R.id.tv_publish_add_label);
        text(R.id.edit_tag_et).setText("胸部");
        tap(R.id.edit_tag_add_tv);
        tap(R.id.edit_tag_done_tv);
        // Sends the post; the settle lets the upload and the return to the home screen finish.
        tap(R.id.feed_publish_tv);
        host.settle();

        JsonObject feed = backend.store().find("feeds", "content", "右肺上叶磨玻璃结节");
        assertEquals("ulin", Store.s(feed, "userUuid"));
        assertEquals("胸部", feed.getAsJsonArray("tags").get(0).getAsJsonObject().get("name").getAsString());
        JsonObject picture = feed.getAsJsonArray("images").get(0).getAsJsonObject();
        assertEquals("磨玻璃影", picture.getAsJsonArray("markList").get(0).getAsJsonObject().get("markName").getAsString());
        String url = Store.s(picture, "pictureUrl");
        // The picture's uuid is the URL's last path part without .jpg: a URL ending in /abc.jpg
        // gives abc.
        String uuid = url.substring(url.lastIndexOf('/') + 1, url.length() - ".jpg".length());
        // Both the picture and its _big version must have been stored under that uuid.
        assertNotNull(backend.store().file(uuid + ".jpg"));
        assertNotNull(backend.store().file(uuid + "_big.jpg"));
        assertNotNull(backend.store().find("marks", "markName", "磨玻璃影"));

        assertEquals(HomeActivity.class, host.current().getClass());
        // The points dialog shows the configured reward, for example +5积分 for a publishPoint of 5.
        int points = Store.i(backend.store().obj("config"), "publishPoint");
        assertTrue(Host.texts(dialog("point").getDialog().getWindow().getDecorView()).contains("+" + points + "积分"));
        RecyclerView list = (RecyclerView) host.current().findViewById(R.id.main_follow_recyclerview);
        List<String> shown = new ArrayList<>();
        // Only FeedVO items are posts; other item types in the feed are skipped, so index 0 is the
        // newest post shown.
        for (FeedCustomVO item : ((MajorMultiItemAdapter) list.getAdapter()).getData()) {
            if (item.getObject() instanceof FeedVO) {
                shown.add(((FeedVO) item.getObject()).getContent());
            }
        }
        assertEquals("右肺上叶磨玻璃结节", shown.get(0));
        List<String> used = new ArrayList<>();
        // The tag used in the post is saved to the local greenDAO table of used tags.
        for (UsedTag tag : MedimageApplication.getDaoSession(host.current()).getUsedTagDao().loadAll()) {
            used.add(tag.getName());
        }
        assertTrue(used.contains("胸部"));
    }

    @Test
    public void aPostLeftUnpublishedIsKeptAsADraft() {
        home();
        pickThePhoto();
        tap(R.id.tv_deal_pic_next);
        click(dialog("publish_alert"), R.id.dialog_publish_alert_btn);
        text(R.id.et_publish_content).setText("待补充的病例");
        // Cancelling the publish screen brings up an alert, and its positive button keeps the post
        // as a draft.
        tap(R.id.publish_cancel_tv);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();

        assertEquals(HomeActivity.class, host.current().getClass());
        List<PublishCache> drafts = MedimageApplication.getDaoSession(host.current()).getPublishCacheDao().loadAll();
        // Exactly one draft is kept, holding both the text and the photo's path, and nothing is
        // sent to the backend.
        assertEquals(1, drafts.size());
        assertTrue(drafts.get(0).getCacheJsonString().contains("待补充的病例"));
        assertTrue(drafts.get(0).getCacheJsonString().contains("DCIM/Camera/ct.jpg"));
        assertEquals(null, backend.store().find("feeds", "content", "待补充的病例"));
    }

    @Test
    public void aRefusedCheckOpensNoPicker() {
        // Marks the user as barred on the backend, so the check before the picker is refused.
        backend.store().find("users", "uuid", "ulin").addProperty("_banned", true);
        home();
        tap(R.id.main_fab);
        assertEquals("您还不能发布图片！", ShadowToast.getTextOfLatestToast());
        // The picker must not appear among the activities that host has opened.
        assertFalse(host.opened.contains("SelectPicActivity11"));
    }

    @Test
    public void anUnverifiedUserMayPickButMustChooseAPictureAndPastTheAllowedPostsMustVerify() {
        // Logs in as a different account, the one these tests treat as unverified, and relaunches
        // so the login takes effect.
        saveLogin("13800000003", "test0000", true);
        host.launch();
        until(() -> host.current() instanceof HomeActivity);
        tap(R.id.main_fab);
        // Tapping next with no picture chosen gives a toast and keeps the picker open.
        tap(R.id.select_pic_next_btn);
        assertEquals("您还没有选择图片", ShadowToast.getTextOfLatestToast());
        assertEquals(SelectPicActivity11.class, host.current().getClass());

        tap(R.id.btn_select_pic_back_ll);
        // With zero posts allowed before verification, the publish button now brings up the verify
        // dialog instead of the picker.
        backend.store().obj("config").addProperty("unverifiedPosts", 0);
        tap(R.id.main_fab);
        AlertDialog verify = ShadowAlertDialog.getLatestAlertDialog();
        verify.findViewById(R.id.to_auth_bg).performClick();
        host.settle();
        assertEquals(VerifyActivity.class, host.current().getClass());
    }

    @Test
    public void theAlbumsOpenAgainFromAFolderChosenInThem() {
        home();
        tap(R.id.main_fab);
        // Opens the album list from the picker; clicking its first folder reopens the picker on
        // that folder.
        tap(R.id.tv_select_pic_album);
        ((ListView) host.current().findViewById(R.id.lv_album_list)).performItemClick(null, 0, 0);
        host.settle();
        assertEquals(SelectPicActivity.class, host.current().getClass());
        tap(R.id.tv_select_pic_album);
        assertEquals(AlbumActivity.class, host.current().getClass());
        // Only one folder is listed, since the single photo lives in DCIM/Camera.
        assertEquals(1, ((ListView) host.current().findViewById(R.id.lv_album_list)).getCount());
    }
}
