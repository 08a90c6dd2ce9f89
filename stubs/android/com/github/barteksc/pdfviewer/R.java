/*
 * Stand-in for the PDF viewer's generated R (com.github.barteksc:android-pdf-viewer, not served):
 * the scroll handle's drawables, which ship in the app's res/drawable.
 */
package com.github.barteksc.pdfviewer;

public final class R {
    public static final class drawable {
        public static final int default_scroll_handle_left = com.Syvinix.Translate.R.drawable.default_scroll_handle_left;
        public static final int default_scroll_handle_right = com.Syvinix.Translate.R.drawable.default_scroll_handle_right;
        public static final int default_scroll_handle_top = com.Syvinix.Translate.R.drawable.default_scroll_handle_top;
        public static final int default_scroll_handle_bottom = com.Syvinix.Translate.R.drawable.default_scroll_handle_bottom;
    }
}
