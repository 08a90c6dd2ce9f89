/*
 * Stand-in for Play services' LocationServices (com.google.android.gms:play-services-location),
 * which can't run here. The fused location hands on to android.location.LocationManager: the
 * last location is the newest last known location of the enabled providers.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = client -> {
        if (!client.hasConnectedApi(API)) {
            throw new IllegalStateException("GoogleApiClient is not connected to LocationServices.API yet.");
        }
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    };
}
