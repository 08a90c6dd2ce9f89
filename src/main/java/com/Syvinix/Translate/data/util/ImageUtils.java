/*
 * Loads large images at lower memory cost: a bounds-only decode reads the size, then a second
 * decode subsamples by the chosen power of two.
 */
package com.Syvinix.Translate.data.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    /**
     * Decodes the image file at path, subsampled by the largest power of two that keeps it at
     * least width x height. Returns null when the file can't be decoded.
     */
    public static Bitmap decodeScaledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        // Example: a 4000x3000 file asked for at 1000x1000 doubles once, since 2000x1500 still
        // fits, but not twice, as 750 is below 1000, so the sample size is 2.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        // A fresh Options clears inJustDecodeBounds, so this pass returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
