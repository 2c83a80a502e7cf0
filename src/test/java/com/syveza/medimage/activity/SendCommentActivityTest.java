/*
 * Tests posting to a subject from the planet tab. open reaches SendCommentActivity through the add
 * button, and shown reads the post contents from the planet list's adapter on the home screen.
 * Emoticon posts are published with the emoticon's URL on the backend as their image. Photo posts
 * go through the picture picker, which the Pictures provider feeds, and upload the photo first. A
 * failing upload, an empty post and a recreated screen are covered too, and uploaded reads back
 * the stored bytes of a post's first image.
 */
package com.syveza.medimage.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import backend.Store;

import com.google.gson.JsonObject;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.LocalServer;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.PlantNewAdapter;
import com.syveza.medimage.bean.vo.SubjectFeedVO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Posting to a subject: SendCommentActivity from the add button of the planet page. */
public class SendCommentActivityTest extends AppTest {

    /** The device's pictures as MediaStore lists them: one photo. */
    public static class Pictures extends ContentProvider {
        /**
         * Set by the test before the post screen opens and read by whichever provider instance
         * Robolectric creates, which is why it is static.
         */
        static File photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query answers one row whose DATA column is the photo's path, whatever the URI,
            // projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{photo.getAbsolutePath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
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


    private SendCommentActivity open() {
        home();
        tap(R.id.bottom_navigation_plant_layout);
        // The add button opens the post screen, which tap returns; the cast fails if any other
        // activity comes up.
        return (SendCommentActivity) tap(R.id.add_planet_image);
    }

    private List<String> shown() {
        RecyclerView list = (RecyclerView) host.current().findViewById(R.id.plant_recyclerview);
        List<String> contents = new ArrayList<>();
        // Reads the adapter's data rather than the views, so posts scrolled off screen still
        // count, in the adapter's order.
        for (SubjectFeedVO f : ((PlantNewAdapter) list.getAdapter()).getData()) {
            contents.add(f.getContent());
        }
        return contents;
    }

    /** The bytes uploaded for the first image of the post with that text, once both are there. */
    private byte[] uploaded(String content) {
        JsonObject post = backend.store().find("subjectFeeds", "content", content);
        // Returns null until the post is stored, so until can poll this method.
        if (post == null) {
            return null;
        }
        String image = Store.s(post.getAsJsonArray("images").get(0).getAsJsonObject(), "image");
        // The stored image is a URL, and the part after its last slash is the name the store keeps
        // the upload under; for example base/abc.jpg gives abc.jpg.
        return backend.store().file(image.substring(image.lastIndexOf('/') + 1));
    }

    @Test
    public void anEmoticonPostIsPublishedAndHeadsTheList() {
        SendCommentActivity send = open();
        ((EditText) send.findViewById(R.id.send_topic_edt)).setText("夜班加油");
        tap(R.id.send_topic_add_express);
        GridView grid = (GridView) send.findViewById(R.id.item_emotion_gridview);
        // Position 1 picks the second emoticon, whose URL ends in emo-2.png as asserted below.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        host.settle();
        tap(R.id.response_confirm_tv);
        // Waits until the screen has returned home and the new post is in the list; the result is
        // not asserted here, the checks below do that.
        until(() -> host.current() instanceof HomeActivity && shown().contains("夜班加油"));
        JsonObject post = backend.store().find("subjectFeeds", "content", "夜班加油");
        assertEquals("ulin", Store.s(post, "userUuid"));
        // The emoticon needs no upload: its image is the backend's base URL joined to the
        // emoticon's file name.
        assertEquals(backend.base() + "/emo-2.png", Store.s(post.getAsJsonArray("images").get(0).getAsJsonObject(), "image"));
        // after the recommended post, ahead of the older ones
        assertEquals(List.of("今天的一张床旁胸片", "夜班加油", "值班打卡"), shown());
    }

    /** Opens the post screen with that text and picks the device's one photo. */
    private void photoPost(String content) throws Exception {
        // A fresh temporary directory on each call, so one test's photo file never clashes with
        // another's.
        File dir = Files.createTempDirectory("DCIM").toFile();
        Pictures.photo = new File(dir, "chest.png");
        // Copies an image the store already has into the photo file, so the picker offers a real
        // picture.
        Files.write(Pictures.photo.toPath(), backend.store().file("seed-sf-1.jpg"));
        // Registers Pictures under the media authority and reports external storage as mounted,
        // both before the post screen opens and its picker lists the photos.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SendCommentActivity send = open();
        ((EditText) send.findViewById(R.id.send_topic_edt)).setText(content);
        tap(R.id.send_topic_add_pic);
        // Both checks are needed because the grid view is absent until the picker screen is on
        // top, and empty until the photo's row is drawn.
        until(() -> host.current().findViewById(R.id.gv_select_pic_list) != null
                && ((GridView) host.current().findViewById(R.id.gv_select_pic_list)).getChildCount() > 0);
        GridView grid = (GridView) host.current().findViewById(R.id.gv_select_pic_list);
        // The first child is the one photo Pictures lists; clicking its image selects it before
        // next returns to the post screen.
        grid.getChildAt(0).findViewById(R.id.item_select_pic_img).performClick();
        tap(R.id.select_pic_next_btn);
    }

    @Test
    public void aPhotoPostUploadsThePickedPhotoThenPublishesIt() throws Exception {
        photoPost("今天的片子");
        // host.opened records each opened screen by name, so exactly one entry with this name
        // shows that choosing a photo opened the picker only once.
        assertEquals(1, Collections.frequency(host.opened, "SelectPicActivity11")); // one picker
        tap(R.id.response_confirm_tv);
        // Waits until the post is stored and the file of its first image exists; the assertion
        // then checks that it came.
        until(() -> uploaded("今天的片子") != null);
        assertNotNull(uploaded("今天的片子"));
        until(() -> host.current() instanceof HomeActivity && shown().contains("今天的片子"));
        // Index 1, because the new post follows the recommended post at the head of the list.
        assertEquals("今天的片子", shown().get(1));
    }

    @Test
    public void aPhotoPostWhoseUploadFailsIsNotPublished() throws Exception {
        // the backend hands out one upload token for the bucket whose signature its upload host refuses
        LocalServer.answer("/common/subject/token.json", exchange -> {
            // The handler removes its own context on first use, so only the first token request
            // gets this answer and later ones no longer reach it.
            exchange.getHttpContext().getServer().removeContext(exchange.getHttpContext());
            LocalServer.reply(exchange, 200, "stub-access-key:refused:eyJzY29wZSI6Im1lZGltYWdlIiwiZGVhZGxpbmUiOjQxMDI0NDQ4MDB9");
        });
        photoPost("传不上去的片子");
        tap(R.id.response_confirm_tv);
        assertTrue(until(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast())));
        // Lets any requests still running finish before the store is searched for the post.
        awaitRequests();
        assertEquals(null, backend.store().find("subjectFeeds", "content", "传不上去的片子"));
        assertTrue(host.current() instanceof SendCommentActivity);
    }

    @Test
    public void anEmptyPostIsRefused() {
        open();
        tap(R.id.response_confirm_tv);
        assertEquals("发布内容不能为空！", ShadowToast.getTextOfLatestToast());
        // The store still holds only its two seed subject posts, so the refused post added none.
        assertEquals(2, backend.store().all("subjectFeeds").size());
        assertTrue(host.current() instanceof SendCommentActivity);
    }

    @Test
    public void theEmoticonsAreStillThereAfterTheScreenTurns() {
        SendCommentActivity send = open();
        tap(R.id.send_topic_add_express);
        // recreate rebuilds the activity, as a configuration change does, while the emoticon panel
        // is open.
        send.recreate();
        host.settle();
        ViewPager pages = (ViewPager) host.current().findViewById(R.id.emotion_new_viewpager);
        // The views are found through host.current because the old instance is gone; the rebuilt
        // panel must hold one page of eight emoticons.
        assertEquals(1, pages.getAdapter().getCount());
        GridView grid = (GridView) host.current().findViewById(R.id.item_emotion_gridview);
        assertEquals(8, grid.getAdapter().getCount());
    }
}
