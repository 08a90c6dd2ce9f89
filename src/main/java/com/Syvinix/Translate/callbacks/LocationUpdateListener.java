/*
 * Callback that receives a new Android Location whenever it changes.
 */
package com.Syvinix.Translate.callbacks;

import android.location.Location;

public interface LocationUpdateListener {

    void onLocationChanged(Location location);
}
