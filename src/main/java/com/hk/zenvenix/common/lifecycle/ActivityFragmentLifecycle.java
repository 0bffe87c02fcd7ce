/*
 * Fans out host lifecycle events: every listener currently added gets each onStart, onStop and
 * onDestroy relayed to it in turn.
 */
package com.hk.zenvenix.common.lifecycle;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps LifecycleListeners and relays start, stop and destroy to them.
 */
public class ActivityFragmentLifecycle {

    /**
     * A copy-on-write set ignores duplicate listeners and lets a listener add or remove listeners
     * while a relay loop runs, because each loop walks a snapshot.
     */
    private final Set<LifecycleListener> listeners = new CopyOnWriteArraySet<>();

    public ActivityFragmentLifecycle() {
    }

    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    public void onStart() {
        for (LifecycleListener listener : listeners) {
            listener.onStart();
        }
    }

    public void onStop() {
        for (LifecycleListener listener : listeners) {
            listener.onStop();
        }
    }

    public void onDestroy() {
        for (LifecycleListener listener : listeners) {
            listener.onDestroy();
        }
    }
}
