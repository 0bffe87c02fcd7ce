package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.web.WebViewWrapper;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.core.widget.flo.FloatBall;
import com.quatazo.sdk.login.OneKeyLoginActivity;
import com.quatazo.sdk.login.PhoneLoginActivity;
import com.quatazo.sdk.login.RealNameActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Job 4: the page registers "logout_callback", a player logs in by phone, then the page calls "logout". */
public class LogoutTest extends HKTestBase {
    private static final String PHONE = "13800000004";

    @Test
    public void logoutClearsUserAndFloatBallTellsTheSocketAndAnswersTheCallback() throws Exception {
        GameActivity game = startGame();
        WebView page = webView(game);
        WebViewWrapper.JsBridge bridge = (WebViewWrapper.JsBridge) shadowOf(page).getJavascriptInterface("HKBridge");
        bridge.call("logout_callback", "{}", "onLogout");
        bridge.call("login", "{}", "login");
        // The carrier stand-in has no gateway, so one-key login falls back to phone login.
        open(OneKeyLoginActivity.class);
        PhoneLoginActivity phone = open(PhoneLoginActivity.class);
        text(phone, "hkhy_et_iphone", PHONE);
        view(phone, "hk_btn_verify_code").performClick();
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        text(phone, "hkhy_et_verify_code", server.lastSmsCode(PHONE));
        view(phone, "hk_ll_privacy").performClick();
        view(phone, "hk_btn_sure").performClick();
        RealNameActivity realName = open(RealNameActivity.class);
        text(realName, "hkhy_et_real_name", "张三");
        text(realName, "hkhy_et_card_number", "110101199003070011");
        view(realName, "hk_btn_done").performClick();
        waitFor(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("\"login\""));
        assertEquals(0, answer(page).getInt("code"));
        long userId = UserManager.getInstance().getUserId();
        assertTrue(floatBallShown());

        bridge.call("logout", "{}", "logout");
        waitFor(() -> !server.log("ws").isEmpty());
        JSONObject event = server.log("ws").get(0);
        assertEquals("logout", event.getString("event"));
        assertEquals(userId, event.getLong("user_id"));
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(floatBallShown());
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"onLogout\""));
        assertEquals(0, answer(page).getInt("code"));
    }

    private static boolean floatBallShown() {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            if (WindowManagerGlobal.getInstance().getRootView(name) instanceof FloatBall) return true;
        }
        return false;
    }

    /** Runs the main looper with its clock moving on (posted delays), until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Waits for the app to start the given screen and creates it from that intent. */
    private static <T extends Activity> T open(Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent().getClassName().equals(type.getName())) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    private static <V extends android.view.View> V view(Activity activity, String name) {
        return activity.findViewById(ResourceUtil.getComponentId(activity, name));
    }

    private static void text(Activity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }
}
