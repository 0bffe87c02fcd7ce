/*
 * Gives IActivityLifeService an empty body for each of its seventeen callbacks. A service can
 * therefore extend it and implement only the few events it cares about, while still being a
 * complete service.
 */
package com.hk.zenvenix.service.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.hk.zenvenix.service.annotation.IActivityLifeService;

/**
 * Ignores every event; subclasses override the ones they need.
 */
public class DefaultActivityLifeService implements IActivityLifeService {
    /**
     * Receives every tag, so an override has to compare lifecycleTag itself and let unknown tags
     * pass.
     */
    @Override
    public void onLifecycle(Context context, String lifecycleTag) {
    }

    @Override
    public void onActivityRestart(Activity activity) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onAppConfigurationChanged(Application application, Configuration config) {
    }

    @Override
    public void onAppTerminate(Application application) {
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onApplicationAttach(Application application, Context context) {
    }

    /**
     * The activity hooks receive the activity they concern. onWindowFocusChanged,
     * onConfigurationChanged and onActivityNewIntent get no activity, so an override that needs
     * one must keep it from an earlier hook.
     */
    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void onActivityStart(Activity activity) {
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityNewIntent(Intent intent) {
    }

    /**
     * Every base body is empty, so an override loses nothing by skipping the super call.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
