/*
 * Routes game calls to the SDK's parts: account calls and the exit prompt go to HKUser, payment to
 * the IPayService from ServiceManager, and agreement and privacy pages to HKRouter with texts from
 * HKConfig. Application and activity events fan out, in list order, to the lifecycle services,
 * which are looked up afresh for every event. HKApi's current activity is the one piece of state
 * these methods share, and onCreate and pay set it. onAppAttachBaseContext is where the config is
 * first loaded.
 */
package com.hk.zenvenix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.hk.zenvenix.api.HKApi;
import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.service.HKChannelServiceRegister;
import com.hk.zenvenix.common.service.HKGDTServiceRegister;
import com.hk.zenvenix.common.service.ServiceManager;
import com.hk.zenvenix.common.service.annotation.IService;
import com.hk.zenvenix.common.utils.Utils;
import com.hk.zenvenix.entity.ChatData;
import com.hk.zenvenix.entity.GameRoleInfo;
import com.hk.zenvenix.entity.OrderInfo;
import com.hk.zenvenix.entity.PayParams;
import com.hk.zenvenix.listeners.InitListener;
import com.hk.zenvenix.listeners.LoginListener;
import com.hk.zenvenix.listeners.LogoutListener;
import com.hk.zenvenix.listeners.PaymentListener;
import com.hk.zenvenix.service.annotation.IActivityLifeService;
import com.hk.zenvenix.service.annotation.IPayService;
import com.hk.zenvenix.user.HKUser;
import com.quatazo.sdk.router.HKRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The game-facing entry point. Creating it puts the channel and GDT services into ServiceManager,
 * before HKUser first looks up IUserService. Application and activity events go to every
 * lifecycle service the registers name.
 */
public class HKUnionSDK {

    /**
     * Holder class: the JVM builds INSTANCE, and so runs the registrations, on the first
     * getInstance call only, and class initialization keeps that thread-safe.
     */
    private static class SingleHolder {
        public static final HKUnionSDK INSTANCE = new HKUnionSDK();
    }

    public static HKUnionSDK getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * The constructor runs once, so each register call happens once.
     */
    private HKUnionSDK() {
        ServiceManager.register(new HKChannelServiceRegister());
        ServiceManager.register(new HKGDTServiceRegister());
    }

    /**
     * Builds a new list on each call and keeps only the entries that are IActivityLifeService;
     * other services are skipped, and with none registered every broadcast below does nothing.
     */
    private List<IActivityLifeService> lifecycleServices() {
        List<IActivityLifeService> list = new ArrayList<>();
        for (IService service : ServiceManager.getLifecycleServices()) {
            if (service instanceof IActivityLifeService) {
                list.add((IActivityLifeService) service);
            }
        }
        return list;
    }

    /**
     * Application.attachBaseContext: keeps the Application, then loads hk_config.json (so Configs
     * holds it before SdkConfig adds its defaults), then tells the services.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        // Utils and HKApi get the Application first, so code run by the config load and by the
        // services can already reach it through them.
        Utils.init(application);
        HKApi.getInstance().setApplication(application);
        HKConfig.get().init(application);
        // Services hear the attach only after the config is loaded, so they can read it here.
        for (IActivityLifeService service : lifecycleServices()) {
            service.onApplicationAttach(application, base);
        }
    }

    public void onAppCreate(Application application) {
        for (IActivityLifeService service : lifecycleServices()) {
            service.onApplicationCreate(application);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration config) {
        for (IActivityLifeService service : lifecycleServices()) {
            service.onAppConfigurationChanged(application, config);
        }
    }

    public void onAppTerminate(Application application) {
        for (IActivityLifeService service : lifecycleServices()) {
            service.onAppTerminate(application);
        }
    }

    /**
     * SDK events named by a tag, for example "privacy_agree".
     */
    public void onLifecycle(Context context, String lifecycleTag) {
        // Every lifecycle service gets every tag; none is filtered here.
        for (IActivityLifeService service : lifecycleServices()) {
            service.onLifecycle(context, lifecycleTag);
        }
    }

    public void init(Activity activity, InitListener listener) {
        HKUser.getInstance().init(activity, listener);
    }

    public void login(Activity activity, LoginListener listener) {
        HKUser.getInstance().login(activity, listener);
    }

    public void logout(Activity activity) {
        HKUser.getInstance().logout(activity);
    }

    public void setLogoutListener(LogoutListener listener) {
        HKUser.getInstance().setLogoutListener(listener);
    }

    /**
     * The order goes to the pay service as PayParams (the game's order id is the order id).
     */
    public void pay(Activity activity, OrderInfo orderInfo, PaymentListener listener) {
        // Pointing HKApi at this activity first means HKApi.getContext returns it while the
        // payment runs.
        HKApi.getInstance().setContext(activity);
        ServiceManager.getService(IPayService.class).pay(activity, new PayParams(orderInfo), listener);
    }

    public void submitExtraData(GameRoleInfo info) {
        HKUser.getInstance().submitExtraData(info);
    }

    public void submitChatData(ChatData data) {
        HKUser.getInstance().submitChatData(data);
    }

    public void showUserAgreementDialog(Activity activity) {
        // Both dialog methods show whatever protocol HKConfig returns, so they depend on the
        // config having been loaded.
        HKRouter.showProtocol(activity, HKConfig.get().getUserProtocol());
    }

    public void showPrivacyDialog(Activity activity) {
        HKRouter.showProtocol(activity, HKConfig.get().getPrivacyProtocol());
    }

    /**
     * The exit prompt goes through HKUser.exitGame, not straight to HKApi.showExitDialog.
     */
    public void showExitDialog() {
        HKUser.getInstance().exitGame();
    }

    public void onCreate(Activity activity) {
        // The activity becomes HKApi's current context before any service hears onActivityCreate,
        // so services can reach it through HKApi.getContext.
        HKApi.getInstance().setContext(activity);
        for (IActivityLifeService service : lifecycleServices()) {
            service.onActivityCreate(activity);
        }
    }

    public void onStart(Activity activity) {
        for (IActivityLifeService service : lifecycleServices()) {
            service.onActivityStart(activity);
        }
    }

    public void onResume(Activity activity) {
        for (IActivityLifeService service : lifecycleServices()) {
            service.onActivityResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (IActivityLifeService service : lifecycleServices()) {
            service.onActivityPause(activity);
        }
    }

    public void onStop(Activity activity) {
        for (IActivityLifeService service : lifecycleServices()) {
            service.onActivityStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (IActivityLifeService service : lifecycleServices()) {
            service.onActivityDestroy(activity);
        }
    }

    /**
     * This event and the next two carry no activity; services that need one can use
     * HKApi.getContext.
     */
    public void onNewIntent(Intent intent) {
        for (IActivityLifeService service : lifecycleServices()) {
            service.onActivityNewIntent(intent);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (IActivityLifeService service : lifecycleServices()) {
            service.onWindowFocusChanged(hasFocus);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (IActivityLifeService service : lifecycleServices()) {
            service.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Every service receives every result, whatever the requestCode, so each must ignore codes it
     * did not start.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (IActivityLifeService service : lifecycleServices()) {
            service.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Permission results likewise reach all services unfiltered.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (IActivityLifeService service : lifecycleServices()) {
            service.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
