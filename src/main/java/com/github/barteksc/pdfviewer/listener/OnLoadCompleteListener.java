/*
 * Receives notice that a document has finished loading.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    /**
     * Single callback taking the number of pages.
     */
    void loadComplete(int nbPages);

}
