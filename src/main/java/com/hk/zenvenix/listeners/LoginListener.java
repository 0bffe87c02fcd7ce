package com.hk.zenvenix.listeners;

import com.hk.zenvenix.entity.UserInfo;

/**
 * Login result: the user on success, a code and message on failure, or a cancel.
 */
public interface LoginListener {
    void onSuccess(UserInfo userInfo);

    void onFailed(int errorCode, String msg);

    void onCancel();
}
