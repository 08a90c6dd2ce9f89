/*
 * Stand-in for Google Maps' MapsInitializer (com.google.android.gms:play-services-maps), which
 * can't run here. The stand-in map needs no service, so it is always ready.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
