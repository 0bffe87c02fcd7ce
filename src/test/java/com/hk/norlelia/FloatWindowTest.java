package com.hk.norlelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.hk.zenvenix.common.manager.ActivityManager;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.web.WebViewWrapper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FloatWindowTest extends HKTestBase {

    @Test
    public void explore() throws Exception {
        GameActivity game = startGame();
        callPage(game, "init", "{}");
        WebViewWrapper.JsBridge bridge = (WebViewWrapper.JsBridge) shadowOf(webView(game)).getJavascriptInterface("HKBridge");
        bridge.call("login", "{}", "login");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(game).getNextStartedActivity();
        System.out.println("NEXT " + next);
        System.out.println("CURRENT " + ActivityManager.getInstance().currentActivity());
    }
}
