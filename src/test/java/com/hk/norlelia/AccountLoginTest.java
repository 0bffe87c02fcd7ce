package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.hk.zenvenix.common.utils.ResourceUtil;
import com.quatazo.sdk.login.AccountLoginActivity;
import com.quatazo.sdk.login.OneKeyLoginActivity;
import com.quatazo.sdk.login.PhoneLoginActivity;
import com.quatazo.sdk.net.HKNetWork;

import org.json.JSONObject;
import org.junit.Test;

/** Route b: account and password login from the phone screen, its input checks and a refused password. */
public class AccountLoginTest extends LoginSteps {

    @Test
    public void checksInputRefusesWrongPasswordAndLogsIn() throws Exception {
        request(callback -> HKNetWork.getInstance().accountRegister("player01", "secret1", callback));
        pageLogin();
        next(OneKeyLoginActivity.class);
        tap(next(PhoneLoginActivity.class), "hk_ll_account_login");
        AccountLoginActivity account = next(AccountLoginActivity.class);

        tap(account, "hk_btn_login");
        assertEquals(ResourceUtil.getString("hk_tips_agree_privacy"), toast());
        tap(account, "hk_ll_privacy");
        type(account, "hkhy_et_account", "play1");
        type(account, "hkhy_et_password", "secret1");
        tap(account, "hk_btn_login");
        assertEquals(ResourceUtil.getString("hk_tips_acc_invalid"), toast());
        type(account, "hkhy_et_account", "player01");
        type(account, "hkhy_et_password", "12345");
        tap(account, "hk_btn_login");
        assertEquals(ResourceUtil.getString("hk_tips_pwd_invalid"), toast());

        type(account, "hkhy_et_password", "secret2");
        tap(account, "hk_btn_login");
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(account.isFinishing());

        type(account, "hkhy_et_password", "secret1");
        tap(account, "hk_btn_login");
        passRealName();
        JSONObject answer = loginAnswer();
        assertEquals(0, answer.getInt("code"));
        assertFalse(answer.getBoolean("isNew"));
    }
}
