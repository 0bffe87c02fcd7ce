/*
 * Holds one request's permissions, flags and listeners; PermissionChecker's builder methods write
 * the package-private fields, and onRequestPermissionsResult turns the grant state into a
 * callback.
 */
package com.hk.zenvenix.common.permission;

import com.hk.zenvenix.common.utils.Utils;

import java.util.List;

/**
 * What PermissionChecker collected for one request.
 */
public class PermissionRequest {

    private final List<String> permissions;
    /**
     * True until isFirstRequest(false) is called.
     */
    boolean isFirst = true;
    String reason;
    PermissionChecker.OnRationaleListener rationaleListener;
    PermissionChecker.PermissionCallbacks callbacks;

    PermissionRequest(List<String> permissions) {
        this.permissions = permissions;
    }

    public List<String> getPermissionsRequest() {
        return permissions;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public PermissionChecker.OnRationaleListener getRationaleListener() {
        return rationaleListener;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Checks the permissions again and calls onGranted when all are granted, else onDenied.
     */
    public void onRequestPermissionsResult() {
        // Without callbacks nothing is checked or reported.
        if (callbacks == null) {
            return;
        }
        // Grants are read again from the system rather than from a dialog result, so an empty
        // permission list counts as granted and calls onGranted.
        if (PermissionChecker.isGranted(Utils.getApp(), this)) {
            callbacks.onGranted();
        } else {
            callbacks.onDenied();
        }
    }
}
