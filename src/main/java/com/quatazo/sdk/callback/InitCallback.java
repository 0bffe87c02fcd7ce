package com.quatazo.sdk.callback;

/**
 * (初始化接口) InitCallback
 *
 */
public interface InitCallback {

    /**
     * 初始化成功
     */
    void onInitSuccess();

    /**
     * 初始化失败
     *
     * @param msg 释义
     */
    void onInitFailure(String msg);
}
