/*
 * Receives notice each time the current page changes.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    /**
     * Callback taking a page index and a count.
     */
    void onPageChanged(int page, int pageCount);

}
