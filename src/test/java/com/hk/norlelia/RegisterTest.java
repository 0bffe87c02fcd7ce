/*
 * Drives registration with the operator review flag set: the phone login screen relabels its
 * flash-login row as registration, and tapping it opens RegisterActivity with a generated account
 * and password. Confirming is refused until the privacy tips are ticked. After real-name entry
 * with an adult ID, the login answer must report success for a new account whose user name is the
 * one shown.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.hk.zenvenix.common.config.Configs;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.quatazo.sdk.core.SdkConfig;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.login.PhoneLoginActivity;
import com.quatazo.sdk.login.RegisterActivity;

import org.json.JSONObject;
import org.junit.Test;

/** In review mode the phone screen offers registration, which fills in a random account from the server. */
public class RegisterTest extends HKTestBase {

    @Test
    public void reviewModeRegistersTheRandomAccount() throws Exception {
        // The flag is set before the screen is built, because the label assertion expects review
        // mode to be on.
        Configs.get().addConfigValue(SdkConfig.KEY_OPERATOR_REVIEW, 1);
        PhoneLoginActivity phone = loginScreen(PhoneLoginActivity.class);
        assertEquals(ResourceUtil.getString("hk_regis_acc"), text(phone, "hk_tv_flash_login"));
        tap(phone, "hk_ll_flash_login");
        RegisterActivity register = open(RegisterActivity.class);
        TextView account = view(register, "hkhy_et_account");
        TextView password = view(register, "hkhy_et_password");
        // The fields fill in later, so the account is awaited before it is read.
        waitFor(() -> account.length() > 0);
        String name = account.getText().toString();
        // The name is also the failure message; the pattern is hk and exactly eight digits, e.g.
        // hk12345678.
        assertTrue(name, name.matches("hk\\d{8}"));
        assertTrue(password.length() >= 6);

        // The first confirm comes with privacy unticked and must give the agree-privacy toast;
        // only the second tap goes on.
        tap(register, "hk_btn_register_sure");
        assertEquals(ResourceUtil.getString("hk_tips_agree_privacy"), toast());
        tap(register, "hk_tv_privacy_tips");
        tap(register, "hk_btn_register_sure");
        realName(ADULT_ID);
        JSONObject answer = loginAnswer();
        assertEquals(0, answer.getInt("code"));
        assertTrue(answer.getBoolean("isNew"));
        assertEquals(name, UserManager.getInstance().getUser().getUserName());
    }
}
