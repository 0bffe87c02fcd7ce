package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quatazo.sdk.login.OneKeyLoginActivity;
import com.quatazo.sdk.login.PhoneLoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

public class OneKeyLoginTest extends HKTestBase {

    @Test
    public void withoutCarrierServiceOneKeyFallsBackToNormalLogin() throws Exception {
        pageLogin();
        OneKeyLoginActivity oneKey = open(OneKeyLoginActivity.class);
        open(PhoneLoginActivity.class);
        assertTrue(oneKey.isFinishing());

        // An emulator has no carrier: the normal login opens at once.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:15/AE3A.240806.005/1:user/release-keys");
        pageLogin();
        assertEquals(PhoneLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
