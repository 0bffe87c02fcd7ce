package com.hk.zenvenix.common.lifecycle;

/**
 * Observer of the host activity's start, stop and destroy.
 */
public interface LifecycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}
