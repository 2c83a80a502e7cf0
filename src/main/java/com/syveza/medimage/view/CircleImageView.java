package com.syveza.medimage.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar image (de.hdodenhof:circleimageview); setImageURI and image loaders draw into it
 * clipped to a circle.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
