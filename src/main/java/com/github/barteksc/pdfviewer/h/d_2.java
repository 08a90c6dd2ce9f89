package com.github.barteksc.pdfviewer.h;

public interface d_2 {

    /**
     * Callback taking a page index and a count.
     */
    void n(int page, int count);

}
