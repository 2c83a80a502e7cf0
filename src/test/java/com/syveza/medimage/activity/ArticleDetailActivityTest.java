/*
 * Opens article t1 directly with the extras the article list passes. It checks the article's web
 * page, its favourite, writing, liking and deleting comments, and following its author, each
 * against the backend's store. open() keeps the comment RecyclerView in a field that row() and
 * comments() read, so every test calls open() first.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import backend.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.comment.TopicCommentAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading an article: ArticleDetailActivity, opened as the article list opens it. */
public class ArticleDetailActivityTest extends AppTest {
    /**
     * Set by open(); row() and comments() read it.
     */
    private RecyclerView list;

    /** The row at an adapter position of the comments, scrolled into view. */
    private View row(final int position) {
        // The row is scrolled to first because a row off screen has no view holder, and the wait
        // below would time out.
        list.scrollToPosition(position);
        assertTrue(until(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int comments() {
        return ((TopicCommentAdapter) list.getAdapter()).getData().size();
    }

    /** Opens article t1 (2 comments: uchen's, and mine when I wrote one) with the extras that ArticleFragment passes. */
    private Activity open(final int count) {
        home();
        host.settle();
        JsonObject topic = backend.store().find("topics", "uuid", "t1");
        // The title comes from the stored topic and webUrl from the config's contributionUrl, as
        // the list would pass them.
        Activity detail = host.start(new Intent(host.current(), ArticleDetailActivity.class).putExtra("topicId", "t1")
                .putExtra("topicTitle", Store.s(topic, "title")).putExtra("webUrl", Store.s(backend.store().obj("config"), "contributionUrl")));
        list = (RecyclerView) detail.findViewById(R.id.topic_comment_recyclerview);
        // Waiting for the expected comment count starts each test after the comments have loaded:
        // 1 normally, 2 when the test added one.
        assertTrue(until(() -> comments() == count));
        return detail;
    }

    @Test
    public void anArticleOpensWithItsPageAndCommentsTakesAFavouriteAndACommentWrittenInResponseActivity() {
        Activity detail = open(1);
        // The loaded URL is built from the topic id, t1 here.
        assertEquals("http://casehub.example/topic/t1/index.htm",
                shadowOf((WebView) detail.findViewById(R.id.article_webview)).getLastLoadedUrl());
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("肺结节的影像随访策略"));
        assertTrue(Host.texts(row(1)).contains("很实用"));

        tap(R.id.article_detail_collect);
        final JsonObject topic = backend.store().find("topics", "uuid", "t1");
        // The favourite raises likeCount from 1 to 2 and appends ulin after uchen in _favs.
        assertTrue(until(() -> Store.i(topic, "likeCount") == 2));
        assertEquals("[\"uchen\",\"ulin\"]", Store.s(topic, "_favs"));

        tap(R.id.article_detail_comment_rl);
        ((EditText) host.current().findViewById(R.id.response_comment_edt)).setText("随访间隔讲得清楚");
        tap(R.id.response_confirm_tv);
        assertTrue(until(() -> comments() == 2));
        // After sending, the response screen closes and the article is on top again, with the new
        // comment in row 2.
        assertEquals(detail, host.current());
        assertTrue(Host.texts(row(2)).contains("随访间隔讲得清楚"));
        assertEquals("ulin", Store.s(backend.store().find("topicComments", "content", "随访间隔讲得清楚"), "userUuid"));
    }

    @Test
    public void aCommentIsLikedAndItsWriterDeletesIt() {
        // Comment tc9 is written by ulin, the user the tests run as. commentCount is raised to 2
        // so that the topic matches its two stored comments.
        JsonObject mine = new JsonObject();
        mine.addProperty("uuid", "tc9");
        mine.addProperty("topicUuid", "t1");
        mine.addProperty("userUuid", "ulin");
        mine.addProperty("content", "我也遇到过");
        mine.addProperty("createTime", 1796870000000L);
        mine.add("images", new JsonArray());
        backend.store().arr("topicComments").add(mine);
        backend.store().find("topics", "uuid", "t1").addProperty("commentCount", 2);
        open(2);
        // Row 1 is uchen's comment tc1. Liking it stores ulin in its _likes.
        row(1).findViewById(R.id.comment_like_layout).performClick();
        assertTrue(until(() -> "[\"ulin\"]".equals(Store.s(backend.store().find("topicComments", "uuid", "tc1"), "_likes"))));

        // Row 2 is tc9. A long press offers deletion, which removes tc9 from the store and leaves
        // one comment.
        row(2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_delete_tv).performClick();
        assertTrue(until(() -> comments() == 1));
        assertNull(backend.store().find("topicComments", "uuid", "tc9"));
    }

    @Test
    public void followingTheAuthorIsAtOnceAndStoppingAsksFirst() {
        open(1);
        // ulin starts out following the author, so the first tap stops following and asks for
        // confirmation, leaving _follows as [uchen]. The second tap follows again with no dialog,
        // appending uwu back.
        tap(R.id.article_detail_follow_btn);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final JsonObject me = backend.store().find("users", "uuid", "ulin");
        assertTrue(until(() -> "[\"uchen\"]".equals(Store.s(me, "_follows"))));
        tap(R.id.article_detail_follow_btn);
        assertTrue(until(() -> "[\"uchen\",\"uwu\"]".equals(Store.s(me, "_follows"))));
    }
}
