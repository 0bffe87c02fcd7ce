package com.hk.zenvenix.common.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.hk.zenvenix.common.utils.Utils;

import java.util.Arrays;

/**
 * Builds one runtime permission request and hands it to PermissionActivity:
 * {@code PermissionChecker.permission(...).reason(..).callback(..).request()}. When every
 * permission is already granted, onGranted is called at once and no activity is shown.
 */
public class PermissionChecker {

    /** The request PermissionActivity is to show; set by request(). */
    private static volatile PermissionChecker sImpl;

    private final PermissionRequest request;

    private PermissionChecker(String... permissions) {
        request = new PermissionRequest(Arrays.asList(permissions));
    }

    public static PermissionChecker permission(String... permissions) {
        return new PermissionChecker(permissions == null ? new String[0] : permissions);
    }

    /**
     * The checker of the last request(); null before any.
     */
    public static PermissionChecker getImpl() {
        return sImpl;
    }

    public PermissionRequest getRequest() {
        return request;
    }

    /**
     * Name of the style meant for the request screen; the request screen keeps its own theme.
     */
    public PermissionChecker theme(String styleName) {
        return this;
    }

    /**
     * False when the permissions were asked before; then a permanently denied permission leads
     * to the rationale listener (settings page) instead of the system prompt.
     */
    public PermissionChecker isFirstRequest(boolean isFirst) {
        request.isFirst = isFirst;
        return this;
    }

    /**
     * Text shown before the system prompt; empty shows none.
     */
    public PermissionChecker reason(String reason) {
        request.reason = reason;
        return this;
    }

    public PermissionChecker rationale(OnRationaleListener listener) {
        request.rationaleListener = listener;
        return this;
    }

    public PermissionChecker callback(PermissionCallbacks callbacks) {
        request.callbacks = callbacks;
        return this;
    }

    public void request() {
        Context context = Utils.getApp();
        if (isGranted(context, request)) {
            request.onRequestPermissionsResult();
            return;
        }
        sImpl = this;
        PermissionActivity.start(context);
    }

    static boolean isGranted(Context context, PermissionRequest request) {
        for (String permission : request.getPermissionsRequest()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public interface OnRationaleListener {
        /**
         * Called when a permission was denied for good; call config.rationaleDesc(text) to offer
         * the settings page.
         */
        void rationale(Config config);

        interface Config {
            void rationaleDesc(String msg);
        }
    }

    public interface PermissionCallbacks {
        void onGranted();

        void onDenied();
    }
}
