package com.quatazo.sdk.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The channel SDK on its own (a plain Application, no union SDK): init reads hk_config.json. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkConfigTest {

    @Test
    public void initReadsTheConfigFileAfterTheDefaultSdkName() {
        SdkConfig.get().init(RuntimeEnvironment.getApplication());
        assertEquals("HKSDK", SdkConfig.get().getString(SdkConfig.KEY_SDK_NAME));
        assertEquals("https://pv.sdk.example/cs/index.html", SdkConfig.get().getCsUrl());
    }
}
