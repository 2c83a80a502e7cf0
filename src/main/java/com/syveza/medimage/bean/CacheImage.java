/*
 * Keeps a shared, static list of image file paths and the tallest height found among them.
 * addImage inserts a path and decodes the file only to read its height; destroyImage resets both
 * for the next use.
 */
package com.syveza.medimage.bean;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CacheImage {

    /**
     * 图片在加载之前，用于缓存图片的路径信息，可以在Activity销毁时清除缓存
     */
    private static List<String> bitmapBeforePathList = new ArrayList<String>();

    /**
     * -1 means no height is recorded yet, so the first decoded bitmap of any height replaces it.
     */
    private static int maxHeight = -1;

    /** 缓存图片路径，并记录已加载图片的最大高度 */
    public static void addImage(int position, String path) {
        CacheImage.bitmapBeforePathList.add(position, path);
        Bitmap bitmap = null;
        try {
            bitmap = ImageLoader.getInstance().loadImageSync(
                    "file://" + path);
        } catch (Exception e) {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        if (bitmap != null) {
            if (bitmap.getHeight() > maxHeight) {
                maxHeight = bitmap.getHeight();
            }
            // The bitmap is released right after its height is read, so only the number is kept.
            bitmap.recycle();
        }
    }

    public static void removeBitmap(int position) {
        CacheImage.bitmapBeforePathList.remove(position);
    }

    public static void destroyImage() {

        if (bitmapBeforePathList != null
                && bitmapBeforePathList.size() != 0) {
            bitmapBeforePathList.clear();
        }
        maxHeight = -1;
    }

    public static List<String> getCachePathList() {
        return bitmapBeforePathList;
    }

    public static int getMaxHeight() {
        return maxHeight;
    }

}
