/*
 * Stand-in for Google Maps' CameraUpdateFactory (com.google.android.gms:play-services-maps), which
 * can't run here. Moves are worked out on the Web Mercator plane of Google's maps: the world is
 * 256 dp wide at zoom 0 and doubles with each zoom level.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private static final double WORLD = 256;

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((from, view) -> new CameraPosition(target, from.zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((from, view) -> new CameraPosition(target, zoom));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((from, view) -> new CameraPosition(from.target, zoom));
    }

    /** Moves the camera by the given screen pixels (right and down). */
    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return new CameraUpdate((from, view) -> {
            double scale = Math.pow(2, from.zoom) * view.getResources().getDisplayMetrics().density;
            return new CameraPosition(fromWorld(x(from.target) + xPixel / scale, y(from.target) + yPixel / scale), from.zoom);
        });
    }

    /** The largest zoom that shows the bounds, padding pixels in from each edge of the laid-out map. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((from, view) -> {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
            }
            float density = view.getResources().getDisplayMetrics().density;
            double west = x(bounds.southwest), east = x(bounds.northeast);
            double north = y(bounds.northeast), south = y(bounds.southwest);
            // The width is taken as east minus west, so bounds that cross the 180° meridian, with
            // west lying east of east, give a NaN zoom here; the real factory measures such bounds
            // across the meridian.
            double zoom = Math.min(Math.log((view.getWidth() - 2 * padding) / density / (east - west)),
                    Math.log((view.getHeight() - 2 * padding) / density / (south - north))) / Math.log(2);
            return new CameraPosition(fromWorld((west + east) / 2, (north + south) / 2), (float) zoom);
        });
    }

    private static double x(LatLng point) {
        return (point.longitude + 180) / 360 * WORLD;
    }

    private static double y(LatLng point) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(point.latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * WORLD;
    }

    private static LatLng fromWorld(double x, double y) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / WORLD))));
        return new LatLng(latitude, x / WORLD * 360 - 180);
    }
}
