package com.syveza.medimage.view;

import android.content.Context;
import android.util.AttributeSet;

import com.syveza.medimage.gallery.customview.CropImageView;

/**
 * The picture editor of the older edit screen: the same view as CropImageView.
 */
public class CropImage extends CropImageView {

    public CropImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
