package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.web.WebViewWrapper;
import com.quatazo.sdk.usercenter.UserCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 8 (page "show_protocol") and job 9 (back key and the exit dialog). */
public class ProtocolAndExitTest extends HKTestBase {

    @Test
    public void showProtocolOpensTheUserAndPrivacyPages() {
        GameActivity game = startGame();
        assertEquals("https://pv.sdk.example/licenses/user.html", protocolPage(game, "user"));
        assertEquals("https://pv.sdk.example/licenses/privacy.html", protocolPage(game, "privacy"));
    }

    @Test
    public void backShowsTheExitDialogAndConfirmingEndsTheGame() {
        GameActivity game = startGame();
        game.onBackPressed();
        Dialog dialog = exitDialog();
        assertTrue(click(dialog.getWindow().getDecorView(), ResourceUtil.getString("hk_cancel")));
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        dialog = exitDialog();
        assertTrue(click(dialog.getWindow().getDecorView(), ResourceUtil.getString("hk_sure")));
        assertTrue(game.isFinishing());
    }

    private static Dialog exitDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // click finds the view by its text: the dialog asks whether to leave the game.
        assertTrue(click(dialog.getWindow().getDecorView(), ResourceUtil.getString("hk_exit_tips")));
        return dialog;
    }

    /** Makes the page's call and opens the screen it starts; returns the URL that screen loads. */
    private static String protocolPage(GameActivity game, String type) {
        bridge(webView(game)).call("show_protocol", "{\"type\":\"" + type + "\"}", type);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), intent.getComponent().getClassName());
        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        WebView web = screen.findViewById(ResourceUtil.getComponentId(screen, "hkhy_webView"));
        return shadowOf(web).getLastLoadedUrl();
    }

    private static WebViewWrapper.JsBridge bridge(WebView page) {
        return (WebViewWrapper.JsBridge) shadowOf(page).getJavascriptInterface("HKBridge");
    }
}
