package com.syveza.medimage.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What the user is putting into a post across the picking screens: the chosen pictures' paths, the chosen tags
 * (labelList names with idlabelList ids, index for index), the tag names by kind, and the text; plus the
 * rotation helpers for pictures.
 */
public class ChooseBitmapUtil {
    public static List<String> drr = new ArrayList<String>();
    public static List<String> labelList = new ArrayList<String>();
    public static List<Integer> idlabelList = new ArrayList<Integer>();
    public static List<String> categoryTagList = new ArrayList<String>();
    public static List<String> otherTagList = new ArrayList<String>();
    public static String content = "";

    /** The rotation in degrees (0, 90, 180 or 270) that the picture's EXIF orientation asks for. */
    public static int getBitmapDegree(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** The bitmap turned clockwise by the given degrees (the same bitmap for 0). */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        if (bm == null || degree == 0) {
            return bm;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        if (rotated != bm) {
            bm.recycle();
        }
        return rotated;
    }
}
