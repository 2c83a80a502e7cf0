package com.syveza.medimage.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView of a detail page's comments (the header at position 0).
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Scrolls smoothly until the item at position is shown, through the layout manager's smooth
     * scroller (ScrollSmoothLineaerLayoutManager sets its speed).
     */
    public void scrollVerticallyToPosition(int position) {
        smoothScrollToPosition(position);
    }
}
