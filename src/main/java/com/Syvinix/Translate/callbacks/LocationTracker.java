/*
 * Lets callers register or unregister location listeners and stop tracking.
 */
package com.Syvinix.Translate.callbacks;

public interface LocationTracker {

    void stop();

    void addListener(LocationUpdateListener listener);

    void removeListener(LocationUpdateListener listener);
}
