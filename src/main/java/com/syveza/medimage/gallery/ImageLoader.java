package com.syveza.medimage.gallery;

/**
 * The library that the picker (GalleryFinal) shows the device's pictures with, chosen through CoreConfig.
 */
public interface ImageLoader {
}
