/*
 * The page's "show_protocol" call is checked to open the user and privacy pages. The back key and
 * the back button both bring up the exit dialog. Cancelling the dialog closes it and the game
 * keeps running. Confirming it finishes the game.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.quatazo.sdk.usercenter.UserCenterActivity;

import org.junit.Test;

/** The page's "show_protocol" call, and the back key with the exit dialog. */
public class ProtocolAndExitTest extends HKTestBase {

    @Test
    public void showProtocolOpensTheUserAndPrivacyPages() {
        GameActivity game = startGame();
        // Each type opens the same user-center screen, with a different URL loaded.
        assertEquals("https://pv.sdk.example/licenses/user.html", protocolPage(game, "user"));
        assertEquals("https://pv.sdk.example/licenses/privacy.html", protocolPage(game, "privacy"));
    }

    @Test
    public void backShowsTheExitDialogAndConfirmingEndsTheGame() {
        GameActivity game = startGame();
        game.onBackPressed();
        Dialog dialog = dialog("hk_exit_tips");
        // Cancel closes the dialog without ending the game.
        clickDialog("hk_cancel");
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        // The key handler returns true, so it consumes the back key and shows the dialog instead
        // of finishing at once.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        dialog("hk_exit_tips");
        clickDialog("hk_sure");
        assertTrue(game.isFinishing());
    }

    /** Makes the page's call and opens the screen it starts; returns the URL that screen loads. */
    private String protocolPage(GameActivity game, String type) {
        // The type is put into the JSON sent with the call, so "user" becomes {"type":"user"}.
        send(webView(game), "show_protocol", "{\"type\":\"" + type + "\"}");
        WebView web = view(open(UserCenterActivity.class), "hkhy_webView");
        return shadowOf(web).getLastLoadedUrl();
    }
}
