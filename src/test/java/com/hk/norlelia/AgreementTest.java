package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.hk.zenvenix.base.HKConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The agreement is asked once and disagreeing ends the game; an early "init" waits for the SDK. */
public class AgreementTest extends HKTestBase {
    private static final String GAME_URL = "https://h5.sdk-host.example/norlelia/index.html";

    @Test
    public void initBeforeTheAgreementIsAnsweredAfterItAndALaterStartSkipsTheDialog() throws Exception {
        GameActivity first = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = webView(first);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(page).getLastLoadedUrl());
        // The page calls "init" while the SDK has not started: no answer until the result comes.
        String early = send(page, "init", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getLastEvaluatedJavascript());

        clickDialog("hk_sure");
        assertEquals(0, answerTo(page, early).getInt("code"));
        assertEquals(GAME_URL, shadowOf(page).getLastLoadedUrl());

        GameActivity later = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(GAME_URL, shadowOf(webView(later)).getLastLoadedUrl());
    }

    @Test
    public void disagreeingFinishesTheGameWithoutLoadingIt() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        clickDialog("hk_cancel");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());
        assertFalse(HKConfig.get().hasUserAuth());
    }
}
