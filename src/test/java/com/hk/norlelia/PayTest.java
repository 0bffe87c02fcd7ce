package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.qq.gdt.action.GDTAction;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.pay.PayActivity;
import com.quatazo.sdk.pay.event.PaymentEvent;
import com.quatazo.sdk.usercenter.UserCenterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** The page's "pay" call, PayActivity and its page functions, the WeChat and Alipay links, the server check. */
public class PayTest extends HKTestBase {
    private static final String ORDER = "{\"cp_order_id\":\"cp1\",\"amount\":600,\"product_id\":\"p1\","
            + "\"product_name\":\"Gems\",\"character\":{\"character_id\":\"r1\",\"character_name\":\"Hero\"}}";

    private ActivityController<PayActivity> pay;
    private WebView page;
    private String payId;

    @Test
    public void payOpensThePayPageAndAnswersThePageAfterTheServerCheck() throws Exception {
        login("13800000001");
        assertEquals(1, callPage(webView(game), "pay", "{}").getInt("code"));
        // No character in the order and none reported: refused as a failure.
        assertEquals(3, callPage(webView(game), "pay", "{\"cp_order_id\":\"cp0\",\"amount\":1}").getInt("code"));

        String orderId = openPay();
        JSONObject info = callPage(page, "getPayInfo", "{}");
        assertEquals("cp1", info.getString("cp_order_id"));
        assertEquals(600, info.getLong("amount"));
        assertEquals("r1", info.getJSONObject("character").getString("character_id"));
        assertEquals("android", callPage(page, "getDeviceInfo", "{}").getString("os"));
        assertEquals(UserManager.getInstance().getToken(), callPage(page, "getUserInfo", "{}").getString("token"));
        reportOrder(orderId);
        assertTrue(GDTAction.getActions().stream().anyMatch(a -> a.startsWith("COMPLETE_ORDER") && a.contains("Gems")));
        // WeChat: the app is opened; back in the game the order is checked with the server (still unpaid).
        assertTrue(open("weixin://wap/pay?prepayid=1"));
        started(i -> Intent.ACTION_VIEW.equals(i.getAction()) && "weixin://wap/pay?prepayid=1".equals(i.getDataString()));
        pay.pause().resume();
        JSONObject result = answerTo(webView(game), payId);
        assertEquals(3, result.getInt("code"));
        assertEquals("pay fail", result.getString("msg"));
        assertTrue(pay.get().isFinishing());

        orderId = openPay();
        assertTrue(open("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=1"));
        assertTrue(shadowOf(page).getLastAdditionalHttpHeaders().containsKey("Referer"));
        assertFalse(open(server.url() + "/pay?order_id=" + orderId));
        reportOrder(orderId);
        // Alipay: the payment SDK takes the link; its "not paid" answer also leads to the server check.
        assertTrue(open("alipays://platformapi/startApp?appId=20000125"));
        assertEquals("pay fail", answerTo(webView(game), payId).getString("msg"));

        // An order the server does not know: its refusal goes back to the page as a failure.
        openPay();
        reportOrder("HK0");
        assertTrue(open("weixin://wap/pay?prepayid=2"));
        pay.pause().resume();
        assertEquals("订单不存在", answerTo(webView(game), payId).getString("msg"));

        openPay();
        send(page, "openCSPage", "{}");
        assertEquals("https://pv.sdk.example/cs/index.html", started(UserCenterActivity.class).getStringExtra("webUrl"));
        assertTrue(pay.get().isFinishing());
        // A paid result as PayActivity hands it on (no stand-in ever pays) is the page's success.
        openPay();
        PaymentEvent.get().onSuccess();
        assertEquals(0, answerTo(webView(game), payId).getInt("code"));
        send(page, "closePayPage", "{}");
        assertTrue(pay.get().isFinishing());
    }

    /** Makes the page's pay call and opens PayActivity, which loads the order's pay page; returns the order id. */
    private String openPay() {
        payId = send(webView(game), "pay", ORDER);
        pay = Robolectric.buildActivity(PayActivity.class, started(PayActivity.class)).setup();
        page = view(pay.get(), "hk_pay_web");
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/pay?order_id="));
        return Uri.parse(url).getQueryParameter("order_id");
    }

    /** The page tells the order id it created (before it leaves for WeChat or Alipay). */
    private void reportOrder(String orderId) {
        send(page, "reportPayEvent", "{\"orderId\":\"" + orderId + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the pay page's WebView does when the page navigates to the link: true when the app takes it. */
    private boolean open(String url) {
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
    }
}
