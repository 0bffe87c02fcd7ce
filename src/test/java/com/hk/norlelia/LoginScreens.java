package com.hk.norlelia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.web.WebViewWrapper;
import com.quatazo.sdk.login.HistoryActivity;
import com.quatazo.sdk.login.OneKeyLoginActivity;
import com.quatazo.sdk.login.PhoneLoginActivity;
import com.quatazo.sdk.login.RealNameActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Page "login" as the game page makes it, and the SDK screens it opens, each created from the
 * intent the code starts it with.
 */
public abstract class LoginScreens extends HKTestBase {
    static final String ADULT_ID = "110101199003071233";
    static final String MINOR_ID = "11010120150307123X";
    protected GameActivity game;
    private String loginId;
    private int calls;

    /** Makes the page call "login" (after "init" on the first call); the answer comes later. */
    protected void pageLogin() throws Exception {
        if (game == null) {
            game = startGame();
            callPage(game, "init", "{}");
        }
        loginId = send("login");
    }

    /** Makes a page call without waiting for an answer; returns its callback id. */
    protected String send(String name) {
        String id = name + (++calls);
        WebViewWrapper.JsBridge bridge = (WebViewWrapper.JsBridge) shadowOf(webView(game)).getJavascriptInterface("HKBridge");
        bridge.call(name, "{}", id);
        return id;
    }

    /** The page's answer to the last "login" call. */
    protected JSONObject loginAnswer() throws Exception {
        return answerTo(loginId);
    }

    protected JSONObject answerTo(String id) throws Exception {
        WebView web = webView(game);
        waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("\"" + id + "\""));
        return answer(web);
    }

    /** A first login on this device: the phone screen (after one-key fails), the SMS code, real name. */
    protected void firstLogin(String phone, String idNumber) throws Exception {
        pageLogin();
        open(OneKeyLoginActivity.class);
        phoneLogin(open(PhoneLoginActivity.class), phone);
        realName(idNumber);
    }

    /** A later login after logout: one-key fails, and the last account is taken from the history. */
    protected void historyLogin() throws Exception {
        pageLogin();
        open(OneKeyLoginActivity.class);
        HistoryActivity history = open(HistoryActivity.class);
        view(history, "hk_iv_privacy_select").performClick();
        view(history, "hk_btn_login").performClick();
    }

    /** Runs the main looper with its clock moving on (timers, delays) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Waits for the code to start the given screen and creates it from that intent. */
    protected static <T extends Activity> T open(Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    protected static <V extends View> V view(Activity activity, String name) {
        return view(activity.getWindow().getDecorView(), name);
    }

    protected static <V extends View> V view(View root, String name) {
        V view = root.findViewById(ResourceUtil.getComponentId(root.getContext(), name));
        assertNotNull(name, view);
        return view;
    }

    protected static void type(Activity activity, String name, String text) {
        ((EditText) view(activity, name)).setText(text);
    }

    /** Logs in on the phone screen with the code the server sent. */
    protected static void phoneLogin(PhoneLoginActivity screen, String phone) {
        type(screen, "hkhy_et_iphone", phone);
        view(screen, "hk_btn_verify_code").performClick();
        waitFor(() -> server.lastSmsCode(phone) != null);
        type(screen, "hkhy_et_verify_code", server.lastSmsCode(phone));
        view(screen, "hk_iv_privacy_select").performClick();
        view(screen, "hk_btn_sure").performClick();
    }

    /** Fills the real-name screen the login opens and sends it. */
    protected static RealNameActivity realName(String idNumber) {
        RealNameActivity screen = open(RealNameActivity.class);
        type(screen, "hkhy_et_real_name", "张三");
        type(screen, "hkhy_et_card_number", idNumber);
        view(screen, "hk_btn_done").performClick();
        return screen;
    }

    /** Waits for a dialog showing the text of the named string, then taps its button hk_sure. */
    protected static void confirmDialog(String message) {
        String text = ResourceUtil.getString(message);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(click(dialog.getWindow().getDecorView(), ResourceUtil.getString("hk_sure")));
    }

    protected static boolean shows(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
