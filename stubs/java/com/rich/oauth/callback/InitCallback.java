/*
 * Stand-in for the carrier one-key sign-in SDK (com.rich.oauth): the answer to RichAuth.init.
 */
package com.rich.oauth.callback;

public interface InitCallback {
    void onInitSuccess();

    void onInitFailure(String msg);
}
