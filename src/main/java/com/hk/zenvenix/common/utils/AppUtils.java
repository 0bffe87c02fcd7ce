package com.hk.zenvenix.common.utils;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * Facts about the host app.
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * The application label; "" when it cannot be read.
     */
    public static String getAppName() {
        Application app = Utils.getApp();
        CharSequence label = app.getApplicationInfo().loadLabel(app.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /**
     * The versionName of the package; "" when it cannot be read.
     */
    public static String getAppVersionName() {
        Application app = Utils.getApp();
        try {
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The versionCode of the package; 0 when it cannot be read.
     */
    public static long getAppVersionCode() {
        Application app = Utils.getApp();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
