package com.hk.norlelia;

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

/** Page "login" and the SDK screens it opens, each created from the intent the code starts. */
public abstract class LoginScreens extends HKTestBase {
    static final String ADULT_ID = "110101199003071233";
    static final String MINOR_ID = "11010120150307123X";
    protected GameActivity game;
    private String loginId;
    private int calls;

    /** The page calls "login" (after "init" the first time); the answer comes later. */
    protected void pageLogin() throws Exception {
        if (game == null) {
            game = startGame();
            callPage(game, "init", "{}");
        }
        loginId = send("login");
    }

    /** A page call that does not wait for its answer; returns the callback id. */
    protected String send(String name) {
        String id = name + (++calls);
        ((WebViewWrapper.JsBridge) shadowOf(webView(game)).getJavascriptInterface("HKBridge")).call(name, "{}", id);
        return id;
    }

    protected JSONObject loginAnswer() throws Exception {
        return answerTo(loginId);
    }

    protected JSONObject answerTo(String id) throws Exception {
        WebView web = webView(game);
        waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("\"" + id + "\""));
        return answer(web);
    }

    /** The first login on the device: one-key fails, then the phone login. */
    protected RealNameActivity firstLogin(String phone, String idNumber) throws Exception {
        pageLogin();
        open(OneKeyLoginActivity.class);
        return phoneLogin(phone, idNumber);
    }

    /** The phone screen with the server's SMS code, then the real name. */
    protected static RealNameActivity phoneLogin(String phone, String idNumber) {
        PhoneLoginActivity screen = open(PhoneLoginActivity.class);
        type(screen, "hkhy_et_iphone", phone);
        tap(screen, "hk_btn_verify_code");
        waitFor(() -> server.lastSmsCode(phone) != null);
        type(screen, "hkhy_et_verify_code", server.lastSmsCode(phone));
        tap(screen, "hk_iv_privacy_select");
        tap(screen, "hk_btn_sure");
        return realName(idNumber);
    }

    /** A login after logout: one-key fails and the last account is taken from the history. */
    protected void historyLogin() throws Exception {
        pageLogin();
        open(OneKeyLoginActivity.class);
        HistoryActivity history = open(HistoryActivity.class);
        tap(history, "hk_iv_privacy_select");
        tap(history, "hk_btn_login");
    }

    protected static RealNameActivity realName(String idNumber) {
        RealNameActivity screen = open(RealNameActivity.class);
        type(screen, "hkhy_et_real_name", "张三");
        type(screen, "hkhy_et_card_number", idNumber);
        tap(screen, "hk_btn_done");
        return screen;
    }

    /** Runs the main looper, its clock moving on (timers, delays), until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Waits until the code starts the screen (passing over others) and creates it from that intent. */
    protected static <T extends Activity> T open(Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            while ((next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next[0].getComponent() != null && type.getName().equals(next[0].getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The view by name in an activity or a view. */
    protected static <V extends View> V view(Object in, String name) {
        View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        V view = root.findViewById(ResourceUtil.getComponentId(root.getContext(), name));
        assertTrue(name, view != null);
        return view;
    }

    protected static String text(Object in, String name) {
        return ((TextView) view(in, name)).getText().toString();
    }

    protected static void type(Activity screen, String name, String text) {
        ((EditText) view(screen, name)).setText(text);
    }

    protected static void tap(Object in, String name) {
        view(in, name).performClick();
    }

    /** Waits for a dialog showing the named string and taps its hk_sure button. */
    protected static void confirmDialog(String message) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ResourceUtil.getString(message)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(click(dialog.getWindow().getDecorView(), ResourceUtil.getString("hk_sure")));
    }

    private static boolean shows(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }
}
