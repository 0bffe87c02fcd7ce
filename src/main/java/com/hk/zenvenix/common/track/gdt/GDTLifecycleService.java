/*
 * Sets up the GDTAction tracking library from application lifecycle hooks. onApplicationAttach
 * reads the packaged channel with ChannelReaderUtil and records it as the "atid" ad info value.
 * onApplicationCreate stores the Application. Only the "privacy_agree" lifecycle tag starts the
 * work: it waits for the MsaSdk identifier observer and then calls initSDK. initSDK installs a
 * PrivateController, initializes GDTAction with configured credentials and logs START_APP.
 * onApplicationCreate must have run before the observer fires, or initSDK does nothing.
 */
package com.hk.zenvenix.common.track.gdt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hk.zenvenix.common.config.Configs;
import com.hk.zenvenix.common.device.DeviceManager;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.device.Identifier;
import com.hk.zenvenix.device.IdentifierObserver;
import com.hk.zenvenix.device.MsaSdk;
import com.hk.zenvenix.service.impl.DefaultActivityLifeService;
import com.qq.gdt.action.GDTAction;
import com.qq.gdt.action.PrivateController;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

public class GDTLifecycleService extends DefaultActivityLifeService implements Application.ActivityLifecycleCallbacks {
    private String launchActName;
    private Application application;

    @Override
    public void onApplicationAttach(Application app, Context base) {
        super.onApplicationAttach(app, base);
        String atid = ChannelReaderUtil.getChannel(app);
        HKLogger.e("atid " + atid);
        // An empty or null channel leaves the ad info unchanged.
        if (TextUtils.isEmpty(atid)) {
            return;
        }
        DeviceManager.getInstance().addAdInfoValue("atid", atid);
    }

    @Override
    public void onApplicationCreate(Application applicationContext) {
        super.onApplicationCreate(applicationContext);
        HKLogger.i("GDTLifecycleService onApplicationCreate");
        application = applicationContext;
    }

    @Override
    public void onLifecycle(Context context, String lifecycleTag) {
        super.onLifecycle(context, lifecycleTag);
        HKLogger.i("GDTLifecycleService onLifecycle " + lifecycleTag);
        if ("privacy_agree".equals(lifecycleTag)) {
            // The identifier passed to onChange is ignored, since the callback only triggers
            // initSDK. The 2000 is handed to MsaSdk as the timer argument.
            MsaSdk.getInstance().obtainMsnIdentifierWithTimer(new IdentifierObserver() {
                @Override
                public void onChange(Identifier identifier) {
                    HKLogger.e("gdt obtainMsnIdentifier:");
                    initSDK();
                }
            }, 2000);
        }
    }

    private void initSDK() {
        HKLogger.e("gdt initSDK:1.0.3");
        // Without a stored Application (onApplicationCreate not yet run), initialization is
        // skipped silently and START_APP is not logged.
        if (application == null) return;
        String actionSetId = Configs.get().getString("gdt_actionSetId");
        String secretKey = Configs.get().getString("gdt_secretKeY");
        // Missing configuration is treated as fatal. The exception is thrown from inside the
        // identifier observer's callback.
        if (TextUtils.isEmpty(actionSetId) || TextUtils.isEmpty(secretKey)) {
            throw new RuntimeException("can not find the gdt_actionSetId or gdt_secretKeY in config");
        }

        //设置Private接口
        PrivateController privateController = new PrivateController() {
            // 不采集设备信息
            @Override
            public boolean isCanUsePhoneState() {
                return false;
            }

            @Override
            public String getDevImei() {
                return null;
            }
        };
        // The controller reports phone state as unusable and returns a null IMEI. It is installed
        // before GDTAction.init is called in this method.
        GDTAction.setPrivateController(privateController);

        //初始化GDTSDK
        GDTAction.init(application, actionSetId, secretKey);

        // START_APP is logged only after init succeeds, so it is never sent when configuration is
        // missing or the Application is null.
        reportAppStart();
    }

    private void reportAppStart() {
        HKLogger.i("GDTLifecycleService reportAppStart");
        GDTAction.logAction("START_APP");
    }

    /**
     * All ActivityLifecycleCallbacks methods here have empty bodies and do nothing.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
