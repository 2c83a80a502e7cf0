/*
 * Stand-in for the Umeng update SDK's listener (com.umeng.update.UmengUpdateListener): told how an update check
 * ended (0 a newer version, 1 none).
 */
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
