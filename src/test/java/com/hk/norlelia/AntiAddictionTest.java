package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hk.zenvenix.common.utils.ResourceUtil;
import com.quatazo.sdk.core.SdkConfig;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.login.HistoryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class AntiAddictionTest extends HKTestBase {

    @Test
    public void minorsPlayOnlyInTheirHourAndForbiddenUsersNever() throws Exception {
        // Monday morning: a minor has no play time left, so the login is refused.
        setServerTime(LocalDateTime.of(2025, 1, 6, 10, 0));
        firstLogin("13600000001", MINOR_ID);
        confirmDialog("hk_anti_warms");
        assertEquals(2, loginAnswer().getInt("code"));

        // Friday 20:30: the minor may play; at 21:00 the hourly check ends the game.
        setServerTime(LocalDateTime.of(2025, 1, 10, 20, 30));
        String logout = send("logout_callback");
        loginFrom(loginScreen(HistoryActivity.class));
        assertEquals(0, loginAnswer().getInt("code"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        confirmDialog("hk_anti_warms");
        assertEquals(0, answerTo(webView(game), logout).getInt("code"));

        // A game for adults only refuses the minor even in the play hour.
        SdkConfig.get().addConfigValue(SdkConfig.KEY_OPERATOR_ADULT, 1);
        loginFrom(loginScreen(HistoryActivity.class));
        confirmDialog("hk_adult_warms");
        assertEquals(2, loginAnswer().getInt("code"));
        SdkConfig.get().addConfigValue(SdkConfig.KEY_OPERATOR_ADULT, 0);

        server.setForbidden(UserManager.getInstance().findAllUser().get(0).getUserName(), true);
        loginFrom(loginScreen(HistoryActivity.class));
        JSONObject forbidden = loginAnswer();
        assertEquals(2, forbidden.getInt("code"));
        assertEquals(ResourceUtil.getString("hk_tips_login_fail"), forbidden.getString("msg"));
        assertFalse(UserManager.getInstance().isLogin());
    }

    private static void setServerTime(LocalDateTime time) {
        server.setClock(Clock.fixed(time.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault()));
    }
}
