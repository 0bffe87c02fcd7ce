/*
 * Turns two input-visibility toggles into string states on one LiveData, so an observer of
 * getInputState sees only the most recent toggle.
 */
package com.quatazo.sdk.login.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class AccountPwdViewModel extends ViewModel {

    private final MutableLiveData<String> _inputState = new MutableLiveData<>();

    public LiveData<String> getInputState() {
        return _inputState;
    }

    /**
     * Passing true posts account_hide and false posts account_show; the password toggle below maps
     * its flag the same way.
     */
    public void changeAccountInputState(boolean visible) {
        _inputState.setValue(visible ? "account_hide" : "account_show");
    }

    public void changePwdInputState(boolean isSee) {
        _inputState.setValue(isSee ? "pwd_hide" : "pwd_show");
    }
}
