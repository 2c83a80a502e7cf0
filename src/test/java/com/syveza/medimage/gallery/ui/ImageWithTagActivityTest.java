/*
 * Exercises picture viewing from the home feed with Robolectric frames paused and stepped every 16
 * ms. tapInHomeFeed finds the first feed item whose payload has a given type, scrolls one row past
 * its data index, settles and clicks a view in that row. The tests check several things: the mark
 * overlay on a feed picture and its hide button; that setting the picture again on MarkLayout
 * leaves no stale marks; and that the vote picture, a profile avatar and a picture handed over by
 * an article page's JavaScript bridge each open a viewer that closes on a tap.
 */
package com.syveza.medimage.gallery.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ArticleDetailActivity;
import com.syveza.medimage.activity.HomeActivity;
import com.syveza.medimage.activity.ProfileActivity;
import com.syveza.medimage.activity.ShowAvatarActivity;
import com.syveza.medimage.activity.ShowImageActivity;
import com.syveza.medimage.activity.WatchImageActivity;
import com.syveza.medimage.adapter.MajorMultiItemAdapter;
import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.bean.vo.FeedCustomVO;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.bean.vo.FeedVoteVO;
import com.syveza.medimage.gallery.customview.MarkLayout;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Viewing the pictures of the home feed. */
public class ImageWithTagActivityTest extends AppTest {

    /** A 60 Hz display: frames come at its pace, so the marks' endless pulse lets app time pass. */
    @Before
    public void display() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** Taps a view of the first home feed item whose object is of the type, scrolled into sight. */
    private void tapInHomeFeed(Class<?> type, int id) {
        RecyclerView list = (RecyclerView) host.current().findViewById(R.id.main_follow_recyclerview);
        List<FeedCustomVO> items = ((MajorMultiItemAdapter) list.getAdapter()).getData();
        int position = 0;
        // Linear search from index 0 with no bound. If the loaded data holds no item of the type,
        // items.get throws IndexOutOfBoundsException and the test fails there.
        while (!type.isInstance(items.get(position).getObject())) {
            position++;
        }
        // Adapter positions run one ahead of data indexes here, so data index 2 is adapter
        // position 3; the same +1 is used when the view holder is looked up.
        list.scrollToPosition(position + 1);
        // Settling lets the scroll and layout run. findViewHolderForAdapterPosition gives null for
        // a row not laid out, which would throw NullPointerException on the click below.
        host.settle(500);
        list.findViewHolderForAdapterPosition(position + 1).itemView.findViewById(id).performClick();
        host.settle();
    }

    @Test
    public void aFeedPictureOpensWithItsMarksWhichCanBeHidden() {
        home();
        tapInHomeFeed(FeedVO.class, R.id.common_feed_image1);
        assertEquals(ImageWithTagActivity.class, host.current().getClass());
        List<String> shown = Host.texts(host.current().getWindow().getDecorView());
        // A mark label with this text must be among the texts under the decor view once the
        // picture opens.
        assertTrue(shown.contains("结节"));
        tap(R.id.mark_hide_control_btn);
        shown = Host.texts(host.current().getWindow().getDecorView());
        assertFalse(shown.contains("结节"));
        assertTrue(shown.contains("显示标记"));
    }

    @Test
    public void aPictureSetAgainOnItsMarkLayoutLeavesNoOldMarkToHide() {
        home();
        tapInHomeFeed(FeedVO.class, R.id.common_feed_image1);
        MarkLayout marks = (MarkLayout) host.current().findViewById(R.id.mark_layout_withtag);
        // The "urls" extra holds the serialized FeedPicture list. The unchecked cast takes element
        // 0, the same picture the activity was opened with.
        FeedPicture picture = ((List<FeedPicture>) host.current().getIntent().getSerializableExtra("urls")).get(0);
        // Setting the picture again at the layout's current size must replace its marks rather
        // than add to them, so one hide tap leaves no 结节 text at all.
        marks.setImage(picture, marks.getWidth(), marks.getHeight());
        tap(R.id.mark_hide_control_btn);
        assertFalse(Host.texts(host.current().getWindow().getDecorView()).contains("结节"));
    }

    @Test
    public void aWebPagesPictureTheVotePictureAndAnAvatarOpenInTheViewerAndATapClosesIt() {
        home();
        tapInHomeFeed(FeedVoteVO.class, R.id.feed_vote_image);
        assertEquals(WatchImageActivity.class, host.current().getClass());
        // A tap on the photo view finishes the viewer and returns to the screen that opened it.
        tap(R.id.show_img_photoview);
        assertEquals(HomeActivity.class, host.current().getClass());

        // Account tab, then personal center, then the profile header, which opens the avatar
        // viewer.
        tap(R.id.bottom_navigation_account_layout);
        tap(R.id.center_person_layout);
        tap(R.id.profile_center_header);
        assertEquals(ShowAvatarActivity.class, host.current().getClass());
        tap(R.id.show_img_photoview);
        assertEquals(ProfileActivity.class, host.current().getClass());

        // The article is started directly with topicId t1, the same uuid used below to look up the
        // topic row in the backend store.
        Activity article = host.start(new Intent(host.current(), ArticleDetailActivity.class).putExtra("topicId", "t1"));
        host.settle();
        // The page's registered "imagelistner" bridge is fetched from the shadow WebView.
        // openImage is then called with the titleImage of topic t1 read from the store, as the
        // page's script would do on a tapped picture.
        WebView page = (WebView) article.findViewById(R.id.article_webview);
        // the page's script hands a tapped picture to the app's bridge
        ((ArticleDetailActivity.JavascriptInter) shadowOf(page).getJavascriptInterface("imagelistner"))
                .openImage(Store.s(backend.store().find("topics", "uuid", "t1"), "titleImage"));
        host.settle();
        assertEquals(ShowImageActivity.class, host.current().getClass());
        tap(R.id.show_img_photoview);
        assertEquals(ArticleDetailActivity.class, host.current().getClass());
    }
}
