/*
 * Checks the "mine" screen that opens from my centre. It marks a post, an article and an exam as
 * ulin's favourites and looks for each under its ViewPager tab. It then opens each of the four
 * links in turn and expects a given record's text on the screen that opens. shows() reads the
 * expected text from the store record, so the checks do not depend on the seed's wording.
 */
package com.syveza.medimage.activity;

import android.support.v4.view.ViewPager;

import backend.Store;

import com.google.gson.JsonArray;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One's own content: my centre > "mine" (MineActivity), its favourites tabs and its links. */
public class MineActivityTest extends AppTest {

    private List<String> texts() {
        return Host.texts(host.current().getWindow().getDecorView());
    }

    /**
     * Waits until the screen shows the record's field. On failure, the message names the check and
     * lists the texts that were shown.
     */
    private void shows(String what, String kind, String uuid, String key) {
        String text = Store.s(backend.store().find(kind, "uuid", uuid), key);
        assertTrue(what + ": " + texts(), until(() -> texts().contains(text)));
    }

    @Test
    public void mineShowsOnesFavouritesAndItsLinksListOnesPostsArticlesPlanetPostsAndComments() {
        Store store = backend.store();
        // Topic t1 already has a "_favs" array that gets ulin added, while exam m2 is given a new
        // array.
        store.find("topics", "uuid", "t1").getAsJsonArray("_favs").add("ulin");
        JsonArray favs = new JsonArray();
        favs.add("ulin");
        store.find("medtests", "uuid", "m2").add("_favs", favs);
        store.find("subjectFeeds", "uuid", "sf1").addProperty("userUuid", "ulin");
        home();
        tap(R.id.bottom_navigation_account_layout);
        tap(R.id.center_mine_layout);
        shows("favourite posts", "feeds", "f3", "content");
        ViewPager tabs = (ViewPager) host.current().findViewById(R.id.mine_fav_viewpager);
        tabs.setCurrentItem(1);
        shows("favourite articles", "topics", "t1", "title");
        tabs.setCurrentItem(2);
        shows("favourite exams", "medtests", "m2", "title");

        // The two arrays are read in step: the i-th link must show the record named by the i-th
        // entry of mine, given as collection, uuid and field.
        int[] links = {R.id.mine_pic_layout, R.id.mine_article_layout, R.id.mine_planet_layout, R.id.mine_comment_layout};
        String[][] mine = {{"feeds", "f4", "content"}, {"topics", "t2", "title"}, {"subjectFeeds", "sf1", "content"},
                {"comments", "c1", "content"}};
        for (int i = 0; i < links.length; i++) {
            tap(links[i]);
            shows(host.current().getClass().getSimpleName(), mine[i][0], mine[i][1], mine[i][2]);
            // Closing each list and settling for 500 ms brings MineActivity back to the front
            // before the next link is tapped.
            host.current().finish();
            host.settle(500);
        }
    }

    @Test
    public void leavingMineBeforeItsFavouritesComeLeavesTheAppRunning() throws Exception {
        home();
        tap(R.id.bottom_navigation_account_layout);
        // MineActivity is closed inside a block that holds the store's monitor, so that its
        // requests are answered only after the screen is gone.
        synchronized (backend.store()) { // the backend answers once mine is closed
            tap(R.id.center_mine_layout).finish();
            host.settle();
        }
        // Once the delayed answers have been delivered to the closed screen, the app must still be
        // running on HomeActivity.
        awaitRequests();
        host.settle();
        assertEquals(HomeActivity.class, host.current().getClass());
    }
}
