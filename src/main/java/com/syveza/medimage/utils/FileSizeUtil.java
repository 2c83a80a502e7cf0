/*
 * Measures a file, or by recursion the total of all files under a directory. It reports the result
 * either as a number in a chosen unit or as text in the largest unit the size reaches. Units step
 * by 1024. deleteDirectory only passes its file on to SdcardUtils.
 */
package com.syveza.medimage.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Sizes of files and directories (a directory counts all the files under it).
 */
public class FileSizeUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /** The size in the given unit (SIZETYPE_B, _KB, _MB or _GB), rounded to two decimals. */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        return formatFileSize(getSize(new File(filePath)), sizeType);
    }

    /** The size with the largest fitting unit, for example "1.5MB". */
    public static String getAutoFileOrFilesSize(String filePath) {
        return formatFileSize(getSize(new File(filePath)));
    }

    public static void deleteDirectory(File file) {
        SdcardUtils.deleteDirectory(file);
    }

    /**
     * A missing path counts as 0. A directory whose listFiles returns null, such as one that
     * cannot be read, also adds nothing.
     */
    private static long getSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * DecimalFormat "#.##" keeps at most two decimals and drops trailing zeros, with the decimal
     * separator of the default locale. For example, 1572864 bytes gives "1.5MB" and 2048 bytes
     * gives "2KB".
     */
    private static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.##");
        // Zero is handled apart, so an empty or missing path shows "0B".
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }

    private static double formatFileSize(long size, int sizeType) {
        double value;
        switch (sizeType) {
            case SIZETYPE_KB:
                value = (double) size / 1024;
                break;
            case SIZETYPE_MB:
                value = (double) size / 1048576;
                break;
            case SIZETYPE_GB:
                value = (double) size / 1073741824;
                break;
            // Any sizeType other than KB, MB or GB, including SIZETYPE_B, leaves the value in
            // bytes.
            default:
                value = size;
                break;
        }
        // Rounds to two decimals. For example, 1000 bytes in KB is 0.9765625, which becomes
        // round(97.65625) = 98 and then 0.98.
        return Math.round(value * 100) / 100.0;
    }
}
