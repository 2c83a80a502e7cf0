/*
 * Stand-in for the multiline-collapsingtoolbar library
 * (net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout): the design library's CollapsingToolbarLayout,
 * whose title, collapsing with the app bar, is drawn on one line.
 */
package net.opacapp.multilinecollapsingtoolbar;

import android.content.Context;
import android.util.AttributeSet;

public class CollapsingToolbarLayout extends android.support.design.widget.CollapsingToolbarLayout {

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
