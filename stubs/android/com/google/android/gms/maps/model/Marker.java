/*
 * Stand-in for Google Maps' Marker (com.google.android.gms:play-services-maps), which can't run
 * here. It keeps what its MarkerOptions gave it; GoogleMap's device-side entry points (clickMarker,
 * dragMarker) move and show it.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private final String title;
    private final String snippet;
    private boolean draggable;

    public Marker(MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
