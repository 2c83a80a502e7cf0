package com.syveza.medimage.gallery;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses Universal-Image-Loader while the picker's grid scrolls (pauseOnScroll) or flings (pauseOnFling).
 */
public class UILPauseOnScrollListener extends com.nostra13.universalimageloader.core.listener.PauseOnScrollListener
        implements PauseOnScrollListener {

    public UILPauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        super(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
    }
}
