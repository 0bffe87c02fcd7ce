package com.hk.zenvenix.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.dialog.NoticeDialog;
import com.hk.zenvenix.common.manager.ActivityManager;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.listeners.InitListener;

/**
 * Holds the Application (set at application start) and the activity the SDK currently works
 * with.
 */
public class HKApi {

    private Application application;
    private Activity context;

    private static class SingleHolder {
        public static final HKApi INSTANCE = new HKApi();
    }

    public static HKApi getInstance() {
        return SingleHolder.INSTANCE;
    }

    private HKApi() {
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * The current activity, or the Application before any activity was set.
     */
    public Context getContext() {
        return context != null ? context : application;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    /**
     * Makes sure the config is loaded (hk_config.json is read only the first time). Fails with
     * code 1 when the application start never reached the SDK.
     */
    public void init(InitListener listener) {
        if (application == null) {
            listener.onFailed(1, "application not set");
            return;
        }
        HKConfig.get().init(application);
        listener.onSuccess();
    }

    /**
     * Asks whether to leave the game; confirming finishes the activity. Shown over the current
     * activity, or the foreground one when that has finished; without either nothing shows.
     */
    public void showExitDialog() {
        Activity activity = context;
        if (activity == null || activity.isFinishing()) {
            activity = ActivityManager.getInstance().currentActivity();
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Activity target = activity;
        new NoticeDialog.Builder(target)
                .setTitle(ResourceUtil.getString("hk_warns"))
                .setMessage(ResourceUtil.getString("hk_exit_tips"))
                .setNegativeButton(ResourceUtil.getString("hk_cancel"), null)
                .setPositiveButton(ResourceUtil.getString("hk_sure"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        target.finish();
                    }
                })
                .builder()
                .show();
    }
}
