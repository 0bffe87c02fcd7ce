/*
 * Single flag an observer reads to show or hide a loading indicator.
 */
package com.quatazo.sdk.data.state;

public class LoadingState {
    public boolean showLoading;

    public LoadingState(boolean showLoading) {
        this.showLoading = showLoading;
    }
}
