/*
 * Mutable login outcome holding a status code, a message and the user. Each state method
 * overwrites the code and its own payload, then returns this, so a result can be built in one
 * chained call. Fields set by an earlier state are left as they were.
 */
package com.quatazo.sdk.data;

import com.hk.zenvenix.common.utils.ResourceUtil;
import com.quatazo.sdk.data.bean.HKUser;

public class LoginResult {
    public static final int FAIL = 0;
    public static final int CANCEL = 2;
    public static final int SUCCESS = 1;

    public static final int FORBID = -10; // 禁止登录
    public int code;
    public String message;
    public HKUser data;

    public boolean isSuc() {
        return LoginResult.SUCCESS == code;
    }

    public LoginResult forbidState() {
        code = FORBID;
        message = ResourceUtil.getString("hk_tips_login_fail");
        return this;
    }

    public LoginResult sucState(HKUser user) {
        code = SUCCESS;
        data = user;
        return this;
    }

    public LoginResult cancelState(String msg) {
        code = CANCEL;
        message = msg;
        return this;
    }

    public LoginResult failState(String msg) {
        code = FAIL;
        message = msg;
        return this;
    }
}
