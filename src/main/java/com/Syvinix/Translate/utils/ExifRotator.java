/*
 * Rotates a bitmap by an orientation given in degrees; only 90, 180 and 270 rotate, and any other
 * value leaves the matrix as identity. The copy is made with filtering on.
 */
package com.Syvinix.Translate.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

public class ExifRotator {
    public static Bitmap rotateBitmap(int cameraOrientation, Bitmap original) {

        Matrix mat = new Matrix();

        if (cameraOrientation == 90) {
            // Rotation in degrees
            mat.postRotate(90);
            Log.d("EXIF", "Exif: " + cameraOrientation);
        } else if (cameraOrientation == 180) {
            mat.postRotate(180);
            Log.d("EXIF", "Exif: " + cameraOrientation);
        } else if (cameraOrientation == 270) {
            mat.postRotate(270);
            Log.d("EXIF", "Exif: " + cameraOrientation);
        } else {
            Log.d("EXIF", "Exif: " + cameraOrientation);
        }

        Bitmap bMapRotate = null;

        try {
            bMapRotate = Bitmap.createBitmap(original, 0, 0,
                    original.getWidth(), original.getHeight(), mat, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Running out of memory for the copy returns the unrotated original rather than null.
            return original;
        }

        return bMapRotate;
    }
}
