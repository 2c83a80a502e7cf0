/*
 * Sends feedback from the settings screen and checks the result in the backend store and on
 * screen. The first test checks that an empty text only raises a toast and leaves the feedback
 * collection empty, then that a typed text is stored with the user's uuid and the screen returns
 * to settings. The second answers the feedback endpoint with a handler that holds the request past
 * the client's wait, and checks that the screen and the typed text both stay.
 */
package com.syveza.medimage.activity;

import android.widget.EditText;

import backend.Store;

import com.google.gson.JsonObject;
import com.syveza.medimage.LocalServer;
import com.syveza.medimage.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Feedback from the settings: kept in the store; an empty text is not sent, nor taken as sent when no answer comes. */
public class GiveSuggestionActivityTest extends SettingsAppTest {

    @Test
    public void sendsTheFeedbackButNotAnEmptyText() {
        settings();
        tap(R.id.setting_suggestion_txv);
        on(GiveSuggestionActivity.class);
        tap(R.id.suggestion_send_ll);
        assertEquals("所填内容不能为空", ShadowToast.getTextOfLatestToast());
        // No request reaches the backend for the empty text, so the collection stays empty.
        assertTrue(backend.store().all("feedback").isEmpty());

        type(R.id.suggestion_edit_edt, "图片加载太慢");
        tap(R.id.suggestion_send_ll);
        on(SettingActivity.class);
        assertEquals("您的意见我们已收到，感谢您对医途的支持", ShadowToast.getTextOfLatestToast());
        JsonObject feedback = backend.store().all("feedback").get(0);
        assertEquals("ulin", Store.s(feedback, "userUuid"));
        assertEquals("图片加载太慢", Store.s(feedback, "content"));
    }

    @Test
    public void feedbackThatTimesOutKeepsTheScreenAndTheText() throws Exception {
        final CountDownLatch timedOut = new CountDownLatch(1);
        // the backend leaves this one feedback unanswered, then answers as before
        LocalServer.answer("/common/feedback.json", exchange -> {
            // Removing its own context on the first call makes this handler serve a single
            // request; later calls reach the backend's usual handler.
            exchange.getHttpContext().getServer().removeContext(exchange.getHttpContext());
            try {
                // Holds the server thread, for at most 30 s, until the test has seen the client
                // give up, so no answer can arrive first.
                timedOut.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        settings();
        tap(R.id.setting_suggestion_txv);
        on(GiveSuggestionActivity.class);
        type(R.id.suggestion_edit_edt, "图片加载太慢");
        tap(R.id.suggestion_send_ll);
        // HttpUtil's client waits 10 s for an answer
        for (long end = System.currentTimeMillis() + 20000; requestsRunning() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        host.settle();
        // Releases the held handler thread so its exchange closes; the app has already given up on
        // that request.
        timedOut.countDown();
        assertEquals(GiveSuggestionActivity.class, host.current().getClass());
        assertEquals("图片加载太慢", ((EditText) host.current().findViewById(R.id.suggestion_edit_edt)).getText().toString());
    }
}
