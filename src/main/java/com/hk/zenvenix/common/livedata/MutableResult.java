package com.hk.zenvenix.common.livedata;

/**
 * A Result with public setters. Nulls are dropped unless built with
 * {@code new Builder<T>().setAllowNullValue(true).create()}.
 */
public class MutableResult<T> extends Result<T> {

    public MutableResult() {
        super();
    }

    /**
     * Main thread only.
     */
    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

    /**
     * Any thread; values posted before the main thread runs are merged into the last one, as in
     * LiveData.
     */
    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    public static class Builder<T> {
        private boolean allowNullValue;

        public Builder() {
        }

        public Builder<T> setAllowNullValue(boolean allowNullValue) {
            this.allowNullValue = allowNullValue;
            return this;
        }

        public MutableResult<T> create() {
            MutableResult<T> result = new MutableResult<>();
            result.allowNullValue = allowNullValue;
            return result;
        }
    }
}
