package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quatazo.sdk.login.AccountLoginActivity;
import com.quatazo.sdk.login.ForgotPasswordActivity;
import com.quatazo.sdk.login.PhoneLoginActivity;
import com.quatazo.sdk.net.HKNetWork;

import org.json.JSONObject;
import org.junit.Test;

/** The forgot-password screen resets the password of a phone account with an SMS code; the new one logs in. */
public class ForgotPasswordTest extends HKTestBase {

    @Test
    public void resetPasswordLogsInWithTheNewOne() throws Exception {
        String phoneNumber = "13800000003";
        request(callback -> HKNetWork.getInstance().sendSmsCode(phoneNumber, 0, "", "LOGIN", callback));
        String username = request(callback -> HKNetWork.getInstance()
                .phoneLogin(phoneNumber, server.lastSmsCode(phoneNumber), callback)).getString("username");

        PhoneLoginActivity phone = loginScreen(PhoneLoginActivity.class);
        tap(phone, "hk_ll_privacy");
        tap(phone, "hk_ll_account_login");
        AccountLoginActivity account = open(AccountLoginActivity.class);
        tap(account, "hk_tv_forgot_pwd");
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class);
        typeSmsCode(forgot, phoneNumber);
        type(forgot, "hkhy_et_password", "newpass1");
        tap(forgot, "hk_btn_sure");
        waitFor(forgot::isFinishing);

        accountLogin(account, username, "newpass1");
        realName(ADULT_ID);
        JSONObject answer = loginAnswer();
        assertEquals(0, answer.getInt("code"));
        assertFalse(answer.getBoolean("isNew"));
    }
}
