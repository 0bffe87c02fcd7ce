package com.hk.norlelia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.hk.stub.server.HKServer;
import com.hk.zenvenix.common.network.NetworkManager;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.web.WebViewWrapper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the server stand-in on 127.0.0.1. Each test class runs in
 * its own JVM (surefire reuseForks=false), so the SDK singletons start fresh for every class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HKTestBase {
    protected static HKServer server;
    private int callbackIds;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = HKServer.start();
        }
        System.setProperty(NetworkManager.SERVER_PROPERTY, server.url());
    }

    /** Runs the main looper until the condition holds; network answers come from other threads. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            click(dialog.getWindow().getDecorView(), ResourceUtil.getString("hk_sure"));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    protected static WebView webView(GameActivity activity) {
        return activity.findViewById(ResourceUtil.getComponentId(activity, "web_client"));
    }

    /** Makes a page call through the JavaScript interface and returns the answer the page gets. */
    protected JSONObject callPage(GameActivity activity, String name, String data) throws Exception {
        String id = "cb" + (++callbackIds);
        WebView webView = webView(activity);
        WebViewWrapper.JsBridge bridge = (WebViewWrapper.JsBridge) shadowOf(webView).getJavascriptInterface("HKBridge");
        bridge.call(name, data, id);
        idleUntil(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("\"" + id + "\""));
        return answer(webView);
    }

    /** The JSON of the last answer given to the page. */
    protected static JSONObject answer(WebView webView) throws Exception {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        return new JSONObject(script.substring(script.indexOf(", ") + 2, script.lastIndexOf(");")));
    }

    /** Clicks the first view under root that shows the given text. */
    protected static boolean click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (click(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
