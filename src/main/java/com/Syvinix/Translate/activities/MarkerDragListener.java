package com.Syvinix.Translate.activities;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Custom listener for marker drag events that may occur on GoogleMap
 */
class MarkerDragListener implements GoogleMap.OnMarkerDragListener
{

    final AddPositionActivity activity;

    MarkerDragListener(AddPositionActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onMarkerDragEnd(Marker marker)
    {

        // Cancels a geocode lookup that is still running so a stale result is not delivered after
        // the marker moved. A task that is pending or finished is left as is.
        AsyncTask<Void, Void, String> anAsyncTask = activity.geocodeTask;
        if ((anAsyncTask != null) && (anAsyncTask.getStatus() == AsyncTask.Status.RUNNING))
            anAsyncTask.cancel(true);
        final Location location = new Location("custom");
        location.setLatitude(marker.getPosition().latitude);
        location.setLongitude(marker.getPosition().longitude);
        Log.d("System out", "onMarkerDragEnd..." + marker.getPosition().latitude + "..." + marker.getPosition().longitude);
        // Recentres the camera on the new marker position.
        activity.googleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        // Clears the old reference before updateLocation runs with the new position.
        activity.geocodeTask = null;
        activity.updateLocation(location);
    }

    @Override
    public void onMarkerDragStart(Marker marker)
    {

        Log.d("System out", "onMarkerDragStart..." + marker.getPosition().latitude + "..." + marker.getPosition().longitude);
    }

    @Override
    public void onMarkerDrag(Marker marker)
    {

        Log.d("System out", "onMarkerDrag...");
    }

}
