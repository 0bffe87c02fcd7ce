/*
 * The page registers its logout callback and a player logs in by phone, which shows the float
 * ball. The page's logout call then has three checked effects. A socket message carries the event
 * name and the user id. The logged-in user and the float ball are cleared. The registered callback
 * is answered with code 0.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.core.widget.flo.FloatBall;

import org.json.JSONObject;
import org.junit.Test;

/** The page registers "logout_callback", a player logs in by phone, then the page calls "logout". */
public class LogoutTest extends HKTestBase {

    @Test
    public void logoutClearsUserAndFloatBallTellsTheSocketAndAnswersTheCallback() throws Exception {
        startGame();
        // The returned id is the callback the later logout answer is looked up by.
        String onLogout = send("logout_callback");
        assertEquals(0, login("13800000004").getInt("code"));
        long userId = UserManager.getInstance().getUserId();
        assertNotNull(window(FloatBall.class));

        send("logout");
        // The socket message is sent asynchronously, so the test waits until the server has logged
        // one.
        waitFor(() -> !server.log("ws").isEmpty());
        JSONObject event = server.log("ws").get(0);
        assertEquals("logout", event.getString("event"));
        assertEquals(userId, event.getLong("user_id"));
        assertFalse(UserManager.getInstance().isLogin());
        assertNull(window(FloatBall.class));
        assertEquals(0, answerTo(webView(game), onLogout).getInt("code"));
    }
}
