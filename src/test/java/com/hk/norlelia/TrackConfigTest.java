package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatazo.sdk.pay.track.TrackConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Track rules as TrackConfig reads them; TrackTest has PayEventTracker applying them to paid orders. */
@RunWith(RobolectricTestRunner.class)
public class TrackConfigTest {

    @Test
    public void theRuleIsChosenByTypeAndAmountAndRatioSamples() throws Exception {
        String rules = "\"rules\":[{\"amount\":600,\"fixed\":100,\"ratio\":1,\"live_days\":7},{\"amount\":300,\"ratio\":0}]";
        // "normal" takes the first rule whatever the amount; ratio 1 keeps every event.
        TrackConfig normal = config("{\"type\":\"normal\"," + rules + "}", 1);
        assertEquals(100, normal.getFixed());
        assertEquals(7, normal.getLiveDays());
        assertFalse(normal.isRatioMatch());
        // By amount: a rule without fixed or live_days keeps the real amount and no age limit; ratio 0 drops.
        TrackConfig byAmount = config("{\"type\":\"amount\"," + rules + "}", 300);
        assertEquals(0, byAmount.getFixed());
        assertEquals(-1, byAmount.getLiveDays());
        assertTrue(byAmount.isRatioMatch());
        // Without a type no rule applies: no sampling.
        TrackConfig none = config("{\"timestamp\":1700000000," + rules + "}", 600);
        assertEquals(1700000000L, none.getServiceTime());
        assertEquals(-1, none.getLiveDays());
        assertFalse(none.isRatioMatch());
    }

    private static TrackConfig config(String json, long amount) throws Exception {
        TrackConfig config = new TrackConfig(new JSONObject(json));
        config.match(amount);
        return config;
    }
}
