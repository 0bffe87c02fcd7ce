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
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.hk.stub.server.HKServer;
import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.network.NetworkManager;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.web.WebViewWrapper;
import com.quatazo.sdk.login.OneKeyLoginActivity;
import com.quatazo.sdk.login.PhoneLoginActivity;
import com.quatazo.sdk.login.RealNameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Runs the app under Robolectric against the server stand-in on 127.0.0.1. Each test class runs in
 * its own JVM (surefire reuseForks=false), so the SDK singletons start fresh for every class.
 * Screens are created from the intents the code starts, views are found by resource name.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HKTestBase {
    static final String ADULT_ID = "110101199003070011";
    static final String MINOR_ID = "11010120150307123X";
    protected static HKServer server;
    protected GameActivity game;
    private String loginId;
    private int calls;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = HKServer.start();
        }
        System.setProperty(NetworkManager.SERVER_PROPERTY, server.url());
    }

    /**
     * Runs the main looper, its clock moving on (timers, posted delays), until the condition holds;
     * network answers come from other threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts GameActivity as the launcher does and agrees to the user agreement when asked. */
    protected GameActivity startGame() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            clickDialog("hk_sure");
        }
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    protected static WebView webView(GameActivity activity) {
        return activity.findViewById(ResourceUtil.getComponentId(activity, "web_client"));
    }

    protected static WebViewWrapper.JsBridge bridge(WebView page) {
        return (WebViewWrapper.JsBridge) shadowOf(page).getJavascriptInterface("HKBridge");
    }

    /** A page call through the JavaScript interface that does not wait for its answer; returns the callback id. */
    protected String send(WebView page, String name, String data) {
        String id = name + (++calls);
        bridge(page).call(name, data, id);
        return id;
    }

    /** A call of the game page without data that does not wait for its answer. */
    protected String send(String name) {
        return send(webView(game), name, "{}");
    }

    /** Makes a page call and returns the answer the page gets. */
    protected JSONObject callPage(WebView page, String name, String data) throws Exception {
        return answerTo(page, send(page, name, data));
    }

    /** The answer the page got for a callback id, once it came. */
    protected static JSONObject answerTo(WebView page, String id) throws Exception {
        waitFor(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("\"" + id + "\""));
        String script = shadowOf(page).getLastEvaluatedJavascript();
        return new JSONObject(script.substring(script.indexOf(", ") + 2, script.lastIndexOf(");")));
    }

    /** The page calls "login" (after "init" when it starts the game); the answer comes later. */
    protected void pageLogin() throws Exception {
        if (game == null) {
            callPage(webView(startGame()), "init", "{}");
        }
        loginId = send("login");
    }

    protected JSONObject loginAnswer() throws Exception {
        return answerTo(webView(game), loginId);
    }

    /**
     * The page's login up to the given screen: one-key login fails (the SIM has no number),
     * then the phone screen opens, or the history screen when accounts are saved.
     */
    protected <T extends Activity> T loginScreen(Class<T> type) throws Exception {
        pageLogin();
        open(OneKeyLoginActivity.class);
        return open(type);
    }

    /** The first login on the device, by phone and SMS code, then the real name with the ID number. */
    protected RealNameActivity firstLogin(String phone, String idNumber) throws Exception {
        return phoneLogin(loginScreen(PhoneLoginActivity.class), phone, idNumber);
    }

    /** The first login of an adult; returns the page's answer. */
    protected JSONObject login(String phone) throws Exception {
        firstLogin(phone, ADULT_ID);
        return loginAnswer();
    }

    /** The phone screen with the server's SMS code and the privacy box, then the real-name screen. */
    protected static RealNameActivity phoneLogin(PhoneLoginActivity screen, String phone, String idNumber) {
        typeSmsCode(screen, phone);
        tap(screen, "hk_ll_privacy");
        tap(screen, "hk_btn_sure");
        return realName(idNumber);
    }

    /** Asks the server for the SMS code of the phone through the screen's code button and types it in. */
    protected static void typeSmsCode(Activity screen, String phone) {
        String before = server.lastSmsCode(phone);
        type(screen, "hkhy_et_iphone", phone);
        tap(screen, "hk_btn_verify_code");
        waitFor(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before));
        type(screen, "hkhy_et_verify_code", server.lastSmsCode(phone));
    }

    /** The real-name screen that follows a login of an account without one, given a name and the ID number. */
    protected static RealNameActivity realName(String idNumber) {
        RealNameActivity screen = open(RealNameActivity.class);
        type(screen, "hkhy_et_real_name", "张三");
        type(screen, "hkhy_et_card_number", idNumber);
        tap(screen, "hk_btn_done");
        return screen;
    }

    /** Logs in with the account the history screen shows. */
    protected static void loginFrom(Activity history) {
        tap(history, "hk_ll_privacy");
        tap(history, "hk_btn_login");
    }

    /** Waits until the code starts an activity the filter takes (passing over others) and returns its intent. */
    protected static Intent started(Predicate<Intent> wanted) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            while ((next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (wanted.test(next[0])) return true;
            }
            return false;
        });
        return next[0];
    }

    protected static Intent started(Class<?> type) {
        return started(i -> i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()));
    }

    /** Waits until the code starts the screen (passing over others) and creates it from that intent. */
    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** The view by name in an activity or under a view. */
    protected static <V extends View> V view(Object in, String name) {
        View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        V view = root.findViewById(ResourceUtil.getComponentId(root.getContext(), name));
        assertNotNull(name, view);
        return view;
    }

    protected static String text(Object in, String name) {
        return ((TextView) view(in, name)).getText().toString();
    }

    protected static void type(Activity screen, String name, String text) {
        ((TextView) view(screen, name)).setText(text);
    }

    protected static void tap(Object in, String name) {
        assertTrue(name, view(in, name).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first view under root that shows the given text, or null. */
    protected static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the view of the latest dialog that shows the named string. */
    protected static void clickDialog(String name) {
        TextView button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ResourceUtil.getString(name));
        assertNotNull(name, button);
        button.performClick();
    }

    /** Waits for a dialog showing the named string and returns it. */
    protected static Dialog dialog(String message) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ResourceUtil.getString(message)) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a dialog showing the named string and taps its hk_sure button. */
    protected static void confirmDialog(String message) {
        dialog(message);
        clickDialog("hk_sure");
    }

    /** The window of the given type the app added (the float ball or panel), or null. */
    protected static <T extends View> T window(Class<T> type) {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View view = WindowManagerGlobal.getInstance().getRootView(name);
            if (type.isInstance(view)) return type.cast(view);
        }
        return null;
    }

    /** Types the account and password into the account login screen and taps login. */
    protected static void accountLogin(Activity screen, String account, String password) {
        type(screen, "hkhy_et_account", account);
        type(screen, "hkhy_et_password", password);
        tap(screen, "hk_btn_login");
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
}
