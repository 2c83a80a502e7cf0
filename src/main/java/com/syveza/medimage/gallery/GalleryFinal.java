package com.syveza.medimage.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syveza.medimage.gallery.entity.PhotoInfo;
import com.syveza.medimage.gallery.ui.SelectPicActivity11;

import java.util.List;

/**
 * Picks pictures from the device for a caller: init with a CoreConfig, then open the picker for one picture or
 * for several; the picked pictures come back to the callback with the request code.
 */
public class GalleryFinal {

    /** Extra of the picker opened by GalleryFinal: how many pictures the pick may hold. */
    public static final String EXTRA_MAX_SIZE = "maxSize";

    private static CoreConfig coreConfig;
    private static int requestCode;
    private static OnHanlderResultCallback callback;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static CoreConfig getCoreConfig() {
        return coreConfig;
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, 1, callback);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        int maxSize = config.getMutiSelectMaxSize();
        open(requestCode, maxSize > 0 ? maxSize : Integer.MAX_VALUE, callback);
    }

    private static void open(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        if (coreConfig == null) {
            callback.onHanlderFailure(requestCode, "请先初始化图库");
            return;
        }
        GalleryFinal.requestCode = requestCode;
        GalleryFinal.callback = callback;
        Context context = coreConfig.getContext();
        Intent intent = new Intent(context, SelectPicActivity11.class);
        intent.putExtra(EXTRA_MAX_SIZE, maxSize);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (coreConfig.isNoAnimcation() && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /** The picker's answer to the last open: the picked pictures go to its callback. */
    public static void onPicked(List<PhotoInfo> photoInfos) {
        OnHanlderResultCallback picked = callback;
        callback = null;
        if (picked != null) {
            picked.onHanlderSuccess(requestCode, photoInfos);
        }
    }

    public interface OnHanlderResultCallback {

        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
