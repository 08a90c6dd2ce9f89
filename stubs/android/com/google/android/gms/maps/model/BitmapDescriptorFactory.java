/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (com.google.android.gms:play-services-maps),
 * which can't run here.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    /**
     * resourceId is ignored; the real descriptor draws that resource.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
