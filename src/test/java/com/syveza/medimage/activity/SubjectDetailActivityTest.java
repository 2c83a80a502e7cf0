/*
 * Tests the detail of a subject post, reached the way a user reaches it. open waits for the post
 * on the planet list, scrolls to its row, clicks it and waits until the detail shows the post's
 * text. comments reads the comment adapter's data, and commentRow finds the on-screen row of one
 * comment so tests can like, long-press and delete it. Adding a comment, liking, reporting and
 * deleting through the bottom sheet, and a post that no longer exists are each checked against
 * what the backend store then holds.
 */
package com.syveza.medimage.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Store;

import com.google.gson.JsonObject;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.PlantNewAdapter;
import com.syveza.medimage.adapter.comment.SubCommentAdapter;
import com.syveza.medimage.bean.vo.SubjectFeedCommentVO;
import com.syveza.medimage.bean.vo.SubjectFeedVO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A subject post's detail: SubjectDetailActivity, opened from a row of the planet page. */
public class SubjectDetailActivityTest extends AppTest {


    private List<String> texts() {
        // Every text shown on the screen on top, gathered by Host.texts from the decor view.
        return Host.texts(host.current().getWindow().getDecorView());
    }

    /** The comments that the detail lists. */
    private List<String> comments() {
        RecyclerView list = (RecyclerView) host.current().findViewById(R.id.subject_comment_recyclerview);
        List<String> contents = new ArrayList<>();
        for (SubjectFeedCommentVO c : ((SubCommentAdapter) list.getAdapter()).getData()) {
            contents.add(c.getContent());
        }
        return contents;
    }

    /** The row on screen of a comment. */
    private View commentRow(String content) {
        RecyclerView list = (RecyclerView) host.current().findViewById(R.id.subject_comment_recyclerview);
        // Scrolls to the comment's data index plus one; for example the first comment, at index 0,
        // is scrolled to position 1.
        list.scrollToPosition(comments().indexOf(content) + 1);
        host.settle(500);
        // Only rows that are laid out are children, so the search covers what the scroll brought
        // on screen, and rows without a comment text view are passed over.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.feed_comment_item_cotent);
            if (text != null && content.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + content);
    }

    private static List<String> shown(RecyclerView list) {
        List<String> contents = new ArrayList<>();
        for (SubjectFeedVO f : ((PlantNewAdapter) list.getAdapter()).getData()) {
            contents.add(f.getContent());
        }
        return contents;
    }

    /** Opens the planet tab and taps the row of the post with that text. */
    private SubjectDetailActivity open(String content) {
        home();
        tap(R.id.bottom_navigation_plant_layout);
        RecyclerView list = (RecyclerView) host.current().findViewById(R.id.plant_recyclerview);
        until(() -> shown(list).contains(content));
        // The same plus-one offset as for comments: a post at index n is scrolled to position n +
        // 1.
        list.scrollToPosition(shown(list).indexOf(content) + 1);
        host.settle(500);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.item_subject_feed_content);
            if (text != null && content.equals(text.getText().toString())) {
                // Clicks every visible row whose text matches, not only the first, because the
                // loop does not stop after a click.
                list.getChildAt(i).findViewById(R.id.item_subject_layout).performClick();
            }
        }
        // Waits for the detail to be on top and to show the post's text, so later reads of its
        // views find it loaded.
        until(() -> host.current() instanceof SubjectDetailActivity && texts().contains(content));
        return (SubjectDetailActivity) host.current();
    }

    @Test
    public void theDetailShowsThePostAndItsCommentsAndTakesANewComment() {
        open("今天的一张床旁胸片");
        assertTrue(texts().contains("陈护士"));
        // The seed post has a single comment.
        assertEquals(List.of("辛苦了"), comments());
        tap(R.id.subject_detail_comment_rl);
        ((EditText) host.current().findViewById(R.id.response_comment_edt)).setText("学习了");
        tap(R.id.response_confirm_tv);
        // Once the comment screen has returned, the new comment must be listed after the existing
        // one.
        until(() -> host.current() instanceof SubjectDetailActivity && comments().contains("学习了"));
        assertEquals("sf1", Store.s(backend.store().find("subjectComments", "content", "学习了"), "subjectFeedUuid"));
        assertEquals(List.of("辛苦了", "学习了"), comments());
    }

    @Test
    public void thePostAndACommentAreLikedAndOnesOwnCommentIsDeleted() {
        open("今天的一张床旁胸片");
        JsonObject post = backend.store().find("subjectFeeds", "uuid", "sf1");
        tap(R.id.subject_detail_like_rl);
        assertEquals(0, Store.i(post, "likeCount"));
        commentRow("辛苦了").findViewById(R.id.comment_like_layout).performClick();
        host.settle();
        // The comment's like is stored, taking its likeCount to 1.
        assertEquals(1, Store.i(backend.store().find("subjectComments", "uuid", "sc1"), "likeCount"));
        // A long press on the row opens a dialog whose delete view removes the comment.
        commentRow("辛苦了").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().findViewById(R.id.item_delete_tv).performClick();
        until(() -> comments().isEmpty());
        assertNull(backend.store().find("subjectComments", "uuid", "sc1"));
        // Deleting the comment brings the post's commentCount in the store down to 0.
        assertEquals(0, Store.i(post, "commentCount"));
    }

    @Test
    public void theBottomSheetReportsAnothersPost() {
        open("今天的一张床旁胸片");
        tap(R.id.subject_detail_top_morebtn);
        // For another user's post the sheet offers a report; for one's own post it offers
        // deletion, as the next test shows.
        assertEquals("举报", ((TextView) host.current().findViewById(R.id.bottom_save_btn)).getText().toString());
        tap(R.id.bottom_save_btn);
        assertEquals("您的举报已提交，我们会尽快核实", ShadowToast.getTextOfLatestToast());
        // The report is stored with kind subjectFeed and the post's uuid as refId.
        assertEquals("sf1", Store.s(backend.store().find("reports", "kind", "subjectFeed"), "refId"));
        assertTrue(host.current() instanceof SubjectDetailActivity);
    }

    @Test
    public void theBottomSheetDeletesOnesOwnPostAndTheListDropsIt() {
        // A deep copy of a seed post with a new uuid, the logged-in user's uuid and its own text,
        // so the test gets a post of its own without changing the seed post.
        JsonObject mine = backend.store().find("subjectFeeds", "uuid", "sf2").deepCopy();
        mine.addProperty("uuid", "mine");
        mine.addProperty("userUuid", "ulin");
        mine.addProperty("content", "我的打卡");
        backend.store().arr("subjectFeeds").add(mine);
        open("我的打卡");
        tap(R.id.subject_detail_top_morebtn);
        assertEquals("删除", ((TextView) host.current().findViewById(R.id.bottom_save_btn)).getText().toString());
        tap(R.id.bottom_save_btn);
        until(() -> host.current() instanceof HomeActivity);
        assertNull(backend.store().find("subjectFeeds", "uuid", "mine"));
        RecyclerView list = (RecyclerView) host.current().findViewById(R.id.plant_recyclerview);
        // After the deletion only the two seed posts remain in the list.
        assertEquals(List.of("今天的一张床旁胸片", "值班打卡"), shown(list));
    }

    @Test
    public void aPostThatIsGoneClosesTheDetail() {
        home();
        // Starts the detail for a uuid the store does not have.
        host.start(new Intent(RuntimeEnvironment.getApplication(), SubjectDetailActivity.class).putExtra("feedUuid", "gone"));
        host.settle();
        assertEquals("此条信息已经被删除", ShadowToast.getTextOfLatestToast());
        // The detail closes, leaving home on top.
        assertTrue(host.current() instanceof HomeActivity);
    }
}
