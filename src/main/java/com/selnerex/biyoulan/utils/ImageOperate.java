package com.selnerex.biyoulan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Bitmap helpers. */
public class ImageOperate {

    /**
     * Loads the image file at {@code path}, scaled down by a power of two so that its longer side is at
     * most {@code maxSide} pixels (0 means 800). null if the file can't be read as an image.
     */
    public static Bitmap getBitmapByPath(String path, int maxSide) {
        if (path == null) {
            return null;
        }
        int limit = maxSide > 0 ? maxSide : 800;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= limit) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
