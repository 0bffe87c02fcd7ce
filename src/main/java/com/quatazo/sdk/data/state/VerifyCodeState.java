/*
 * Text for a verification-code control and whether it is enabled; the one-argument constructor
 * leaves it disabled.
 */
package com.quatazo.sdk.data.state;

public class VerifyCodeState {
    public String verifyCodeStr;
    public boolean enable;
    public VerifyCodeState(String code) {
        verifyCodeStr=code;
        enable =false;
    }
    public VerifyCodeState(String code, boolean enable) {
        verifyCodeStr=code;
        this.enable =enable;
    }
}
