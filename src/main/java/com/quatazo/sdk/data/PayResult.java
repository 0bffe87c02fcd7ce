package com.quatazo.sdk.data;

/**
 * Result of a payment-status check. Code 1 is paid; the default 0 means the order still has to be
 * queried.
 */
public class PayResult {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuc() {
        return code == 1;
    }
}
