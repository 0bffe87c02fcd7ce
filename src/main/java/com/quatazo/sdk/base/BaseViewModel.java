/*
 * Base ViewModel for two streams that BaseActivity observes: toast text and loading state. The
 * plain variants call setValue and must run on the main thread, while the Async variants call
 * postValue and may run on any thread. Empty toast text is dropped before it reaches either.
 */
package com.quatazo.sdk.base;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.hk.zenvenix.common.livedata.MutableResult;
import com.hk.zenvenix.common.utils.ThreadUtils;
import com.quatazo.sdk.data.state.LoadingState;

public class BaseViewModel extends ViewModel {

    /**
     * Protected so that subclasses can emit values directly, bypassing the empty-text checks.
     */
    protected MutableResult<String> toastText = new MutableResult<>();//toast文本
    protected MutableResult<LoadingState> loadingState = new MutableResult<>();

    public LiveData<String> getToastTextObserver() {
        return toastText;
    }

    public LiveData<LoadingState> getLoadingState() {
        return loadingState;
    }

    public void showToastTextAsync(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        toastText.postValue(text);
    }

    public void showToastText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        toastText.setValue(text);
    }

    public void showLoading() {
        loadingState.setValue(new LoadingState(true));
    }

    public void closeLoadingAsync() {
        loadingState.postValue(new LoadingState(false));
    }

    /**
     * On the main thread the close applies at once, like showLoading, so a showLoading right after
     * it is not undone by a late close. From another thread it posts.
     */
    public void closeLoading() {
        if (ThreadUtils.isMainThread()) {
            loadingState.setValue(new LoadingState(false));
        } else {
            closeLoadingAsync();
        }
    }

    public void handleFail(int code, String msg) {
        // Example: handleFail(0, "x") and handleFail(5, "") show nothing, while handleFail(5,
        // "timeout") shows the toast. Because showToastText uses setValue, this must be called on
        // the main thread.
        if (code <= 0) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        showToastText(msg);
    }
}
