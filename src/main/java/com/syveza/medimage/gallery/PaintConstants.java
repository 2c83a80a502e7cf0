package com.syveza.medimage.gallery;

/**
 * State of the photo editor's painting tools.
 */
public class PaintConstants {

    public static class SELECTOR {
        /** Set when the erase (paint over) tool is chosen. */
        public static boolean ERASE = false;
    }
}
