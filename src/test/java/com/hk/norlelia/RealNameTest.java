package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hk.zenvenix.common.utils.ResourceUtil;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.login.AutoLoginActivity;
import com.quatazo.sdk.login.OneKeyLoginActivity;
import com.quatazo.sdk.login.PhoneLoginActivity;
import com.quatazo.sdk.login.RealNameActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RealNameTest extends LoginScreens {

    @Test
    public void userWithoutRealNameMustGiveAValidIdNumber() throws Exception {
        pageLogin();
        open(OneKeyLoginActivity.class);
        phoneLogin(open(PhoneLoginActivity.class), "13700000001");
        // A wrong check digit is refused on the screen; closing it cancels the login.
        RealNameActivity screen = realName("110101199003071234");
        assertEquals(ResourceUtil.getString("hk_tips_idCard_invalid"), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        view(screen, "hk_iv_close").performClick();
        assertEquals(1, loginAnswer().getInt("code"));

        // The next login still needs the real name; a valid number lets it through.
        pageLogin();
        open(AutoLoginActivity.class);
        screen = realName(ADULT_ID);
        JSONObject answer = loginAnswer();
        assertEquals(0, answer.getInt("code"));
        assertTrue(screen.isFinishing());
        assertEquals("110***********1233", UserManager.getInstance().getUser().getIdNumber());
    }
}
