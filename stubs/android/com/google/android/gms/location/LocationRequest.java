/*
 * Stand-in for Play services' LocationRequest (com.google.android.gms:play-services-location),
 * which can't run here. No caller hands a request on to a location client, so there is nothing
 * to keep its settings for.
 */
package com.google.android.gms.location;

public final class LocationRequest {
    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
