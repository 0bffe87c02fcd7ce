package com.hk.norlelia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.hk.zenvenix.common.utils.ResourceUtil;
import com.quatazo.sdk.login.PhoneLoginActivity;
import com.quatazo.sdk.login.RealNameActivity;
import com.quatazo.sdk.usercenter.UserCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The customer-service button and the agreement links of the login screens open their pages. */
public class RouterTest extends HKTestBase {

    @Test
    public void loginScreenLinksOpenTheirPages() {
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity.class)).setup().get();
        tap(phone, "hk_iv_service");
        assertEquals("https://pv.sdk.example/cs/index.html", opened());
        TextView tips = view(phone, "hk_tv_privacy_tips");
        tapText(tips, ResourceUtil.getString("hk_user_agreement"));
        assertEquals("https://pv.sdk.example/licenses/user.html", opened());
        tapText(tips, ResourceUtil.getString("hk_privacy_policy"));
        assertEquals("https://pv.sdk.example/licenses/privacy.html", opened());

        RealNameActivity realName = Robolectric.buildActivity(RealNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealNameActivity.class)).setup().get();
        tapText(view(realName, "hk_tv_tips_realName"), ResourceUtil.getString("hk_real_name_protocol"));
        assertEquals("https://pv.sdk.example/licenses/verified.html", opened());
    }

    /** The address of the page the next user-centre screen shows. */
    private static String opened() {
        return started(UserCenterActivity.class).getStringExtra("webUrl");
    }

    /**
     * Clicks the link over the given words. (Robolectric's legacy text layout does not place
     * glyphs, so a touch cannot be mapped to a character offset; the span is clicked directly.)
     */
    private static void tapText(TextView view, String words) {
        Spanned text = (Spanned) view.getText();
        int middle = text.toString().indexOf(words) + words.length() / 2;
        ClickableSpan[] links = text.getSpans(middle, middle, ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(view);
    }
}
