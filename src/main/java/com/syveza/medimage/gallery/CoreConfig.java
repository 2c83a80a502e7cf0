/*
 * Configuration that GalleryFinal.init stores and GalleryFinal.open reads when it starts the
 * picker. It is assembled with the nested Builder: the constructor takes the two values it
 * requires and the setters chain. build copies them into a CoreConfig that has no setters of its
 * own.
 */
package com.syveza.medimage.gallery;

import android.content.Context;

/**
 * How GalleryFinal opens its picker: from which context, with which image library, the grid's scroll
 * listener, and whether the picker opens without a transition.
 */
public class CoreConfig {

    private Context context;
    private ImageLoader imageLoader;
    private FunctionConfig functionConfig;
    private PauseOnScrollListener pauseOnScrollListener;
    private boolean noAnimcation;

    /**
     * Only Builder.build calls this; changing the builder afterwards does not change a config that
     * was already built.
     */
    private CoreConfig(Builder builder) {
        context = builder.context;
        imageLoader = builder.imageLoader;
        functionConfig = builder.functionConfig;
        pauseOnScrollListener = builder.pauseOnScrollListener;
        noAnimcation = builder.noAnimcation;
    }

    /**
     * GalleryFinal starts the picker from this context and adds FLAG_ACTIVITY_NEW_TASK when it is
     * not an Activity.
     */
    public Context getContext() {
        return context;
    }

    public PauseOnScrollListener getPauseOnScrollListener() {
        return pauseOnScrollListener;
    }

    /**
     * GalleryFinal turns off the opening transition only when this is true and the context is an
     * Activity.
     */
    public boolean isNoAnimcation() {
        return noAnimcation;
    }

    public static class Builder {

        private Context context;
        private ImageLoader imageLoader;
        private FunctionConfig functionConfig;
        private PauseOnScrollListener pauseOnScrollListener;
        private boolean noAnimcation;

        /**
         * Context and image loader are required; the function config and scroll listener stay null
         * and noAnimcation stays false unless set.
         */
        public Builder(Context context, ImageLoader imageLoader) {
            this.context = context;
            this.imageLoader = imageLoader;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            this.functionConfig = functionConfig;
            return this;
        }

        public Builder setPauseOnScrollListener(PauseOnScrollListener pauseOnScrollListener) {
            this.pauseOnScrollListener = pauseOnScrollListener;
            return this;
        }

        public Builder setNoAnimcation(boolean noAnimcation) {
            this.noAnimcation = noAnimcation;
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig(this);
        }
    }
}
