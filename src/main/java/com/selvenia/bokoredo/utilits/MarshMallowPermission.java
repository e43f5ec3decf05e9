/*
 * Wraps the activity's checkSelfPermission and requestPermissions for CAMERA and
 * WRITE_EXTERNAL_STORAGE. Each check returns true only when the permission is granted. Each
 * request asks for one permission, with the HomeActivity request code named for it, so the answer
 * can be matched to what was asked.
 */
package com.selvenia.bokoredo.utilits;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.selvenia.bokoredo.activities.HomeActivity;

/**
 * Checks and asks for the runtime permissions (API 23 and above) that the camera needs. The
 * answers come back to HomeActivity.onRequestPermissionsResult.
 */
public class MarshMallowPermission {
    private Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionForCamera() {
        return activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissionForExternalStorage() {
        return activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForCamera() {
        activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                HomeActivity.CAMERA_PERMISSION_REQUEST_CODE);
    }

    public void requestPermissionForExternalStorage() {
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                HomeActivity.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
    }
}
