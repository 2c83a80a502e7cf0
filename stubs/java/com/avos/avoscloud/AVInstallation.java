/*
 * Stand-in for the AVOS Cloud installation (com.avos.avoscloud.AVInstallation), this device's push record.
 * There is no server to save it to: a save succeeds at once.
 */
package com.avos.avoscloud;

public class AVInstallation {

    private static final AVInstallation current = new AVInstallation();

    public static AVInstallation getCurrentInstallation() {
        return current;
    }

    public void saveInBackground() {
    }

    public void saveInBackground(SaveCallback callback) {
        callback.done(null);
    }
}
