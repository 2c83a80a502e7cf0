package com.syveza.medimage.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Encodes a picture as JPEG bytes for upload, in three sizes: small (at most 480 px wide), normal (at most
 * 1080 px wide) and big (full size).
 */
public class Bitmap2byte {

    public byte[] Bitmap2SmallBytes(Bitmap bitmap) {
        return compress(bitmap, 480, 80);
    }

    public byte[] Bitmap2NormalBytes(Bitmap bitmap) {
        return compress(bitmap, 1080, 85);
    }

    public byte[] Bitmap2BigBytes(Bitmap bitmap) {
        return compress(bitmap, 0, 90);
    }

    private byte[] compress(Bitmap bitmap, int maxWidth, int quality) {
        Bitmap scaled = bitmap;
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            int height = Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth());
            scaled = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return out.toByteArray();
    }
}
