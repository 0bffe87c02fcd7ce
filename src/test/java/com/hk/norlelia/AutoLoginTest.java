package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.login.AutoLoginActivity;
import com.quatazo.sdk.login.HistoryActivity;
import com.quatazo.sdk.login.OneKeyLoginActivity;
import com.quatazo.sdk.login.PhoneLoginActivity;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Test;

public class AutoLoginTest extends LoginScreens {

    @Test
    public void lastUserLogsInAutomaticallyAndCanSwitchAccount() throws Exception {
        firstLogin("13800000001", ADULT_ID);
        JSONObject first = loginAnswer();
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

        // A login elsewhere replaced the last user's token: auto login drops that account.
        loginElsewhere("13800000002");
        pageLogin();
        open(AutoLoginActivity.class);
        open(OneKeyLoginActivity.class);
        HistoryActivity history = open(HistoryActivity.class);
        assertEquals("138****0001", ((EditText) view(history, "hkhy_et_account")).getText().toString());
        assertEquals(1, UserManager.getInstance().findAllUser().size());
    }

    private static void loginElsewhere(String phone) throws Exception {
        OkHttpClient client = new OkHttpClient();
        post(client, "/api/sms/send", new JSONObject().put("phone", phone).put("type", "LOGIN"));
        post(client, "/api/auth/login/phone", new JSONObject().put("phone", phone).put("code", server.lastSmsCode(phone)));
    }

    private static void post(OkHttpClient client, String path, JSONObject body) throws Exception {
        RequestBody json = RequestBody.create(body.toString(), MediaType.get("application/json"));
        client.newCall(new Request.Builder().url(server.url() + path).post(json).build()).execute().close();
    }
}
