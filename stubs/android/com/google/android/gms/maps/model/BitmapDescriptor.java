/*
 * Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms:play-services-maps), which
 * can't run here. Nothing is drawn, so it holds no image.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
