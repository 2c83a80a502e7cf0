package com.syveza.medimage.view.straggered;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Staggered grid with header views (com.etsy.android.grid): items of different heights fill
 * the shortest column first.
 */
public class StaggeredGridView extends com.etsy.android.grid.StaggeredGridView {

    public StaggeredGridView(Context context) {
        super(context);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
