package com.syveza.medimage.gallery;

import com.syveza.medimage.gallery.entity.PublishInfo;

/**
 * Holds the post being published, from the picked pictures through the editor to FeedPublishActivity.
 */
public class PublishInfoUtils {

    private static PublishInfo publishInfo;

    public static synchronized PublishInfo getPublishInfoInstance() {
        if (publishInfo == null) {
            publishInfo = new PublishInfo();
        }
        return publishInfo;
    }

    /** Forgets the post (published or discarded): the next one starts empty. */
    public static synchronized void clearPublishInfoInstance() {
        publishInfo = null;
    }
}
