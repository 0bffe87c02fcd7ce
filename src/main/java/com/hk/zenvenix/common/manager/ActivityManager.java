/*
 * Keeps a weak reference to the front activity, replaced on create and resume and cleared on
 * destroy, so currentActivity can answer without keeping a destroyed activity alive.
 */
package com.hk.zenvenix.common.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Tracks the activity in front. It learns of activities as application lifecycle callbacks;
 * Utils.init registers it.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Weak so a tracked activity can still be garbage collected; get() may then return null even
     * though this field was never cleared.
     */
    private WeakReference<Activity> current;

    private static class SingleHolder {
        public static final ActivityManager INSTANCE = new ActivityManager();
    }

    public static ActivityManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    private ActivityManager() {
    }

    /**
     * The last activity created or resumed that has not been destroyed since; null if none.
     */
    public Activity currentActivity() {
        return current == null ? null : current.get();
    }

    private void setCurrent(Activity activity) {
        // Each call replaces the previous reference, so an older activity stops being tracked even
        // while it is still alive.
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        setCurrent(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        setCurrent(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Compares by identity: if A created B and A is destroyed afterwards, B stays current
        // because only the tracked activity clears the field.
        if (currentActivity() == activity) {
            current = null;
        }
    }
}
