/*
 * Robolectric test of the JavaScript bridge round trip through a WVJBWebViewClient on a WebView.
 * onPageFinished is expected to load a javascript: URL that defines
 * window.WebViewJavascriptBridge; the test then calls notice on the object registered as
 * "WVJBInterface" with the JSON a page would send. The handler registered under "popBack" must
 * receive the data, and its answer must come back as a javascript: call that carries the
 * callbackId.
 */
package com.syveza.medimage.view.webview;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WVJBWebViewClientTest {

    @Test
    public void aPageCallRunsTheRegisteredHandlerAndGetsItsAnswer() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        final List<String> received = new ArrayList<String>();
        WVJBWebViewClient client = new WVJBWebViewClient(webView, null);
        client.registerHandler("popBack", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                received.add(String.valueOf(data));
                callback.callback("Response from popBack!");
            }
        });
        webView.setWebViewClient(client);

        client.onPageFinished(webView, "http://localhost/act.html");
        // Robolectric's shadow remembers the last URL passed to loadUrl, which is how the injected
        // script is seen here.
        assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl().contains("window.WebViewJavascriptBridge="));

        // what the page's WebViewJavascriptBridge.callHandler('popBack', {...}, cb) sends
        Object bridge = Shadows.shadowOf(webView).getJavascriptInterface("WVJBInterface");
        // The bridge object is only held as Object, so notice is looked up and invoked by
        // reflection with one JSON string.
        Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.invoke(bridge, "{\"handlerName\":\"popBack\",\"data\":{\"a\":1},\"callbackId\":\"cb_1\"}");
        // A message for a handler that was never registered, with no callbackId, is expected to
        // reach no handler and to load no answer.
        notice.invoke(bridge, "{\"handlerName\":\"unknown\",\"data\":2}");
        // Runs the tasks waiting on the main looper, so any handler call or answer posted there
        // happens before the checks.
        ShadowLooper.idleMainLooper();

        // The handler is expected to get the data object as JSON text.
        assertEquals("[{\"a\":1}]", received.toString());
        // The answer to cb_1 must still be the last loaded URL, which also shows the unknown call
        // loaded nothing after it.
        String answer = Shadows.shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromJava("));
        assertTrue(answer, answer.contains("cb_1") && answer.contains("Response from popBack!"));
    }
}
