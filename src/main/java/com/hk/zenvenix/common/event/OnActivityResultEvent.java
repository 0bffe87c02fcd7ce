/*
 * Immutable holder for one activity result, carrying the request code, result code and intent from
 * the constructor to readers unchanged.
 */
package com.hk.zenvenix.common.event;

import android.content.Intent;

/**
 * One onActivityResult of the host activity.
 */
public class OnActivityResultEvent {
    private final int requestCode;
    private final int resultCode;
    private final Intent intent;

    public OnActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        // Stored as given, so getIntent returns null when null was passed.
        this.intent = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getIntent() {
        return intent;
    }
}
