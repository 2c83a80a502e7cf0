/*
 * Drives HttpUtil's asynchronous get and post against a local HTTP server and checks what reaches
 * the handler in each case. A success gives the reply body, a failed status gives the ERROR
 * constant plus the error body, a request that cannot be sent gives ERROR, and a server that never
 * answers gives TIMEOUT. Recorder collects the callbacks, and await pumps Robolectric's main
 * looper until a response arrives so that callbacks queued there get delivered.
 */
package com.syveza.medimage.connection;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.syveza.medimage.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The three outcomes that every service call gets from HttpUtil. */
@RunWith(RobolectricTestRunner.class)
public class ExtendJSONResponseHandlerTest {

    static class Recorder extends HttpUtil.ResponseHandler {
        /**
         * These are synchronized lists, so adds from whichever thread delivers a callback do not
         * interleave with the test's reads.
         */
        final List<String> responses = Collections.synchronizedList(new ArrayList<String>());
        final List<String> errors = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void handleResponse(String json) {
            responses.add(json);
        }

        @Override
        public void handleErrorMessage(String json) {
            errors.add(json);
        }

        /**
         * Polls until the first response arrives or the deadline passes: await(5) stops 5000 ms
         * after the call. It does not fail on a timeout; the caller's assertion on responses does.
         */
        Recorder await(long seconds) throws InterruptedException {
            long end = System.currentTimeMillis() + seconds * 1000;
            while (responses.isEmpty() && System.currentTimeMillis() < end) {
                // Runs the tasks queued on the paused main looper, where the handler's callbacks
                // are expected to run.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // One more pass delivers callbacks queued just after the loop's last check, such as an
            // error body sent along with the response.
            shadowOf(Looper.getMainLooper()).idle();
            return this;
        }
    }

    @Test
    public void aPostedBodyComesBackAsTheReply() throws Exception {
        LocalServer.answer("/echo.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                // Echoes the request's Content-Type in front of the body, so the test sees both
                // the header and the text that were sent.
                LocalServer.reply(exchange, 200, exchange.getRequestHeaders().getFirst("Content-Type") + " " + body);
            }
        });
        Recorder recorder = new Recorder();
        HttpUtil.asyncPost("/echo.json", "{\"content\":\"肺\"}", recorder);
        // The header reads application/json, and the non-ASCII character survives the round trip
        // as UTF-8.
        assertEquals(Arrays.asList("application/json {\"content\":\"肺\"}"), recorder.await(5).responses);
        assertEquals(0, recorder.errors.size());
    }

    @Test
    public void aFailedRequestGivesMinusOneAndHandsOnTheErrorBody() throws Exception {
        LocalServer.answer("/goods/exchange.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                LocalServer.reply(exchange, 500, "积分不足");
            }
        });
        Recorder recorder = new Recorder();
        HttpUtil.asyncGet("/goods/exchange.json", recorder);
        // A 500 status still reaches handleResponse, as ERROR, while its body goes to
        // handleErrorMessage.
        assertEquals(Arrays.asList(HttpUtil.ERROR), recorder.await(5).responses);
        assertEquals(Arrays.asList("积分不足"), recorder.errors);
    }

    @Test
    public void aRequestThatCannotBeSentGivesMinusOne() throws Exception {
        Recorder recorder = new Recorder();
        // a topic search for "5%": the path is no valid URL, so the request never goes out
        HttpUtil.asyncGet("/topic/search/5%/offset/0.json", recorder);
        assertEquals(Arrays.asList(HttpUtil.ERROR), recorder.await(5).responses);
    }

    @Test
    public void aRequestLeftUnansweredPastTheClientTimeoutGivesTimeOut() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        LocalServer.answer("/slow.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    // Holds the exchange open without a reply for up to 30 s, well past the
                    // client's wait.
                    done.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                exchange.close();
            }
        });
        Recorder recorder = new Recorder();
        HttpUtil.asyncGet("/slow.json", recorder);
        // HttpUtil's client waits 10 s for an answer
        assertEquals(Arrays.asList(HttpUtil.TIMEOUT), recorder.await(20).responses);
        // Releases the handler so the server thread closes the exchange now instead of waiting out
        // the 30 s.
        done.countDown();
    }
}
