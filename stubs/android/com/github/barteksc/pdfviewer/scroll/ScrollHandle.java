/*
 * Stand-in for the PDF viewer's ScrollHandle (com.github.barteksc:android-pdf-viewer, not served):
 * what PDFView asks of a scroll handle such as DefaultScrollHandle.
 */
package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

public interface ScrollHandle {
    /** position: how far the document is scrolled, 0 to 1. */
    void setScroll(float position);

    void setupLayout(PDFView pdfView);

    void destroyLayout();

    /** pageNum counts from 1. */
    void setPageNum(int pageNum);

    boolean shown();

    void show();

    void hide();

    void hideDelayed();
}
