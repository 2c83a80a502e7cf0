package com.syveza.medimage.gallery;

import android.widget.AbsListView;

/**
 * Set on the picker's grid (CoreConfig): pauses the loading of pictures while the grid scrolls.
 */
public interface PauseOnScrollListener extends AbsListView.OnScrollListener {
}
