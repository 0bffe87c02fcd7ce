/*
 * Hooks that a service implements to see Android Application and Activity callbacks plus tagged
 * SDK events. Extending IService lets the service lookup find the implementation. Most methods
 * mirror the platform callback of the same shape.
 */
package com.hk.zenvenix.service.annotation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.hk.zenvenix.common.service.annotation.IService;

/**
 * Receives the application and activity events HKUnionSDK forwards, and SDK events named by a tag
 * through onLifecycle (for example "privacy_agree" once the user agreement is accepted).
 */
public interface IActivityLifeService extends IService {
    void onLifecycle(Context context, String lifecycleTag);

    void onActivityRestart(Activity activity);

    void onWindowFocusChanged(boolean hasFocus);

    void onConfigurationChanged(Configuration newConfig);

    void onAppConfigurationChanged(Application application, Configuration config);

    void onAppTerminate(Application application);

    void onApplicationCreate(Application application);

    void onApplicationAttach(Application application, Context context);

    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

    /**
     * These are the arguments Android passes to onRequestPermissionsResult; grantResults lines up
     * index by index with permissions.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onActivityNewIntent(Intent intent);

    /**
     * requestCode is the one given to startActivityForResult, and data may be null when the
     * launched activity returned no intent.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
