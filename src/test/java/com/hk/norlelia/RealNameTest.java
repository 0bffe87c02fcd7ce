package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hk.zenvenix.common.utils.ResourceUtil;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.login.AutoLoginActivity;
import com.quatazo.sdk.login.RealNameActivity;

import org.junit.Test;

public class RealNameTest extends HKTestBase {

    @Test
    public void userWithoutRealNameMustGiveAValidIdNumber() throws Exception {
        // A wrong check digit is refused on the screen; closing the screen cancels the login.
        RealNameActivity screen = firstLogin("13700000001", "110101199003071234");
        assertEquals(ResourceUtil.getString("hk_tips_idCard_invalid"), toast());
        assertFalse(screen.isFinishing());
        tap(screen, "hk_iv_close");
        assertEquals(1, loginAnswer().getInt("code"));

        // The next login still asks for it; a valid number lets the user in.
        pageLogin();
        open(AutoLoginActivity.class);
        screen = realName(ADULT_ID);
        assertEquals(0, loginAnswer().getInt("code"));
        assertTrue(screen.isFinishing());
        assertEquals("110***********0011", UserManager.getInstance().getUser().getIdNumber());
    }
}
