/*
 * Stand-in for the AVOS Cloud save callback (com.avos.avoscloud.SaveCallback): told whether a save failed.
 */
package com.avos.avoscloud;

public abstract class SaveCallback {

    public abstract void done(AVException e);
}
