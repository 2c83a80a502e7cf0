/*
 * Shows a picture from a URL in a pinch-zoomable Fresco drawee view, fitted whole inside the view.
 */
package com.syveza.medimage.view.photoview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.syveza.medimage.view.zoomfacebook.ZoomableDraweeView;

/**
 * Full-screen zoomable picture loaded from a URL (through Fresco), fitted in the view.
 */
public class MyPhotoView extends ZoomableDraweeView {

    public MyPhotoView(Context context) {
        super(context);
        init();
    }

    public MyPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // FIT_CENTER scales the picture to fit inside the view while keeping its aspect ratio, so
        // all of it is visible before any zoom.
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build());
    }

    public void setImageUri(String url) {
        // Passing the old controller lets Fresco reuse it where it can. A null url is passed on as
        // a null URI instead of being parsed.
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(url == null ? null : Uri.parse(url))
                .setOldController(getController())
                .build());
    }
}
