/*
 * Converts decimal coordinates to degree-minute-second text and obtains one device location for a
 * caller. start registers GPS and network listeners on the LocationManager and schedules a timer
 * task for 20 seconds later. Whichever happens first wins: a listener fix cancels the timer and
 * removes both listeners, or the timer removes both listeners and reports the newest last-known
 * fix, or null. The provider flags read in start are reused by the timer task, and locationManager
 * is set only in start.
 */
package com.Syvinix.Translate.utils;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LocationFinder
{


	public static String formatCoordinate(double coordinate, boolean isLongitude) {
		try {
			// Works in whole arc-seconds, rounded. For 12.5 this gives 45000, so degree 12 and
			// remainder 1800, which is 30 minutes and 0 seconds: "12° 30' 0\" N". For -0.5 it
			// gives -1800, so degree 0 and remainder 1800: "0° 30' 0\" S".
			int degrees = (int) Math.round(coordinate * 3600);
			int degree = degrees / 3600;
			degrees = Math.abs(degrees % 3600);
			int min = degrees / 60;
			int sec = degrees % 60;
			String direction;
			// the hemisphere comes from the sign of the whole value, since degree is 0 between -1 and 0
			if (isLongitude) {
				direction = coordinate >= 0 ? "E" : "W";
			} else {
				direction = coordinate >= 0 ? "N" : "S";
			}
			return Math.abs(degree) + "° " + min + "' " + sec + "\" " + direction;
		} catch (Exception e) {
			// If formatting fails, the raw value is returned with six decimals and a US locale, so
			// the decimal separator is always a dot.
			return String.format(Locale.US, "%.6f", coordinate);
		}
	}
	public static abstract class LocationCallback
	{
		public abstract void onLocationReceived(Location loc);
	}
	
	LocationManager locationManager;
	LocationCallback callback;
	/**
	 * These are read in start and later reused by the timer task to decide which providers'
	 * last-known locations to query.
	 */
	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	
	public void start(Context mContext, LocationCallback callbackD) {
		this.callback = callbackD;
		if (locationManager == null)
			locationManager = (LocationManager) mContext.getSystemService(Service.LOCATION_SERVICE);
		gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Updates are requested only when both fine and coarse permission are granted. A minimum
		// time and distance of 0 ask for every update.
		if (gpsEnabled && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
			&& ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0, gpsListener);
		if (networkEnabled && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
			&& ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0, networkListener);
		// A new Timer is created on each call. The fallback runs 20 s later unless a listener
		// cancels the timer first.
		timer = new Timer();
		timer.schedule(new FallbackLocationTask(), 20000L);
	}
	
	public boolean isAnyProviderEnabled() {
		// Reads the providers' current state rather than the flags. It needs start to have been
		// called first, because locationManager is null until then.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	Timer timer;
	LocationListener gpsListener = new LocationListener()
	{
		@Override
		public void onLocationChanged(Location location) {
			// The first fix cancels the fallback and removes both listeners, so the callback gets
			// only one listener result.
			timer.cancel();
			callback.onLocationReceived(location);
			locationManager.removeUpdates(this);
			locationManager.removeUpdates(networkListener);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
		@Override
		public void onProviderEnabled(String provider) {

		}
		@Override
		public void onProviderDisabled(String provider) {

		}
	};
	LocationListener networkListener = new LocationListener()
	{
		@Override
		public void onLocationChanged(Location location) {
			timer.cancel();
			callback.onLocationReceived(location);
			locationManager.removeUpdates(this);
			locationManager.removeUpdates(gpsListener);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
		@Override
		public void onProviderEnabled(String provider) {

		}
		@Override
		public void onProviderDisabled(String provider) {

		}
	};


	/**
	 * Runs on the Timer's background thread, so a callback made from here is not on the thread
	 * that called start.
	 */
	class FallbackLocationTask extends TimerTask
	{
		@Override
		public void run() {
			locationManager.removeUpdates(gpsListener);
			locationManager.removeUpdates(networkListener);

			Location net_loc=null, gps_loc=null;
			if(gpsEnabled)
				//noinspection ResourceType
				gps_loc=locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if(networkEnabled)
				//noinspection ResourceType
				net_loc=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			//if there are both values use the latest one
			if(gps_loc!=null && net_loc!=null)
			{
				// Picks the fix with the larger timestamp. On equal times the network fix is used.
				if(gps_loc.getTime()>net_loc.getTime())
					callback.onLocationReceived(gps_loc);
				else
					callback.onLocationReceived(net_loc);
				return;
			}

			if(gps_loc!=null){
				callback.onLocationReceived(gps_loc);
				return;
			}
			if(net_loc!=null){
				callback.onLocationReceived(net_loc);
				return;
			}
			// No fix from either provider is reported as null, so the callback must handle a null
			// Location.
			callback.onLocationReceived(null);
		}
	}
}
