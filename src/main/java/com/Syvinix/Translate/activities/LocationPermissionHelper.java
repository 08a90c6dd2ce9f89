package com.Syvinix.Translate.activities;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Contain static methods to help processing permission on private sensible
 * data.
 */

final  class LocationPermissionHelper
{
  /**
   * Only fine location is requested; the same array is used for the check and the request.
   */
  private static final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};

  /**
   * <p>Request access to the GPS location.</p>
   *
   */
  static void requestPermission(AddPositionActivity activity)
  {
    // test permission
    if (PermissionUtils.hasSelfPermissions(activity, locationPermissions))
    {
      // permission already granted
      activity.startLocationUpdates();
    }
    else
    {
      // Request code 0 must match the check in handlePermissionResult.
      ActivityCompat.requestPermissions(activity, locationPermissions, 0);

    }
  }

  /**
   * <p>Handle resuest permission result for gps location.</p>
   *
   */
  static void handlePermissionResult(AddPositionActivity activity, int request, int[] result)
  {
    // handling permission for gps location
    if (request == 0)
    {
      if (PermissionUtils.verifyPermissions(result))
      {
        // permission granted for location information!
        activity.startLocationUpdates();
      }
      else
      {
        // On refusal the activity falls back to its default location instead of tracking.
        activity.resetToDefaultLocation();
      }
    }
  }
}
