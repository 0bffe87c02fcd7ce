package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatazo.sdk.core.manager.UserManager;

import org.json.JSONObject;
import org.junit.Test;

/** Through the page: "login" opens the flow; phone and SMS-code login answers the page with LoginData. */
public class LoginFlowTest extends HKTestBase {

    @Test
    public void phoneCodeLoginAnswersThePage() throws Exception {
        // One-key login is configured, but the SIM has no number: the flow falls back to phone login.
        JSONObject answer = login("13800000001");
        assertEquals(0, answer.getInt("code"));
        assertTrue(answer.getBoolean("isNew"));
        assertEquals(UserManager.getInstance().getUser().getAccessToken(), answer.getString("accessToken"));
        assertEquals(32, answer.getString("accessToken").length());
        assertEquals(String.valueOf(answer.getLong("userId")), answer.getString("sdkUserID"));
        assertEquals(UserManager.getInstance().getUserId(), answer.getLong("userId"));
    }
}
