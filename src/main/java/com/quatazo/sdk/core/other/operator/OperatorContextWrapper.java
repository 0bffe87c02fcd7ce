package com.quatazo.sdk.core.other.operator;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

/**
 * The Context given to the carrier SDK: it answers with the configured operator package name
 * (config "hk_op_pkg") instead of the app's own, when one is configured.
 */
public class OperatorContextWrapper extends ContextWrapper {
    private final String mPackageName;
    private Context mApplication;

    public OperatorContextWrapper(Context base, String packageName) {
        super(base);
        mPackageName = packageName;
    }

    /**
     * Makes getApplicationContext() answer with the operator package too. The application-level
     * wrapper is built on the application context, so it does not hold on to an activity.
     */
    public void replaceApplication() {
        Context app = getBaseContext().getApplicationContext();
        if (app == null || app == getBaseContext()) {
            mApplication = this;
        } else {
            mApplication = new OperatorContextWrapper(app, mPackageName);
        }
    }

    @Override
    public Context getApplicationContext() {
        return mApplication != null ? mApplication : super.getApplicationContext();
    }

    @Override
    public String getPackageName() {
        return TextUtils.isEmpty(mPackageName) ? super.getPackageName() : mPackageName;
    }
}
