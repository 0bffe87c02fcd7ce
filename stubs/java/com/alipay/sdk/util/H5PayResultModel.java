/*
 * Stand-in for the Alipay SDK (com.alipay.sdk): the outcome of an intercepted H5 payment.
 * Result codes: "9000" paid, "6001" cancelled, others not paid.
 */
package com.alipay.sdk.util;

public class H5PayResultModel {
    private final String resultCode;

    public H5PayResultModel(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultCode() {
        return resultCode;
    }
}
