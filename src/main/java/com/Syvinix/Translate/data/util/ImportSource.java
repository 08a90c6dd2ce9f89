/*
 * Launches either the gallery picker or the camera. For the camera it first creates the target
 * file and records its path in the static FILE, so the result handler can find the photo later.
 */
package com.Syvinix.Translate.data.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.util.PermissionDialog;

import java.io.File;

/**
 * Starts the photo sources for a crew member's picture. The result comes back to the activity's
 * onActivityResult: request 31 for the camera (the photo is then at FILE), 32 for the gallery.
 */
public class ImportSource {

    /** Path of the file the camera writes the last photo to. */
    public static String FILE;

    public static void selectPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 32);
    }

    public static void takePhoto(Activity activity) {
        // Photos go to a "crew" folder in app-private storage, created if absent; a millisecond
        // timestamp names each file.
        File folder = new File(activity.getFilesDir(), "crew");
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        // Set before launching and overwritten by every call, so only the latest capture's path is
        // kept.
        FILE = file.getPath();
        // The authority must match the FileProvider declared for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 31);
    }

    public static void showPhotoPermissionInfo(Activity activity) {
        PermissionDialog.showPermissionDialog(activity, activity.getString(R.string.photo_permission_explanation));
    }
}
