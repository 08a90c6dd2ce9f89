/*
 * Tracks whether location is available by listening for the system's providers-changed broadcast.
 * status becomes CONNECTED when the GPS or network provider is enabled and NOT_CONNECTED when both
 * are off, and it stays UNKNOWN until the first broadcast. Each broadcast also sends every
 * registered Handler a message whose what field is the event id it was registered with. register
 * and unregister are synchronized and guarded by the registered flag, so repeated calls do
 * nothing, and the context is held only while registered.
 */
package com.Syvinix.Translate.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

public class LocationStatusMonitor {
    public enum ConnectionState { UNKNOWN, CONNECTED, NOT_CONNECTED }

    /**
     * One event id per Handler; registering the same Handler again replaces its id.
     */
    private HashMap<Handler, Integer> handlers = new HashMap<>();
    public ConnectionState getStatus() {
        return status;
    }

    private boolean registered = false;

    private ConnectionState status = ConnectionState.UNKNOWN;

    public LocationReceiver receiver = new LocationReceiver();

    public void registerHandler(Handler handler, int eventId) {
        handlers.put(handler, eventId);
    }

    private Context context;

    public synchronized void register(Context context) {

        if (!registered) {
            this.context = context;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            context.registerReceiver(receiver, intentFilter);

            registered = true;
        }
    }

    public synchronized void unregister() {
        if (registered) {
            context.unregisterReceiver(receiver);
            context = null;
            registered = false;
        }
    }

    public class LocationReceiver extends BroadcastReceiver implements LocationListener {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppUtils.logEnabled) Log.e("action" , action);

            // Uses the context that was given to register, not the one passed to onReceive.
            LocationManager locationManager = (LocationManager) LocationStatusMonitor.this.context.getSystemService(Context.LOCATION_SERVICE);
            if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER ) && !locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )) {
                LocationStatusMonitor.this.status = ConnectionState.NOT_CONNECTED;
            } else {
                Log.e("About GPS", "GPS is Enabled in your devide");

                LocationStatusMonitor.this.status = ConnectionState.CONNECTED;
            }

            // Runs on every broadcast, whether or not the status changed.
            for (Handler handler : handlers.keySet()) {
                handler.sendMessage(Message.obtain(handler, handlers.get(handler)));
            }
        }

        /**
         * The LocationListener callbacks keep no state; only the provider-enabled and
         * provider-disabled ones log.
         */
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {
            Log.e("onProviderEnabled", s);
        }

        @Override
        public void onProviderDisabled(String s) {
            Log.e("onProviderDisabled", s);
        }
    }
}
