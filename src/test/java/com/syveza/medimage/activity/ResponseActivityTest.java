/*
 * Checks the comment screen for a post, opened both from the comment control of the post detail
 * and directly with the post's feedUuid extra. Each test starts from home, sends through the
 * confirm view and then reads the backend store's comments collection to see what was kept.
 * Emoticons are picked from their grid by position. The checks cover a text comment with an
 * emoticon, the refusal of an empty comment, an emoticon sent alone, and a post removed from the
 * store while its comment screen is open.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import backend.Store;

import com.google.gson.JsonObject;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Writing a comment on a post from its detail screen: text, an emoticon, and the screen's own check. */
public class ResponseActivityTest extends AppTest {

    @Before
    public void frames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void aCommentWithAnEmoticonIsKeptAndShownOnThePost() {
        home();
        Activity detail = FeedDetailActivityTest.open(host, "f2");
        Activity response = tap(R.id.iv_mainpage_item_comment_rl);
        assertEquals(ResponseActivity.class, response.getClass());
        ((EditText) response.findViewById(R.id.response_comment_edt)).setText("典型的脱髓鞘");
        tap(R.id.response_express_img);
        GridView grid = (GridView) response.findViewById(R.id.item_emotion_gridview);
        // Position 1 is the second emoticon of the grid, which the store then holds as emo-2.png
        // among the comment's images.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        tap(R.id.response_confirm_tv);

        assertEquals(FeedDetailActivity.class, host.current().getClass());
        List<JsonObject> kept = backend.store().all("comments");
        // The newest comment is taken as the last of the collection, so this relies on the store
        // appending comments in order.
        JsonObject c = kept.get(kept.size() - 1);
        assertEquals("f2", Store.s(c, "feedUuid"));
        assertEquals("典型的脱髓鞘", Store.s(c, "content"));
        assertTrue(Store.s(c, "images"), Store.s(c, "images").contains("emo-2.png"));
        assertEquals("[典型的脱髓鞘]", FeedDetailActivityTest.comments(detail).toString());
    }

    @Test
    public void anEmptyCommentIsRefusedButAnEmoticonAloneIsSent() {
        home();
        // Prepares the emoticons through FeedDetailActivityTest's helper, because this screen is
        // started directly rather than through the post detail.
        FeedDetailActivityTest.emoticons(host);
        int before = backend.store().all("comments").size();
        Activity response = host.start(new Intent(host.current(), ResponseActivity.class).putExtra("feedUuid", "f1"));
        tap(R.id.response_confirm_tv);
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(response.isFinishing());
        // The refused send leaves the count taken before it unchanged; the emoticon-only send
        // below must add exactly one.
        assertEquals(before, backend.store().all("comments").size());

        tap(R.id.response_express_img);
        GridView grid = (GridView) response.findViewById(R.id.item_emotion_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        tap(R.id.response_confirm_tv);
        assertEquals(before + 1, backend.store().all("comments").size());
    }

    @Test
    public void aCommentOnAPostDeletedMeanwhileFailsAndTheScreenStaysOpen() {
        home();
        FeedDetailActivityTest.emoticons(host);
        Activity response = host.start(new Intent(host.current(), ResponseActivity.class).putExtra("feedUuid", "f3"));
        // The post is removed from the store after the screen has opened, so the send asks the
        // backend to comment on a post it no longer has.
        backend.store().arr("feeds").remove(backend.store().find("feeds", "uuid", "f3"));
        ((EditText) response.findViewById(R.id.response_comment_edt)).setText("骨折线清楚");
        tap(R.id.response_confirm_tv);
        // The failure keeps the screen open and stores no comment with that text.
        assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
        assertFalse(response.isFinishing());
        assertEquals(null, backend.store().find("comments", "content", "骨折线清楚"));
    }
}
