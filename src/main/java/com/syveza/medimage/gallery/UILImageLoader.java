package com.syveza.medimage.gallery;

/**
 * The picker shows the pictures with Universal-Image-Loader (set up by MedimageApplication).
 */
public class UILImageLoader implements ImageLoader {
}
