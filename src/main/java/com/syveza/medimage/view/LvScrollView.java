/*
 * Adds no behaviour to ScrollView: each of the three constructors passes its arguments unchanged
 * to the matching ScrollView constructor.
 */
package com.syveza.medimage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that holds a ListViewForScrollView (the points mall page).
 */
public class LvScrollView extends ScrollView {

    public LvScrollView(Context context) {
        super(context);
    }

    public LvScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LvScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
