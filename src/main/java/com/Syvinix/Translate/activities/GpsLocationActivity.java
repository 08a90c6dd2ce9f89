/*
 * Base activity that gathers location fixes and passes each one to every registered
 * LocationUpdateListener. stop() drives the flow. It checks the fine-location permission, asking
 * for it or showing an explanation dialog when it is missing. With the permission and GPS on, it
 * subscribes this activity to GPS and network updates and delivers the last known fix at once;
 * with GPS off, it offers a jump to the location settings screen. A granted reply to request code
 * 322 runs stop() again, so updates begin without another user action. initServices, called from
 * onCreate, must run before any listener is added.
 */
package com.Syvinix.Translate.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.util.PermissionDialog;
import com.Syvinix.Translate.callbacks.LocationTracker;
import com.Syvinix.Translate.callbacks.LocationUpdateListener;
import com.Syvinix.Translate.permissions.PermissionCheckStore;

import java.util.ArrayList;
import java.util.List;

public class GpsLocationActivity extends AppCompatActivity implements LocationListener, LocationTracker {
    private LocationManager locationManager;
    /**
     * Set true in stop() just before subscribing; onPause reads it to decide whether removeUpdates
     * is needed.
     */
    private boolean updatesRequested;
    /**
     * Created in initServices, so addListener, removeListener and onLocationChanged throw
     * NullPointerException if reached before onCreate.
     */
    private List<LocationUpdateListener> listeners;

    /**
     * Reports only whether the GPS provider is enabled; the network provider is not consulted
     * here, even though stop() also subscribes to it.
     */
    private boolean isGpsEnabled(){
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    // 322 is the request code used for the location permission
    private boolean hasLocationPermission() {
        // Returns true only when ACCESS_FINE_LOCATION is already granted; every other path starts
        // an asynchronous request or dialog and returns false.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, the permission is simply requested
            // again, with the same request code.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        322);
            } else {
                // The boolean result picks the branch: true shows the explanatory dialog instead
                // of a request, false goes straight to the system request.
                if (PermissionCheckStore.markPermissionChecked(
                        this,  Manifest.permission.ACCESS_FINE_LOCATION)) {
                    PermissionDialog.showPermissionDialog(this,
                             getString(R.string.gps_permission_explanation));
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            322);
                }
            }
            // False even when a request was just issued; the answer arrives later through
            // onRequestPermissionsResult, which restarts stop() on a grant.
            return false;
        }
        return true;
    }

    private void initServices() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        listeners = new ArrayList<>();
    }

    @Override
    public void addListener(LocationUpdateListener locationListener) {

        listeners.add(locationListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initServices();
    }

    @Override
    public void onLocationChanged(Location loc) {
        Log.d(getClass().getName(),"Location retrieved");

        // Walks the list backwards by index, so a listener that removes itself during its callback
        // neither skips the next listener nor triggers a ConcurrentModificationException.
        for(int i = listeners.size()-1; i >= 0; i--){
            listeners.get(i).onLocationChanged(loc);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // removeUpdates runs only after stop() has subscribed and the manager exists.
        if (updatesRequested && locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d(getClass().getName(),"Location onProviderDisabled");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d(getClass().getName(),"Location onProviderEnabled");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 322:
                // An empty grantResults array means the request was cancelled. Only a grant of the
                // single requested permission reruns stop(), which now passes the check and
                // subscribes.
                if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    stop();
                }
                break;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d(getClass().getName(),"Location onStatusChanged");
    }

    @Override
    public void stop() {
        // When this is false, a request or dialog has just been started and nothing else happens
        // here; the work repeats from onRequestPermissionsResult.
        if (hasLocationPermission()) {
            if (isGpsEnabled()) {
                // Both providers are subscribed with zero minimum time and distance, so every fix
                // from either one reaches onLocationChanged.
                updatesRequested = true;
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                // The cached GPS fix is preferred and the network fix is the fallback. Either one
                // is delivered synchronously through onLocationChanged, so listeners get a value
                // before the first live update.
                Location location =
                        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location =
                            locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (location != null) {
                    onLocationChanged(location);
                } else {
                    // Neither provider has a cached fix; listeners get nothing until a live update
                    // arrives.
                    Toast.makeText(this,getString(R.string.location_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                // GPS is disabled. The positive button opens the system location settings, and
                // cancel only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.gps_explanation));
                builder.setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent callGPSSettingIntent = new Intent(android.provider.Settings.
                                        ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.create().show();
            }
        }
    }

    @Override
    public void removeListener(LocationUpdateListener locationListener) {

        // Removes the first equal entry; a listener that was never added leaves the list
        // unchanged.
        listeners.remove(locationListener);
    }
}
