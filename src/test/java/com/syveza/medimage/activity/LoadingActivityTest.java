/*
 * Checks where the app goes after a launch through LoadingActivity, depending on the saved log-in.
 * Each test saves credentials or none, launches, settles for a fixed time and checks the current
 * screen; the first-run case also checks the user held by the application, the chat manager's
 * current user and the push subscription. home(), from the base class, covers a returning user and
 * a full-screen promotion whose picture cannot load.
 */
package com.syveza.medimage.activity;

import android.support.v7.widget.RecyclerView;

import backend.Store;

import com.avos.avoscloud.PushService;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.MajorMultiItemAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.vo.FeedCustomVO;
import com.syveza.medimage.bean.vo.FeedVO;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: LoadingActivity, launched from the manifest, with and without a saved login. */
public class LoadingActivityTest extends AppTest {

    @Test
    public void withNoSavedLoginTheLoginScreenOpens() {
        host.launch();
        // Settles 5 s so the screen reached after the start is the one checked.
        host.settle(5000);
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void aSavedLoginLogsInToTheBackendChatAndPushThenOpensTheInterestTagsOnTheFirstRun() {
        saveLogin("13800000001", "test1234", false);
        host.launch();
        host.settle(3000);
        // A user without saved interest tags is sent to the tag panel rather than home.
        assertEquals(InterestTagActivity.class, host.current().getClass());
        assertEquals("ulin", MedimageApplication.getInstance().getUser_2().getUuid());
        assertEquals("ulin", EMChatManager.getInstance().getCurrentUser());
        assertTrue(PushService.getSubscriptions().containsKey("ulin"));
    }

    @Test
    public void aReturningUserGetsTheHomeFeedFromTheStore() {
        assertEquals(HomeActivity.class, home().getClass());
        RecyclerView list = (RecyclerView) host.current().findViewById(R.id.main_follow_recyclerview);
        List<String> shown = new ArrayList<>();
        for (FeedCustomVO item : ((MajorMultiItemAdapter) list.getAdapter()).getData()) {
            // Only posts carry content here; other item kinds are skipped.
            if (item.getObject() instanceof FeedVO) {
                shown.add(((FeedVO) item.getObject()).getContent());
            }
        }
        assertTrue(shown.contains(Store.s(backend.store().find("feeds", "uuid", "f1"), "content")));
    }

    @Test
    public void aWrongSavedPasswordLeadsToTheLoginScreen() {
        // A saved password the backend rejects sends the user back to log in rather than home.
        saveLogin("13800000001", "wrong", false);
        host.launch();
        host.settle(3000);
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void aFullScreenPromotionWhosePictureIsMissingLeadsHome() {
        JsonObject promotion = backend.store().find("banners", "_place", "fullscreen");
        // Only part of the picture's URL is replaced, so the promotion still exists but its image
        // cannot load; home must still open.
        promotion.addProperty("imageUrl", Store.s(promotion, "imageUrl").replace("seed-b-11", "no-such-picture"));
        assertEquals(HomeActivity.class, home().getClass());
    }
}
