/*
 * Tests FeedService against the JVM-wide LocalServer; each callback's request id and result are
 * stored in two fields. The first test registers a canned detail reply and calls GetNewFeedDetail.
 * It then pumps the main looper until the callback fires and checks the parsed FeedDetailVO field
 * by field. The second publishes with a picture path that does not exist and expects the callback
 * to report failure with the string -1 during the call itself.
 */
package com.syveza.medimage.service;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.syveza.medimage.LocalServer;
import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.vo.FeedDetailVO;
import com.syveza.medimage.bean.vo.FeedVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedServiceTest {
    /**
     * Written by the listeners and read by the asserts; result becoming non-null is what ends the
     * wait loop below.
     */
    private RequestID requestID;
    private Object result;

    @Test
    public void aFeedDetailReplyIsParsedIntoTheFeedItsPicturesTagsAndComments() throws Exception {
        // a post the seed does not hold: the JVM's one server keeps this answer for the tests after this one
        LocalServer.answer("/feed/detail/fx/330.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The reply covers each nested shape the parser must map: plain numbers, a 0/1
                // flag, a boolean, the user, an image with its mark list, tags, and a comment
                // list.
                LocalServer.reply(exchange, 200, "{\"feed\":{\"uuid\":\"f1\",\"content\":\"左肺结节\",\"likeCount\":3,"
                        + "\"isAnonymity\":0,\"isLike\":true,\"user\":{\"uuid\":\"u1\",\"nickname\":\"Ann\",\"role\":1},"
                        + "\"images\":[{\"pictureUrl\":\"a.jpg\",\"width\":300,\"height\":200,"
                        + "\"markList\":[{\"markName\":\"结节\",\"leftPercent\":40}]}],"
                        + "\"tags\":[{\"tagId\":5,\"name\":\"胸部\"}]},"
                        + "\"commentList\":[{\"uuid\":\"c1\",\"content\":\"@Ann 同意\",\"isLike\":true,\"likeCount\":2,"
                        + "\"user\":{\"uuid\":\"u2\",\"nickname\":\"Bo\"}}]}");
            }
        });
        // The callback is delivered through the main looper, so it runs only while the test idles
        // that looper.
        new FeedService().GetNewFeedDetail("fx", new OnRequestCompleteListener() {
            @Override
            public void OnRequestComplete(RequestID id, Object object) {
                requestID = id;
                result = object;
            }
        });
        // Polls for up to 5000 ms. Each round runs queued main-looper tasks and then sleeps 20 ms
        // so the request thread can progress. On timeout, result stays null and the cast-and-call
        // below throws NullPointerException.
        long end = System.currentTimeMillis() + 5000;
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // assertSame checks identity, so the callback must pass back the NEWFEEDDETAIL_ID constant
        // itself.
        assertSame(FeedService.NEWFEEDDETAIL_ID, requestID);
        FeedVO feed = ((FeedDetailVO) result).getFeed();
        assertEquals("左肺结节", feed.getContent());
        assertEquals(Integer.valueOf(3), feed.getLikeCount());
        // The JSON value 0 for isAnonymity maps to a Byte of 0.
        assertEquals(Byte.valueOf((byte) 0), feed.getIsAnonymity());
        assertTrue(feed.getIsLike());
        assertEquals("Ann", feed.getUser().getNickname());
        assertEquals(Integer.valueOf(300), feed.getImages().get(0).getWidth());
        assertEquals("结节", feed.getImages().get(0).getMarkList().get(0).getMarkName());
        assertEquals(Integer.valueOf(5), feed.getTags().get(0).getTagId());
        assertEquals("胸部", feed.getTags().get(0).getName());
        assertEquals("@Ann 同意", ((FeedDetailVO) result).getCommentList().get(0).getContent());
        // The comment's isLike key is read back through isLiked().
        assertTrue(((FeedDetailVO) result).getCommentList().get(0).isLiked());
        assertEquals("Bo", ((FeedDetailVO) result).getCommentList().get(0).getUser().getNickname());
    }

    @Test
    public void aPictureThatCannotBeReadFailsThePublishInsteadOfPostingTheFeedWithoutIt() {
        // the picked photo was deleted from the phone before the post was sent
        String gone = new File(System.getProperty("java.io.tmpdir"), "gone-" + System.nanoTime() + ".jpg").getPath();
        // There is no wait loop after this call: the asserts read the fields as soon as it
        // returns, so the failure callback must run before UserPublishFeed returns.
        new FeedService().UserPublishFeed(RuntimeEnvironment.getApplication(), Collections.singletonList(gone),
                new ArrayList<FeedPicture>(), 0, new ArrayList<Tag>(), (byte) 0, "左肺结节", null,
                new OnRequestCompleteListener() {
                    @Override
                    public void OnRequestComplete(RequestID id, Object object) {
                        requestID = id;
                        result = object;
                    }
                });

        // the publish fails there and then: no upload token is asked for, nothing is uploaded or posted
        assertSame(FeedService.PUBLISHFEED, requestID);
        // The failure result is the string -1, compared as a String.
        assertEquals("-1", result);
    }
}
