package com.hk.norlelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.web.WebViewWrapper;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.login.PhoneLoginActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Logs in the way a player does: the page calls "login", the SDK opens its screens, and the
 * phone login screen takes the code the server sent.
 */
abstract class LoggedInTestBase extends HKTestBase {
    protected GameActivity game;

    protected void loginByPhone(String phone) throws Exception {
        game = startGame();
        bridge(webView(game)).call("login", "{}", "login");
        Activity screen = nextActivity();
        while (!(screen instanceof PhoneLoginActivity)) {
            screen = nextActivity(); // one-key login falls back to phone login
        }
        ((EditText) view(screen, "hkhy_et_iphone")).setText(phone);
        view(screen, "hk_btn_verify_code").performClick();
        idleUntil(() -> server.lastSmsCode(phone) != null);
        ((EditText) view(screen, "hkhy_et_verify_code")).setText(server.lastSmsCode(phone));
        ((CheckBox) view(screen, "hk_iv_privacy_select")).setChecked(true);
        view(screen, "hk_btn_sure").performClick();
        idleUntil(() -> UserManager.getInstance().isLogin());
    }

    /** Builds the next activity the app starts, with the intent it used. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T nextActivity() throws Exception {
        Intent intent = started(i -> i.getComponent() != null);
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity of the given class the app starts (others started on the way are passed over). */
    protected static Intent started(Class<?> type) {
        return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()));
    }

    protected static Intent started(Predicate<Intent> wanted) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && wanted.test(next[0]));
        return next[0];
    }

    protected static <T extends android.view.View> T view(Activity activity, String name) {
        return activity.findViewById(ResourceUtil.getComponentId(activity, name));
    }

    protected static WebViewWrapper.JsBridge bridge(WebView webView) {
        return (WebViewWrapper.JsBridge) shadowOf(webView).getJavascriptInterface("HKBridge");
    }

    /** Like idleUntil, but lets the main looper's clock run on, for posted delays. */
    protected static void waitUntil(BooleanSupplier condition) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The answer the page got for a callback id, once it came. */
    protected static JSONObject answerTo(WebView webView, String id) throws Exception {
        waitUntil(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("\"" + id + "\""));
        return answer(webView);
    }
}
