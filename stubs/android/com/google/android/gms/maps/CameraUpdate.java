/*
 * Stand-in for Google Maps' CameraUpdate (com.google.android.gms:play-services-maps), which can't
 * run here: a camera move that GoogleMap.moveCamera/animateCamera applies to its camera.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition apply(CameraPosition from, View mapView);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
