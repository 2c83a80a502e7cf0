package com.syveza.medimage.view.webview;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebViewClient with a JavaScript bridge (the WebViewJavascriptBridge protocol): when a page has
 * loaded, window.WebViewJavascriptBridge is put into it; the page's
 * WebViewJavascriptBridge.callHandler(name, data, responseCallback) runs the handler registered
 * here under that name (send(data, responseCallback) runs the default handler), and the handler's
 * WVJBResponseCallback.callback(data) hands data to the page's responseCallback.
 */
public class WVJBWebViewClient extends WebViewClient {

    private static final String TAG = "WVJBWebViewClient";
    private static final String INTERFACE = "WVJBInterface";
    // The page-side half of the bridge. Messages go to Java through WVJBInterface.notice(json);
    // responses come back through _handleMessageFromJava(json).
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},uid=1;"
            + "function _doSend(message,responseCallback){"
            + "if(responseCallback){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=responseCallback;message.callbackId=id;}"
            + "WVJBInterface.notice(JSON.stringify(message));}"
            + "window.WebViewJavascriptBridge={"
            + "send:function(data,responseCallback){_doSend({data:data},responseCallback);},"
            + "callHandler:function(handlerName,data,responseCallback){_doSend({handlerName:handlerName,data:data},responseCallback);},"
            + "_handleMessageFromJava:function(json){var message=JSON.parse(json);"
            + "var cb=callbacks[message.responseId];if(cb){cb(message.responseData);delete callbacks[message.responseId];}}};"
            + "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(ev);"
            + "})();";

    protected WebView webView;
    private WVJBHandler messageHandler;
    private Map<String, WVJBHandler> messageHandlers = new HashMap<String, WVJBHandler>();
    private boolean logging = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
        this.webView = webView;
        this.messageHandler = messageHandler;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new BridgeInterface(), INTERFACE);
    }

    public void enableLogging() {
        logging = true;
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        if (handlerName != null && handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.loadUrl("javascript:" + BRIDGE_JS);
        super.onPageFinished(view, url);
    }

    private void log(String action, Object message) {
        if (logging) {
            Log.i(TAG, action + ": " + message);
        }
    }

    /**
     * Runs on the main thread: finds the handler for the message and calls it with the message's
     * data and, when the page waits for an answer, a callback that sends one.
     */
    private void dispatch(String json) {
        log("RCVD", json);
        try {
            JSONObject message = new JSONObject(json);
            Object data = message.opt("data");
            // without a callbackId the page waits for no answer
            WVJBResponseCallback responseCallback = new ResponseCallback(message.optString("callbackId", null));
            WVJBHandler handler = message.has("handlerName")
                    ? messageHandlers.get(message.getString("handlerName")) : messageHandler;
            if (handler == null) {
                log("NO HANDLER", json);
                return;
            }
            handler.request(data, responseCallback);
        } catch (JSONException e) {
            Log.e(TAG, "bad message " + json, e);
        }
    }

    private class ResponseCallback implements WVJBResponseCallback {
        private final String callbackId;

        ResponseCallback(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void callback(Object data) {
            if (callbackId == null) {
                return;
            }
            try {
                JSONObject response = new JSONObject();
                response.put("responseId", callbackId);
                response.put("responseData", data);
                String json = response.toString();
                log("SEND", json);
                webView.loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromJava("
                        + JSONObject.quote(json) + ");");
            } catch (JSONException e) {
                Log.e(TAG, "bad response", e);
            }
        }
    }

    public class BridgeInterface {
        @JavascriptInterface
        public void notice(final String json) {
            // called on the WebView's JavaScript thread
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(json);
                }
            });
        }
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    public interface WVJBResponseCallback {
        void callback(Object data);
    }
}
