/*
 * Follows tracking events from login to paid orders. A phone login must give a GDT REGISTER action
 * and a register report carrying the user id and the ad id set up front. The page's next login
 * must go through AutoLoginActivity and log an auto LOGIN. Orders are then paid under amount-based
 * TENCENT_AD track rules set on the test server. Reports are looked up in the server's
 * callback-event-logs by report type and order id. Moving the server clock eight days ahead checks
 * the age limit.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hk.zenvenix.common.device.DeviceManager;
import com.qq.gdt.action.GDTAction;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.data.bean.HKPayInfo;
import com.quatazo.sdk.login.AutoLoginActivity;
import com.quatazo.sdk.pay.event.PaymentEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.time.Clock;
import java.time.Duration;

/** Login, register, order and pay events reach GDT and the report service; paid orders follow the track rules. */
public class TrackTest extends HKTestBase {

    @Test
    public void eventsReachTrackingAndReportsUnderTheServersRules() throws Exception {
        // The ad id GDTLifecycleService reads from the APK's channel block (Robolectric's APK has none).
        DeviceManager.getInstance().addAdInfoValue("atid", "atid7");
        // The ad id is set before login because the register report below must carry it.
        login("13800000003");
        assertTrue(GDTAction.getActions().contains("REGISTER {\"type\":\"phone\",\"success\":true}"));
        JSONObject register = waitForReport("register", null);
        assertEquals(UserManager.getInstance().getUserId(), register.getLong("user_id"));
        assertEquals("atid7", register.getString("atid"));

        // The same user's next login is the auto login.
        pageLogin();
        open(AutoLoginActivity.class);
        // The auto LOGIN action comes later, so it is polled for.
        waitFor(() -> GDTAction.getActions().contains("LOGIN {\"type\":\"auto\",\"success\":true}"));

        // By amount: 600 is reported as a fixed 100, 300 has ratio 0 and is dropped, and 900 is
        // kept only within 7 days of registration; 1200 has no rule of its own and is reported as
        // 1200.
        server.setTrackRules("TENCENT_AD", "amount", new JSONArray("[{\"amount\":600,\"fixed\":100},"
                + "{\"amount\":300,\"ratio\":0},{\"amount\":900,\"live_days\":7}]"));
        paid("o1", 600);
        // The order step logs COMPLETE_ORDER, found here by productId, which paid sets to the
        // order id.
        assertTrue(GDTAction.getActions().stream().anyMatch(a -> a.startsWith("COMPLETE_ORDER") && a.contains("\"productId\":\"o1\"")));
        paid("o2", 300);
        paid("o3", 1200);
        paid("o4", 900);
        assertEquals(100, waitForReport("pay", "o1").getLong("amount"));
        assertEquals(1200, waitForReport("pay", "o3").getLong("amount"));
        assertEquals(900, waitForReport("pay", "o4").getLong("amount"));
        // PURCHASE carries the tracked amount, so 100 rather than 600 shows the fixed rule also
        // reached GDT.
        assertTrue(GDTAction.getActions().stream().anyMatch(a -> a.startsWith("PURCHASE") && a.contains("\"amount\":100")));
        // o2 is looked for only after the reports of the orders paid after it have arrived.
        assertNull(report("pay", "o2"));
        // Eight days after registration the live_days 7 rule drops the order.
        server.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(8)));
        // o6 at 1200 has no age limit and is awaited as the marker; o5 at 900 falls under
        // live_days 7 and must be missing.
        paid("o5", 900);
        paid("o6", 1200);
        waitForReport("pay", "o6");
        assertNull(report("pay", "o5"));
    }

    /** The pay SDK's paid path: the order is reported (reportPayEvent), then paid. */
    private static void paid(String orderId, long amount) {
        // The product id and the order id are the same string, so GDT actions can be matched by
        // productId and reports by order_id.
        HKPayInfo info = new HKPayInfo();
        info.setProductId(orderId);
        info.setProductName("Gems");
        info.setAmount(amount);
        PaymentEvent.get().setPayInfo(info).onOrderResult(orderId);
        PaymentEvent.get().onSuccess();
    }

    /**
     * Gives the first entry of the given report_type, or of that type and order id; a null orderId
     * takes any order. Gives null when nothing matches yet; optString turns a missing field into
     * an empty string, so such entries never match a type.
     */
    private static JSONObject report(String type, String orderId) {
        for (JSONObject log : server.log("callback-event-logs")) {
            if (log.optString("report_type").equals(type) && (orderId == null || log.optString("order_id").equals(orderId))) {
                return log;
            }
        }
        return null;
    }

    /**
     * Polls until an entry exists, then searches again to return it.
     */
    private static JSONObject waitForReport(String type, String orderId) {
        waitFor(() -> report(type, orderId) != null);
        return report(type, orderId);
    }
}
