/*
 * Stand-in for the Easemob chat SDK's image body (com.easemob.chat.ImageMessageBody): the picture is the local
 * file it was made from.
 */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {

    private final String localUrl;

    public ImageMessageBody(File imageFile) {
        this.localUrl = imageFile.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }
}
