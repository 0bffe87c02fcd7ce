/*
 * Reports whether the app already holds the permission it needs to reach images on shared storage,
 * choosing that permission by Android version.
 */
package com.hk.zenvenix.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Permission state checks.
 */
public class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * READ_MEDIA_IMAGES from API 33, WRITE_EXTERNAL_STORAGE before.
     */
    public static boolean hasMediaImagesPermission(Context context) {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // This only reads the current grant and never asks the user, so after a false result the
        // caller must make the request.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
