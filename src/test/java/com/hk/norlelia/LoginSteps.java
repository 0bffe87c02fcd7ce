package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.web.WebViewWrapper;
import com.quatazo.sdk.login.RealNameActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Steps of the login flow: the page's login call, the screens it starts, typing and tapping by view name. */
public abstract class LoginSteps extends HKTestBase {
    protected static final String ADULT_ID = "110101199003070011";
    protected GameActivity game;

    /** Starts the game, answers init and makes the page's login call (callback id "login"). */
    protected void pageLogin() throws Exception {
        game = startGame();
        callPage(game, "init", "{}");
        WebViewWrapper.JsBridge bridge = (WebViewWrapper.JsBridge) shadowOf(webView(game)).getJavascriptInterface("HKBridge");
        bridge.call("login", "{}", "login");
    }

    /** The page's answer to its login call. */
    protected JSONObject loginAnswer() throws Exception {
        waitFor(() -> String.valueOf(shadowOf(webView(game)).getLastEvaluatedJavascript()).contains("\"login\""));
        return answer(webView(game));
    }

    /** Like idleUntil, but also lets delayed main-thread work (postDelayed) run. */
    protected static void waitFor(BooleanSupplier condition) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Opens the next screen the code starts, which must be of the given class, with the code's intent. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    protected static <V extends android.view.View> V view(Activity activity, String name) {
        return activity.findViewById(ResourceUtil.getComponentId(activity, name));
    }

    protected static void type(Activity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }

    protected static void tap(Activity activity, String name) {
        assertTrue(name, view(activity, name).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Passes the real-name screen that follows a first login (every server account needs it) as an adult. */
    protected static void passRealName() {
        RealNameActivity realName = next(RealNameActivity.class);
        type(realName, "hkhy_et_real_name", "张三");
        type(realName, "hkhy_et_card_number", ADULT_ID);
        tap(realName, "hk_btn_done");
    }

    /** Makes a request through the SDK's network code and returns its data (the request must succeed). */
    protected static JSONObject request(Consumer<NetworkCallback> call) {
        JSONObject[] data = new JSONObject[1];
        call.accept(new NetworkCallback() {
            @Override
            public void onResponse(JSONObject response) {
                data[0] = response;
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        waitFor(() -> data[0] != null);
        return data[0];
    }

    /** The text of the latest toast. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asks the server for the SMS code of the phone through the screen's code button and types it in. */
    protected static void typeSmsCode(Activity activity, String phone) {
        String before = server.lastSmsCode(phone);
        type(activity, "hkhy_et_iphone", phone);
        tap(activity, "hk_btn_verify_code");
        waitFor(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before));
        type(activity, "hkhy_et_verify_code", server.lastSmsCode(phone));
    }
}
