package com.Syvinix.Translate.cashbox;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class LocationPermissionHelper {

    private static final String[] LOCATION_PERMISSIONS = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * When a_2.b accepts the permission array, initLocationHelper runs at once; otherwise w1 is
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
        // Must match the code passed to w1 above; other codes are ignored.
        if (requestCode == 1) {
            if (PermissionUtils.verifyPermissions(grantResults))  fragment.initLocationHelper();
        }
    }
}
