/*
 * Stand-in for Google Maps' MapView (com.google.android.gms:play-services-maps): under Robolectric
 * the real one never delivers a map. This one is a plain FrameLayout that hands its GoogleMap to
 * every getMapAsync callback on the main thread. It has no renderer, so the lifecycle calls have
 * nothing to start or stop.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // The map is posted even if onCreate was never forwarded; the real view waits for its
        // lifecycle calls.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    public final void onCreate(Bundle savedInstanceState) {
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void onDestroy() {
    }

    public final void onLowMemory() {
    }
}
