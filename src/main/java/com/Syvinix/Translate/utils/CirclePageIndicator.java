/*
 * Subclasses the library's circle indicator only to give it a name in this package; both
 * constructors pass their arguments straight to the superclass.
 */
package com.Syvinix.Translate.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPagerIndicator's circle indicator under the name the layouts use.
 */
public class CirclePageIndicator extends com.viewpagerindicator.CirclePageIndicator {

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
