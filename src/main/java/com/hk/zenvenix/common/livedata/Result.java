package com.hk.zenvenix.common.livedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A LiveData that is not sticky: an observer receives only values set after it started
 * observing, never one that was already there. Null values reach observers only when the
 * Result allows them (see MutableResult.Builder).
 */
public class Result<T> extends LiveData<T> {

    /** Counts the values set; an observer gets a value only if it was set after it subscribed. */
    private final AtomicInteger version = new AtomicInteger(0);
    /** Caller's observer to the wrapper that was actually registered (main thread only). */
    private final Map<Observer<? super T>, VersionObserver> wrappers = new HashMap<>();
    protected boolean allowNullValue;

    public Result() {
        super();
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, wrap(observer));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(wrap(observer));
    }

    /**
     * Accepts the caller's observer or the wrapper LiveData itself hands back when an owner is
     * destroyed; it is safe to call from inside onChanged.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        if (observer instanceof Result.VersionObserver) {
            VersionObserver wrapper = (VersionObserver) observer;
            wrappers.remove(wrapper.observer);
            super.removeObserver(wrapper);
            return;
        }
        VersionObserver wrapper = wrappers.remove(observer);
        if (wrapper != null) {
            super.removeObserver(wrapper);
        }
    }

    @Override
    protected void setValue(T value) {
        version.incrementAndGet();
        super.setValue(value);
    }

    private VersionObserver wrap(Observer<? super T> observer) {
        VersionObserver wrapper = wrappers.get(observer);
        if (wrapper == null) {
            wrapper = new VersionObserver(observer, version.get());
            wrappers.put(observer, wrapper);
        }
        return wrapper;
    }

    private class VersionObserver implements Observer<T> {
        private final Observer<? super T> observer;
        private final int startVersion;

        VersionObserver(Observer<? super T> observer, int startVersion) {
            this.observer = observer;
            this.startVersion = startVersion;
        }

        @Override
        public void onChanged(T t) {
            if (version.get() > startVersion && (t != null || allowNullValue)) {
                observer.onChanged(t);
            }
        }
    }
}
