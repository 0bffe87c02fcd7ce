package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** How GameActivity takes the page's calls: from the page's own thread, and names or types it does not know. */
public class PageCallTest extends HKTestBase {

    @Test
    public void callFromThePageThreadIsAnsweredOnTheMainThread() throws Exception {
        GameActivity game = startGame();
        WebView page = webView(game);
        // On a device the page's calls arrive on the WebView's JavaBridge thread.
        Thread bridgeThread = new Thread(() -> bridge(page).call("init", "{}", "threaded"));
        bridgeThread.start();
        bridgeThread.join();
        assertEquals(0, answerTo(page, "threaded").getInt("code"));
    }

    @Test
    public void unknownCallsAndProtocolTypesDoNothing() {
        GameActivity game = startGame();
        WebView page = webView(game);
        send(page, "show_protocol", "{\"type\":\"cs\"}");
        send(page, "exit", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(page).getLastEvaluatedJavascript());
        assertFalse(game.isFinishing());
    }
}
