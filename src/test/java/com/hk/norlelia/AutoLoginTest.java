package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.data.LoginResult;
import com.quatazo.sdk.login.AutoLoginActivity;
import com.quatazo.sdk.login.HistoryActivity;
import com.quatazo.sdk.login.OneKeyLoginActivity;
import com.quatazo.sdk.login.PhoneLoginActivity;
import com.quatazo.sdk.login.model.AutoLoginViewModel;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Test;

public class AutoLoginTest extends HKTestBase {

    @Test
    public void lastUserLogsInAutomaticallyUnlessSwitchedOrItsTokenIsStale() throws Exception {
        long userId = login("13800000001").getLong("userId");
        pageLogin();
        AutoLoginActivity auto = open(AutoLoginActivity.class);
        assertTrue(text(auto, "hk_tv_auto_tips").startsWith("138****0001"));
        JSONObject again = loginAnswer();
        assertEquals(0, again.getInt("code"));
        assertFalse(again.getBoolean("isNew"));
        assertEquals(userId, again.getLong("userId"));

        // Asked again after a cancel, the same auto login still logs in.
        AutoLoginViewModel model = new AutoLoginViewModel();
        LoginResult[] result = new LoginResult[1];
        model.getLoginState().observeForever(r -> result[0] = r);
        model.requestCacheUser();
        model.requestCancelLogin();
        model.requestCacheUser();
        waitFor(() -> result[0] != null);
        assertTrue(result[0].isSuc());

        // Switching stops the auto login and offers the saved accounts.
        pageLogin();
        tap(open(AutoLoginActivity.class), "hk_btn_switch");
        assertEquals("", UserManager.getInstance().getCacheUserName());
        open(OneKeyLoginActivity.class);
        loginFrom(open(HistoryActivity.class));
        assertEquals(userId, loginAnswer().getLong("userId"));

        // A login elsewhere replaced the token: auto login drops the account and asks for a login.
        String phone = "13800000001";
        OkHttpClient client = new OkHttpClient();
        post(client, "/api/sms/send", new JSONObject().put("phone", phone).put("type", "LOGIN"));
        post(client, "/api/auth/login/phone", new JSONObject().put("phone", phone).put("code", server.lastSmsCode(phone)));
        pageLogin();
        open(AutoLoginActivity.class);
        open(OneKeyLoginActivity.class);
        open(PhoneLoginActivity.class);
        assertTrue(UserManager.getInstance().findAllUser().isEmpty());
    }

    private static void post(OkHttpClient client, String path, JSONObject body) throws Exception {
        RequestBody json = RequestBody.create(body.toString(), MediaType.get("application/json"));
        client.newCall(new Request.Builder().url(server.url() + path).post(json).build()).execute().close();
    }
}
