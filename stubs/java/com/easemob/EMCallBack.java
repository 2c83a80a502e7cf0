/*
 * Stand-in for the Easemob chat SDK's callback (com.easemob.EMCallBack): told how a login, logout or send ended.
 */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
