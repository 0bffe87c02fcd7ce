package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.hk.zenvenix.common.utils.ResourceUtil;
import com.quatazo.sdk.login.AccountLoginActivity;
import com.quatazo.sdk.login.PhoneLoginActivity;
import com.quatazo.sdk.net.HKNetWork;

import org.json.JSONObject;
import org.junit.Test;

/** Account and password login from the phone screen, its input checks and a refused password. */
public class AccountLoginTest extends HKTestBase {

    @Test
    public void checksInputRefusesWrongPasswordAndLogsIn() throws Exception {
        request(callback -> HKNetWork.getInstance().accountRegister("player01", "secret1", callback));
        tap(loginScreen(PhoneLoginActivity.class), "hk_ll_account_login");
        AccountLoginActivity account = open(AccountLoginActivity.class);

        tap(account, "hk_btn_login");
        assertEquals(ResourceUtil.getString("hk_tips_agree_privacy"), toast());
        tap(account, "hk_ll_privacy");
        accountLogin(account, "play1", "secret1");
        assertEquals(ResourceUtil.getString("hk_tips_acc_invalid"), toast());
        accountLogin(account, "player01", "12345");
        assertEquals(ResourceUtil.getString("hk_tips_pwd_invalid"), toast());

        accountLogin(account, "player01", "secret2");
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(account.isFinishing());

        accountLogin(account, "player01", "secret1");
        realName(ADULT_ID);
        JSONObject answer = loginAnswer();
        assertEquals(0, answer.getInt("code"));
        assertFalse(answer.getBoolean("isNew"));
    }
}
