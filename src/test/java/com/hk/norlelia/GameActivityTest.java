package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;

public class GameActivityTest extends HKTestBase {

    @Test
    public void startAgreesLoadsThePageAndAnswersInit() throws Exception {
        GameActivity activity = startGame();
        assertEquals("https://h5.sdk-host.example/norlelia/index.html", shadowOf(webView(activity)).getLastLoadedUrl());
        JSONObject answer = callPage(webView(activity), "init", "{}");
        assertEquals(0, answer.getInt("code"));
    }
}
