package com.github.barteksc.pdfviewer.h;

public interface c_2 {

    /**
     * Single callback taking a page index.
     */
    void p(int page);

}
