/*
 * Abstract response handler that stores a request id and completion listener. It passes both to
 * subclasses that implement handleResponse, such as ImageService's token handlers.
 */
package com.syveza.medimage.service;

import com.syveza.medimage.connection.HttpUtil;

public abstract class HttpResponseHandler extends HttpUtil.ResponseHandler {
	protected RequestID requestID = null;
	protected OnRequestCompleteListener onRequestCompleteListener = null;
	public HttpResponseHandler(RequestID requestID, OnRequestCompleteListener onRequestCompleteListener)
	{
		this.requestID = requestID;
		this.onRequestCompleteListener = onRequestCompleteListener;
	}
}
