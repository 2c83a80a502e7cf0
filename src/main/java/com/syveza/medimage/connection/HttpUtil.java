/*
 * Sends JSON GET and POST requests to one base address through a single shared asynchronous
 * client, and builds Qiniu upload managers. Each request wraps the caller's ResponseHandler in
 * ExtendJSONResponseHandler; if building or sending the request throws, that wrapper gets a
 * failure with status 0 instead. initClient needs a Context and should run before requests so that
 * cookies persist and the app-version header is sent.
 */
package com.syveza.medimage.connection;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import org.apache.http.entity.StringEntity;

public class HttpUtil {
    /**
     * Sentinel results: the feed fragment treats an object equal to either of these, or null, as a
     * failed request.
     */
    public static final String TIMEOUT = "TimeOut";
    public static final String ERROR = "-1";
    public static final Boolean isDebug = true;
    /**
     * Read from the medimage.api.url system property, with a fallback. Paths are joined to it as
     * they are, with no separator added.
     */
    public static final String url = System.getProperty("medimage.api.url", "http://api-host.example");
    /**
     * Shared by every request, so headers and the cookie store set on it apply to all later calls.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static PersistentCookieStore myCookieStore = null;
    private static final String type = "application/json";

    static {
        client.setTimeout(10000);
    }

    public static void initClient(Context context, String versionName) {
        // Replaces the cookie store on each call. Cookies are kept in the Context's storage, so
        // sessions survive restarts.
        myCookieStore = new PersistentCookieStore(context);
        client.setCookieStore(myCookieStore);
        client.addHeader("app-version", versionName);
    }

    /** Qiniu uploads go to the host of the setting medimage.upload.host (host:port), else to Qiniu's own zones. */
    public static UploadManager newUploadManager() {
        String host = System.getProperty("medimage.upload.host");
        if (host == null) {
            return new UploadManager();
        }
        return new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{host})).useHttps(false).build());
    }

    public static void asyncGet(String UrlName, ResponseHandler h) {
        ExtendJSONResponseHandler handler = new ExtendJSONResponseHandler(h);
        try {
            client.get(url + UrlName, handler);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendFailureMessage(0, null, null, e);
        }
    }

    public static void asyncPost(String urlString, String jsonObject, ResponseHandler h) {
        ExtendJSONResponseHandler handler = new ExtendJSONResponseHandler(h);
        try {
            Log.i("HttpUril jsonObject", jsonObject);
            // Set on the shared client, so the header also accompanies later GET requests.
            client.addHeader("Content-Type", "application/json");
            StringEntity s = new StringEntity(jsonObject, "utf-8");
            client.post(null, url + urlString, s, type, handler);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendFailureMessage(0, null, null, e);
        }
    }

    /**
     * Callback contract: handleResponse gets a JSON string, and handleErrorMessage only logs
     * unless it is overridden.
     */
    public static abstract class ResponseHandler {
        public abstract void handleResponse(String json);

        public void handleErrorMessage(String json) {
            Log.e("handleErrorMessage", json);
        }
    }
}
