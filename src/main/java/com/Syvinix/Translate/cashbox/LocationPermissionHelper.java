package com.Syvinix.Translate.cashbox;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class LocationPermissionHelper {

    private static final String[] LOCATION_PERMISSIONS = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * When PermissionUtils.hasSelfPermissions accepts the permission array, initLocationHelper runs at once; otherwise requestPermissions is
     * called with request code 1.
     */
    static void requestLocation(StoreFinderFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), LOCATION_PERMISSIONS)) {
            fragment.initLocationHelper();
        } else {
            fragment.requestPermissions(LOCATION_PERMISSIONS, 1);
        }
    }
    static void handleResult(StoreFinderFragment fragment, int requestCode, int[] grantResults) {
        // Must match the code passed to requestPermissions above; other codes are ignored.
        if (requestCode == 1) {
            if (PermissionUtils.verifyPermissions(grantResults))  fragment.initLocationHelper();
        }
    }
}
