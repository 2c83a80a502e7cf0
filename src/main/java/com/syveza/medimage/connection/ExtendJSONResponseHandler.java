package com.syveza.medimage.connection;

import com.loopj.android.http.TextHttpResponseHandler;

import java.net.SocketTimeoutException;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

/**
 * Hands each reply to a HttpUtil.ResponseHandler as one string: the body on success, HttpUtil.TIMEOUT when the
 * request timed out, HttpUtil.ERROR on any other failure; an error body that the server sent then goes on to
 * handleErrorMessage.
 */
public class ExtendJSONResponseHandler extends TextHttpResponseHandler {
    private HttpUtil.ResponseHandler handler;

    public ExtendJSONResponseHandler(HttpUtil.ResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        handler.handleResponse(responseString == null ? "" : responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (throwable instanceof SocketTimeoutException || throwable instanceof ConnectTimeoutException) {
            handler.handleResponse(HttpUtil.TIMEOUT);
            return;
        }
        handler.handleResponse(HttpUtil.ERROR);
        if (responseString != null) {
            handler.handleErrorMessage(responseString);
        }
    }
}
