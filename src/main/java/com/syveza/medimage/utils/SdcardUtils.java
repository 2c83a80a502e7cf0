package com.syveza.medimage.utils;

import android.os.Environment;

import java.io.File;

/**
 * External storage helpers.
 */
public class SdcardUtils {

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Deletes the file, or the directory with everything in it. */
    public static void deleteDirectory(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        file.delete();
    }
}
