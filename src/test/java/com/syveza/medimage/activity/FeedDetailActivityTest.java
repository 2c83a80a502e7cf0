/*
 * Opens posts from their rows in the home feed and checks the detail screen against the backend
 * store: comment paging, likes and favourites, profile and tag links, deletion of comments and
 * posts, and reports. The helpers open(), comments(), row() and popup() are static and take the
 * Host, so a post is reached the same way each time, after the emoticon download has ended. Each
 * test changes the store around home() and reads counts back through Store.i and Store.s. The
 * @Before method pauses the choreographer, so frames advance only as the clock moves.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Store;

import com.google.gson.JsonObject;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.MajorMultiItemAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.greendao.entity.LocalEmotionDao;
import com.syveza.medimage.adapter.comment.PicCommentAdapter;
import com.syveza.medimage.bean.vo.CommentVO;
import com.syveza.medimage.bean.vo.FeedVO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A post's detail from its row in the home feed: the post, its comments page by page, likes, favourites. */
public class FeedDetailActivityTest extends AppTest {

    @Before
    public void frames() {
        // frames come as the clock moves, as on a device (the marks on a post's pictures pulse without end)
        ShadowChoreographer.setPaused(true);
    }

    /** Lets the home screen's download of the emoticons end (the comment and chat screens read them). */
    public static void emoticons(Host host) {
        // Polls in one-second steps, up to 60, until the emoticon table has a first row with its
        // list filled; it returns either way, so a download that never ends causes no failure
        // here.
        LocalEmotionDao dao = MedimageApplication.getDaoSession(RuntimeEnvironment.getApplication()).getLocalEmotionDao();
        for (int i = 0; i < 60 && (dao.loadAll().isEmpty() || dao.loadAll().get(0).getEmotionList() == null); i++) {
            host.settle(1000);
        }
    }

    /** Opens a post from its row in the home feed, as the user taps it. */
    public static Activity open(Host host, String feedUuid) {
        emoticons(host);
        RecyclerView list = (RecyclerView) host.current().findViewById(R.id.main_follow_recyclerview);
        List<?> rows = ((MajorMultiItemAdapter) list.getAdapter()).getData();
        // Walks the adapter data to the first FeedCustomVO that wraps a FeedVO with this uuid; if
        // none matches, rows.get runs past the end and throws.
        int pos = 0;
        while (!(rows.get(pos) instanceof com.syveza.medimage.bean.vo.FeedCustomVO
                && ((com.syveza.medimage.bean.vo.FeedCustomVO) rows.get(pos)).getObject() instanceof FeedVO
                && feedUuid.equals(((FeedVO) ((com.syveza.medimage.bean.vo.FeedCustomVO) rows.get(pos)).getObject()).getUuid()))) {
            pos++;
        }
        // The view holder sits at adapter position pos + 1, one past the data index (data index 3
        // is position 4), and is scrolled to first so it is laid out before the lookup.
        list.scrollToPosition(pos + 1);
        host.settle(200);
        list.findViewHolderForAdapterPosition(pos + 1).itemView.findViewById(R.id.ll_into_detail).performClick();
        host.settle();
        return host.current();
    }

    static List<String> comments(Activity detail) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.pic_comment_recyclerview);
        // Reads the adapter's data rather than the views, so comments not yet on screen still
        // count.
        for (CommentVO c : ((PicCommentAdapter) list.getAdapter()).getData()) {
            texts.add(c.getContent());
        }
        return texts;
    }

    @Test
    public void aPostShowsItsCommentsAndTheNextPageWhenScrolledToTheEnd() {
        JsonObject f2 = backend.store().find("feeds", "uuid", "f2");
        // Twelve comments on f2, each one millisecond later in createTime so their order is fixed;
        // commentCount is set to match.
        for (int i = 1; i <= 12; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("uuid", "f2c" + i);
            c.addProperty("feedUuid", "f2");
            c.addProperty("userUuid", "uchen");
            c.addProperty("content", "第" + i + "条");
            c.addProperty("createTime", 1796900000000L + i);
            backend.store().arr("comments").add(c);
        }
        f2.addProperty("commentCount", 12);
        home();
        Activity detail = open(host, "f2");
        assertEquals(FeedDetailActivity.class, detail.getClass());
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains(Store.s(f2, "content")));
        // The first page holds 10 comments, leaving 2 for the next page.
        assertEquals(10, comments(detail).size());

        RecyclerView list = (RecyclerView) detail.findViewById(R.id.pic_comment_recyclerview);
        // Scrolling to the last adapter position loads the next page, bringing the total to 12
        // with the twelfth comment last.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle();
        assertEquals(12, comments(detail).size());
        assertEquals("第12条", comments(detail).get(11));
    }

    /** The row of a comment in the detail's list, laid out on screen. */
    static View row(Host host, Activity detail, int index) {
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.pic_comment_recyclerview);
        // Same offset as open(): comment index 0 is at adapter position 1.
        list.scrollToPosition(index + 1);
        host.settle(200);
        return list.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    @Test
    public void aPostDeletedSinceTheListWasLoadedIsNotShown() {
        home();
        // f2 is removed after home() has loaded the feed, so its row can still be tapped while the
        // server no longer has the post.
        backend.store().arr("feeds").remove(backend.store().find("feeds", "uuid", "f2"));
        open(host, "f2");
        assertEquals("此条信息已经被删除", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class, host.current().getClass());
    }

    @Test
    public void likesAndFavouritesThePostAndLikesAndUnlikesAComment() {
        home();
        Activity detail = open(host, "f1");
        JsonObject f1 = backend.store().find("feeds", "uuid", "f1");
        // The post's like does not toggle here: two taps give likeCount 1, then 2.
        tap(R.id.iv_mainpage_item_like);
        assertEquals(1, Store.i(f1, "likeCount"));
        tap(R.id.iv_mainpage_item_like);
        tap(R.id.iv_mainpage_item_collect);
        assertEquals(2, Store.i(f1, "likeCount"));
        assertEquals(1, Store.i(f1, "favouriteCount"));
        assertTrue(backend.store().find("users", "uuid", "ulin").get("_favFeeds").toString().contains("f1"));
        assertEquals("1", ((android.widget.TextView) detail.findViewById(R.id.iv_mainpage_item_collect_tv)).getText().toString());

        JsonObject c2 = backend.store().find("comments", "uuid", "c2");
        // The comment's like does toggle: the first tap sets c2's likeCount to 1, and the second
        // sets it back to 0.
        row(host, detail, 1).findViewById(R.id.comment_like_layout).performClick();
        host.settle();
        assertEquals(1, Store.i(c2, "likeCount"));
        row(host, detail, 1).findViewById(R.id.comment_like_layout).performClick();
        host.settle();
        assertEquals(0, Store.i(c2, "likeCount"));
    }

    @Test
    public void theAuthorsNameOpensTheProfileOfAPostWithoutTheAnonymityFlag() {
        home();
        // Without isAnonymity the author's name still opens the profile of uwu.
        backend.store().find("feeds", "uuid", "f1").remove("isAnonymity");
        open(host, "f1");
        tap(R.id.tv_detail_head_name);
        assertEquals(ProfileActivity.class, host.current().getClass());
        assertEquals("uwu", host.current().getIntent().getStringExtra("userUUID"));
    }

    @Test
    public void onlyOnesOwnCommentCanBeDeleted() {
        home();
        Activity detail = open(host, "f1");
        row(host, detail, 1).performLongClick(); // 陈护士's
        // A long press on another user's comment shows no dialog, so the latest dialog stays null.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        row(host, detail, 0).performLongClick(); // 林医生's own
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.item_delete_tv).performClick();
        host.settle();
        assertEquals(null, backend.store().find("comments", "uuid", "c1"));
        // c1 is gone from the store, and the list keeps only the other comment.
        assertEquals(Arrays.asList("学习了"), comments(detail));
    }

    static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aReportOfThePostIsKept() {
        home();
        open(host, "f1");
        tap(R.id.detail_top_morebtn);
        TextView action = (TextView) popup().getContentView().findViewById(R.id.btn_pop_action);
        assertEquals("举报", action.getText().toString());
        action.performClick();
        host.settle();
        // The store's first report refers to f1 and was made by ulin.
        JsonObject report = backend.store().all("reports").get(0);
        assertEquals("f1", Store.s(report, "refId"));
        assertEquals("ulin", Store.s(report, "userUuid"));
    }

    @Test
    public void theAuthorDeletesThePostAndTheScreenCloses() {
        // Logs in with another account, the one that may delete f1, and launches afresh; the
        // ten-second settle lets home load before open().
        saveLogin("13800000004", "test4321", true);
        host.launch();
        host.settle(10000);
        open(host, "f1");
        tap(R.id.detail_top_morebtn);
        popup().getContentView().findViewById(R.id.btn_pop_action).performClick();
        // Deleting asks for confirmation, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals(null, backend.store().find("feeds", "uuid", "f1"));
        assertEquals(HomeActivity.class, host.current().getClass());
    }

    @Test
    public void theAuthorsNameOpensTheProfileAndATagItsPage() {
        home();
        Activity detail = open(host, "f1");
        tap(R.id.tv_detail_head_name);
        assertEquals(ProfileActivity.class, host.current().getClass());
        assertEquals("uwu", host.current().getIntent().getStringExtra("userUUID"));
        host.current().finish();
        host.settle();
        ((ViewGroup) detail.findViewById(R.id.detail_page_tagview)).getChildAt(1).performClick();
        host.settle();
        assertEquals(TagActivity.class, host.current().getClass());
        assertEquals(8, host.current().getIntent().getIntExtra("tagId", 0));
    }
}
