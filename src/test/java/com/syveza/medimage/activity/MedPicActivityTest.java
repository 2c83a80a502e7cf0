/*
 * Opens the all-images screen from the home feed and reads the adapter's FeedVO uuids as the order
 * shown. With a page size of 2, it keeps scrolling to the end until a scroll adds nothing, then
 * checks that all five seed feeds are there, newest first. Switching the spinner to heat order
 * must then put f5 first, whose likeCount the test raised to 9.
 */
package com.syveza.medimage.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.syveza.medimage.AppTest;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.AllFeedAdapter;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.fragment.PicFragment;
import com.syveza.medimage.mysharepreference.MySharePreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** All medical images: MedPicActivity with AllFeedFragment, from the home feed's "图片" button. */
public class MedPicActivityTest extends AppTest {

    private RecyclerView list() {
        return (RecyclerView) host.current().findViewById(R.id.all_feed_recyclerview);
    }

    private List<String> shown() {
        List<String> uuids = new ArrayList<>();
        for (FeedVO feed : ((AllFeedAdapter) list().getAdapter()).getData()) {
            uuids.add(feed.getUuid());
        }
        return uuids;
    }

    @Test
    public void everyPostIsListedPageByPageNewestOrHottestFirst() {
        // Sets the guide flag before the feed opens, so that no guide covers the list.
        MySharePreference.putBoolean(RuntimeEnvironment.getApplication(), PicFragment.SKIP_GUIDE_PIC, true);
        home();
        // A page size of 2 means the five seed feeds arrive over three pages.
        backend.store().obj("config").addProperty("pageSize", 2);
        backend.store().find("feeds", "uuid", "f5").addProperty("likeCount", 9); // liked by others meanwhile
        tap(R.id.entr_btn_pic_layout);
        // The adapter fills in later, so the test waits for the list to exist and hold at least
        // one item before reading it.
        until(() -> list() != null && shown().size() > 0);
        assertEquals(MedPicActivity.class, host.current().getClass());
        // Because n starts at -1, the loop runs at least once, and it goes on only while the last
        // scroll made the list longer. Trace: 2, then 4, then 5, then 5 again, which stops it.
        for (int n = -1; n < shown().size(); ) {
            n = shown().size();
            list().scrollToPosition(n + 1); // the loading row at the end asks for the next page
            host.settle();
        }
        assertEquals("[f1, f2, f3, f4, f5]", shown().toString());

        ((Spinner) host.current().findViewById(R.id.spinner)).setSelection(1); // 按热度
        until(() -> shown().get(0).equals("f5"));
        assertEquals("[f5, f1]", shown().subList(0, 2).toString());
    }
}
