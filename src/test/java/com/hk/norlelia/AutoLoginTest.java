package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.login.AutoLoginActivity;
import com.quatazo.sdk.login.HistoryActivity;
import com.quatazo.sdk.login.OneKeyLoginActivity;
import com.quatazo.sdk.login.PhoneLoginActivity;

import org.json.JSONObject;
import org.junit.Test;

public class AutoLoginTest extends LoginScreens {

    @Test
    public void lastUserLogsInAutomaticallyAndCanSwitchAccount() throws Exception {
        JSONObject first = firstLogin("13800000001", ADULT_ID);
        assertEquals(0, first.getInt("code"));

        pageLogin();
        AutoLoginActivity auto = open(AutoLoginActivity.class);
        assertTrue(((TextView) view(auto, "hk_tv_auto_tips")).getText().toString().startsWith("138****0001"));
        JSONObject again = loginAnswer();
        assertEquals(0, again.getInt("code"));
        assertFalse(again.getBoolean("isNew"));
        assertEquals(first.getLong("userId"), again.getLong("userId"));
        assertTrue(auto.isFinishing());

        // Switching stops the auto login and leads through the account history to another account.
        pageLogin();
        auto = open(AutoLoginActivity.class);
        view(auto, "hk_btn_switch").performClick();
        assertEquals("", UserManager.getInstance().getCacheUserName());
        open(OneKeyLoginActivity.class);
        view(open(HistoryActivity.class), "hk_btn_other_login").performClick();
        phoneLogin(open(PhoneLoginActivity.class), "13800000002");
        realName(ADULT_ID);
        JSONObject other = loginAnswer();
        assertEquals(0, other.getInt("code"));
        assertNotEquals(first.getLong("userId"), other.getLong("userId"));
    }
}
