/*
 * Checks whether a touch point falls inside a view's bounds as drawn, after shifting those bounds
 * by the view's current translation.
 */
package com.Syvinix.Translate.util;

import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewUtils {
    /**
     * The touch coordinates must be in the parent's space, because getLeft and getTop are relative
     * to the parent. Edges count as inside: a view spanning 10 to 50 with translation 4.6 becomes
     * 15 to 55, and x = 55 is a hit.
     */
    public static boolean isPointInView(View view, int touchX, int touchY){

        // view translation, rounded to whole pixels
        int translationX = (int) (ViewCompat.getTranslationX(view) + 0.5f);
        int translationY = (int) (ViewCompat.getTranslationY(view) + 0.5f);

        int left = view.getLeft() + translationX ;
        int right = view.getRight() + translationX;
        int top = view.getTop() + translationY;
        int bottom = view.getBottom() + translationY;

        return  touchX >= left && touchX <= right &&
                touchY >= top && touchY <= bottom;
    }
}
