package com.Syvinix.Translate.cashbox;

import android.view.View;
import android.widget.TextView;

import com.Syvinix.Translate.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    final StoreFinderFragment fragment;

    MapInfoWindowAdapter(StoreFinderFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * getInfoWindow always returns null; getInfoContents builds the popup.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * A new popup is inflated on every call, with the title view set from marker.getTitle() and the
     * snippet view from marker.getSnippet().
     */
    @Override
    public View getInfoContents(Marker marker) {
        View v = fragment.requireActivity().getLayoutInflater().inflate(R.layout.info_window_popup, null);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView address = (TextView) v.findViewById(R.id.snippet);
        title.setText(marker.getTitle());
        address.setText(marker.getSnippet());
        return v;
    }
}
