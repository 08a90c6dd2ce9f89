/*
 * Stand-in for Play services' FusedLocationProviderApi (com.google.android.gms:play-services-location),
 * which can't run here; LocationServices.FusedLocationApi implements it.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {
    Location getLastLocation(GoogleApiClient client);
}
