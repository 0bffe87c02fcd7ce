/*
 * Receives the host app's Application and Activity lifecycle calls and forwards the ones the SDK
 * uses. Application creation initializes HKGameSDK. Activity creation starts HKApi init, and the
 * operator SDK is initialized through LoginManager only after that init succeeds. Activity start,
 * stop and destroy are relayed to an ActivityFragmentLifecycle, which holds the listeners added
 * through addListener. Activity results are republished on LiveDataBus only while the floating
 * window is shown, and the remaining callbacks do nothing beyond logging.
 */
package com.hk.zenvenix.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.hk.zenvenix.api.HKApi;
import com.hk.zenvenix.channel.annotation.HKLifecycleService;
import com.hk.zenvenix.common.event.OnActivityResultEvent;
import com.hk.zenvenix.common.lifecycle.ActivityFragmentLifecycle;
import com.hk.zenvenix.common.lifecycle.LifecycleListener;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.listeners.InitListener;
import com.quatazo.sdk.HKGameSDK;
import com.quatazo.sdk.core.event.LiveDataBus;
import com.quatazo.sdk.core.manager.LoginManager;
import com.quatazo.sdk.core.widget.FloatWindow;
import com.quatazo.sdk.usercenter.event.UCActivityResultEvent;
import com.rich.oauth.callback.InitCallback;

public class HKActivityLifeService implements HKLifecycleService {

    /**
     * Shared dispatcher for the listeners from addListener. This service forwards only start, stop
     * and destroy to it.
     */
    private final ActivityFragmentLifecycle lifecycle;

    public HKActivityLifeService() {
        lifecycle = new ActivityFragmentLifecycle();
    }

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
        HKLogger.i("HK_SDK onConfigurationChanged");
    }

    @Override
    public void onAppTerminate(Application application) {
        HKLogger.i("HK_SDK onTerminate");
    }

    @Override
    public void onApplicationCreate(Application application) {
        HKLogger.i("HK_SDK onCreate");
        // HKGameSDK's application-level setup happens here, ahead of the activity-level init in
        // onActivityCreate.
        HKGameSDK.getInstance().initApplication(application);
    }

    @Override
    public void onApplicationAttach(Application application, Context context) {
        HKLogger.i("HK_SDK attachBaseContext");
    }

    @Override
    public void onActivityCreate(Activity activity) {
        HKLogger.i("HK_SDK onActivityCreate");
        // Runs on every activity creation. Operator SDK init waits for HKApi init to succeed, and
        // an HKApi init failure is ignored here.
        HKApi.getInstance().init(new InitListener() {

            @Override
            public void onSuccess() {
                LoginManager.inst().initOperatorSDK(activity, new InitCallback() {
                    @Override
                    public void onInitFailure(String msg) {
                        HKLogger.e("initOperatorSDK fail:" + msg);
                    }

                    @Override
                    public void onInitSuccess() {
                        HKLogger.e("initOperatorSDK success");
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String msg) {

            }
        });
    }

    @Override
    public void onActivityStart(Activity activity) {
        lifecycle.onStart();
    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityStop(Activity activity) {
        lifecycle.onStop();
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        HKLogger.i("HK_SDK onActivityDestroy");
        lifecycle.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        HKLogger.i("HK_SDK onActivityResult");
        // Results are forwarded only while the floating window is showing, wrapped in
        // OnActivityResultEvent and posted on the UCActivityResultEvent channel. When the window
        // is hidden the result is dropped.
        if (FloatWindow.getInstance().isShowing()) {
            LiveDataBus.of(UCActivityResultEvent.class).getOnActivityResultEvent().setValue(new OnActivityResultEvent(requestCode, resultCode, data));
        }
    }

    @Override
    public void addListener(@NonNull LifecycleListener listener) {
        lifecycle.addListener(listener);
    }

    @Override
    public void removeListener(@NonNull LifecycleListener listener) {
        lifecycle.removeListener(listener);
    }
}
