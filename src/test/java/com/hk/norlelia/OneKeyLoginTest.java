/*
 * One-key login is checked in three situations. With no number on the SIM, phone login opens and
 * the one-key screen finishes. On an emulator fingerprint, phone login starts at once. With a
 * number on the SIM, the auth dialog shows the number masked. Its button refuses until the privacy
 * box is ticked, then logs the number in after real-name entry. In between, two operator SDK inits
 * both report failure to the same listener.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.quatazo.sdk.core.manager.LoginManager;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.login.OneKeyLoginActivity;
import com.quatazo.sdk.login.PhoneLoginActivity;

import com.rich.oauth.callback.InitCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

public class OneKeyLoginTest extends HKTestBase {
    /**
     * This number is put on the SIM, and the auth dialog shows it as "137****7000".
     */
    private static final String PHONE = "13700137000";

    @Test
    public void oneKeyLogsInTheSimNumberAndFallsBackWithoutOne() throws Exception {
        // No number on the SIM: the normal login opens.
        pageLogin();
        // The one-key screen opens first, and the phone screen that follows finishes it.
        OneKeyLoginActivity oneKey = open(OneKeyLoginActivity.class);
        open(PhoneLoginActivity.class);
        assertTrue(oneKey.isFinishing());

        // Without an activity the pre-token fails at once, and a later try with one still runs.
        List<String> failures = new ArrayList<>();
        InitCallback listener = new InitCallback() {
            @Override public void onInitFailure(String msg) { failures.add(msg); }
            @Override public void onInitSuccess() { }
        };
        // Called with the application rather than an activity, the init reports failure.
        LoginManager.inst().initOperatorSDK(RuntimeEnvironment.getApplication(), listener);
        LoginManager.inst().initOperatorSDK(oneKey, listener);
        // Two failures show that the first failure did not stop the second call from reaching the
        // listener.
        assertEquals(2, failures.size());

        // An emulator has no carrier: the normal login opens at once.
        String fingerprint = Build.FINGERPRINT;
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:15/AE3A.240806.005/1:user/release-keys");
        pageLogin();
        assertEquals(PhoneLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        ShadowBuild.setFingerprint(fingerprint);

        // The SIM's number: the auth window shows it masked; its button needs the privacy box ticked.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number(PHONE);
        pageLogin();
        open(OneKeyLoginActivity.class);
        // The masked number's parent holds the auth controls; by position, child 2 is the login
        // button and child 3 the privacy checkbox.
        ViewGroup auth = (ViewGroup) find(dialog("hk_one_key_login").getWindow().getDecorView(), "137****7000").getParent();
        auth.getChildAt(2).performClick();
        assertEquals("请勾选同意服务条款", toast());
        ((CheckBox) auth.getChildAt(3)).setChecked(true);
        auth.getChildAt(2).performClick();
        // The SIM number logs in as a new user, so real-name entry with an adult id is required
        // before the page is answered.
        realName(ADULT_ID);
        assertEquals(0, loginAnswer().getInt("code"));
        assertEquals(PHONE, UserManager.getInstance().getUser().getPhone());
    }
}
