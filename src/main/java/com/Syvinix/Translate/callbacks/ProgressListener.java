/*
 * Callback that receives progress updates as a single int value.
 */
package com.Syvinix.Translate.callbacks;

public interface ProgressListener {

    void onProgress(int progress);
}
