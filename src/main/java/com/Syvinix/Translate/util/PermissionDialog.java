/*
 * Shows a dialog titled with the missing_permission string and the caller's message. Its one
 * button opens this app's settings page through AppUtils.openAppSettings.
 */
package com.Syvinix.Translate.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.Syvinix.Translate.R;

public class PermissionDialog {

    public static void showPermissionDialog(final Activity activity, String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.missing_permission));
        builder.setMessage(message);

        // This is the only button set, so the dialog has no button for declining. Tapping it
        // leaves the app for the settings screen.
        builder.setPositiveButton(activity.getString(R.string.settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.openAppSettings(activity);
            }
        });
        builder.show();
    }
}
