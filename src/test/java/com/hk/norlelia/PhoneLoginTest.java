/*
 * The phone login screen's checks are run in order. A ten-digit number is refused. A wrong SMS
 * code first fails the privacy check, then is refused by the server while the screen stays open.
 * The right code leads on to real-name entry. Closing that screen answers the page's login with
 * code 1.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.hk.zenvenix.common.config.Configs;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.quatazo.sdk.login.PhoneLoginActivity;
import com.quatazo.sdk.login.RealNameActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Phone login's checks: phone and privacy checks, a wrong SMS code refused by the server, and closing the flow as cancel. */
public class PhoneLoginTest extends HKTestBase {

    @Test
    public void refusesBadInputAndWrongCodeAndClosingCancels() throws Exception {
        // The register switch given as text: "1" still offers registration.
        Configs.get().addConfigValue("register_type", "1");
        PhoneLoginActivity phone = loginScreen(PhoneLoginActivity.class);
        assertEquals(View.VISIBLE, view(phone, "hk_ll_flash_login").getVisibility());
        // Ten digits are one short of a valid number, so requesting a code shows the invalid-phone
        // tip.
        type(phone, "hkhy_et_iphone", "1380000000");
        tap(phone, "hk_btn_verify_code");
        assertEquals(ResourceUtil.getString("hk_tips_phone_invalid"), toast());

        typeSmsCode(phone, "13800000002");
        // The code the server sent is read so that a wrong one can be derived from it.
        String code = server.lastSmsCode("13800000002");
        // Only the first digit is changed, to 0 if it was 9 and otherwise to 9; for example,
        // 123456 becomes 923456, so the code always differs.
        type(phone, "hkhy_et_verify_code", code.charAt(0) == '9' ? "0" + code.substring(1) : "9" + code.substring(1));
        tap(phone, "hk_btn_sure");
        assertEquals(ResourceUtil.getString("hk_tips_agree_privacy"), toast());
        // Ticking privacy lets the same wrong code reach the server.
        tap(phone, "hk_ll_privacy");
        tap(phone, "hk_btn_sure");
        waitFor(() -> "验证码错误或已过期".equals(toast()));
        assertFalse(phone.isFinishing());

        type(phone, "hkhy_et_verify_code", code);
        tap(phone, "hk_btn_sure");
        RealNameActivity realName = open(RealNameActivity.class);
        tap(realName, "hk_iv_close");
        JSONObject answer = loginAnswer();
        assertEquals(1, answer.getInt("code"));
    }
}
