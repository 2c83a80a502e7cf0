/*
 * Stand-in for Apache HttpClient's org.apache.http.entity.StringEntity, which the Android library no longer has:
 * HttpUtil hands its JSON body to loopj's AsyncHttpClient 1.4.9, which takes entities of the cz.msebera port of
 * HttpClient, so this is that port's StringEntity under the old name.
 */
package org.apache.http.entity;

public class StringEntity extends cz.msebera.android.httpclient.entity.StringEntity {

    public StringEntity(String string, String charset) {
        super(string, charset);
    }
}
