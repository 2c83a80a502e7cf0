/*
 * Callback receiving an operation's RequestID and its untyped result.
 */
package com.syveza.medimage.service;

public interface OnRequestCompleteListener {
    void OnRequestComplete(RequestID requestID, Object result);
}
