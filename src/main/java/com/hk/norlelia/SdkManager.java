/*
 * Single shared bridge that turns JSON requests from the game page into HKUnionSDK calls and
 * answers through CallBackFunction objects. GameActivity calls callUserAgreement first, then init
 * once the agreement callback fires. init stores the activity that the login, logout, pay, chat,
 * role and protocol calls check for, and starts SDK setup tracked in mInitState. The page's init
 * request and the SDK's init listener both call notifyInitResult, so the page gets its answer
 * whichever of the two happens last. Logout reaches the page through this object's onLogout once
 * setLogoutListener has registered it.
 */
package com.hk.norlelia;

import android.app.Activity;
import android.text.TextUtils;

import com.hk.norlelia.bean.BaseResponseData;
import com.hk.norlelia.bean.LoginData;
import com.hk.zenvenix.HKUnionSDK;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.entity.ChatData;
import com.hk.zenvenix.entity.GameRoleInfo;
import com.hk.zenvenix.entity.OrderInfo;
import com.hk.zenvenix.entity.UserInfo;
import com.hk.zenvenix.launch.AuthHandler;
import com.hk.zenvenix.listeners.InitListener;
import com.hk.zenvenix.listeners.LoginListener;
import com.hk.zenvenix.listeners.LogoutListener;
import com.hk.zenvenix.listeners.PaymentListener;
import com.hk.zenvenix.web.CallBackFunction;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class SdkManager implements LogoutListener {
    /**
     * 0 not started, 1 in progress, 2 succeeded, -1 failed, as set by init and its listener.
     */
    private final AtomicInteger mInitState = new AtomicInteger();
    /**
     * Null until init runs; while null, checkActivity makes the other calls return early.
     */
    private Activity activity;
    /**
     * Latest callback from initSDK, kept so a later init result can still answer it.
     */
    private CallBackFunction mInitCallback;
    private CallBackFunction mLogoutCallback;

    private SdkManager(){}

    /**
     * getInstance is the only way to reach the instance, and class initialization runs the private
     * constructor once.
     */
    private static class SingleHolder{
        public static final SdkManager INSTANCE = new SdkManager();
    }

    public static SdkManager getInstance(){
        return SingleHolder.INSTANCE;
    }

    /**
     * Returns true when init hasn't stored an activity yet; callers then return without answering
     * their callback.
     */
    private boolean checkActivity(){
        if (activity == null){
            HKLogger.e("you must call init first!!!!!!!!");
            return true;
        }else {
            return false;
        }
    }

    private void notifyInitResult() {
        if (mInitCallback == null) return;

        // Example: the page sends init while state is 1, so only the wait is logged; when
        // onSuccess later sets 2 and calls here, the stored callback gets success.
        int state = mInitState.get();
        if (state == 2) {
            // 初始化成功
            mInitCallback.onCallBack(new BaseResponseData().buildSuccess());
        } else if (state == -1) {
            // 初始化失败
            mInitCallback.onCallBack(new BaseResponseData().buildFail(1,"init fail"));
        } else {
            HKLogger.e("waiting init result");
        }
    }

    private AuthHandler authHandler;
    /**
     * Each call replaces the stored AuthHandler; onDestroy clears whichever one is current.
     */
    public void callUserAgreement(Activity activity , AuthHandler.AuthCallback callback){
        authHandler = new AuthHandler(activity);
        authHandler.showUserAuthDialog(callback);
    }

    public void init(Activity activity){
        // Stored before the guard, so a repeat call still updates the activity used by later
        // requests.
        this.activity = activity;
        // 如果已经初始化成功或正在初始化，则不再重复调用
        if (mInitState.get() != 0) return;

        // Only a call that finds state 0 starts SDK setup; after a failure (-1), later calls stop
        // at the guard and nothing retries.
        mInitState.set(1);
        HKUnionSDK.getInstance().init(activity, new InitListener() {
            @Override
            public void onFailed(int code, String message) {
                mInitState.set(-1);
                notifyInitResult();
            }

            @Override
            public void onSuccess() {
                mInitState.set(2);
                notifyInitResult();
            }
        });
    }

    public void initSDK(final CallBackFunction callback){
        // Each call replaces the stored callback and answers it at once if the result is already
        // known.
        mInitCallback = callback;
        notifyInitResult();
    }

    public void login(final CallBackFunction callback){
        if (checkActivity()) return;

        HKUnionSDK.getInstance().login(activity, new LoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                LoginData data = (LoginData) new LoginData().buildSuccess();
                // isNew is the inverse of the SDK's isOld flag.
                data.setNew(!userInfo.isOld());
                data.setAccessToken(userInfo.getAccessToken());
                data.setSdkUserID(userInfo.getSdkUserID());
                data.setUserId(userInfo.getUserId());
                callback.onCallBack(data);
            }

            @Override
            public void onFailed(int code, String message) {
                // Failure answers with code 2 and the SDK's message; cancel uses code 1.
                callback.onCallBack(new LoginData().buildFail(2,message));
            }

            @Override
            public void onCancel() {
                callback.onCallBack(new LoginData().buildFail(1,"login cancel"));
            }
        });
    }

    public void logout(){
        if (checkActivity()) return;

        HKUnionSDK.getInstance().logout(activity);
    }

    public void onDestroy(){
        if (authHandler != null){
            authHandler.clear();
        }
    }

    public void pay(JSONObject data , final CallBackFunction callback){
        if (checkActivity()) return;

        // Codes the page sees from pay: 1 for empty or absent data, 2 for cancel, 3 for SDK
        // failure.
        if (data == null || data.length() == 0){
            callback.onCallBack(new BaseResponseData().buildFail(1,"缺少支付参数"));
            return;
        }

        OrderInfo info = new OrderInfo();
        // The opt getters give an empty string or 0 for missing keys. Example:
        // {"cp_order_id":"A1","amount":600} yields order id A1 and money 600, with the other text
        // fields empty and ratio 0.
        info.setGameOrderId(data.optString("cp_order_id"));
        info.setMoney(data.optLong("amount"));
        info.setProductId(data.optString("product_id"));
        info.setProductName(data.optString("product_name"));
        info.setProductDesc(data.optString("product_desc"));
        info.setRatio(data.optInt("ratio"));
        info.setPayNotifyUrl(data.optString("delivery_url"));
        info.setGameExtension(data.optString("extension"));

        String currency = data.optString("currency");
        // Currency is set only when given; otherwise OrderInfo's own value is left in place.
        if (!TextUtils.isEmpty(currency)){
            info.setCurrency(currency);
        }

        // Role data is optional; when the character object is present it is filled through
        // buildRoleInfo.
        JSONObject character = data.optJSONObject("character");
        if (character != null){
            GameRoleInfo roleInfo = GameRoleInfo.Builder.build();
            buildRoleInfo(roleInfo,character);
            info.setGameRoleInfo(roleInfo);
        }

        HKUnionSDK.getInstance().pay(activity, info, new PaymentListener() {
            @Override
            public void onSuccess() {
                if (callback==null)return;
                callback.onCallBack(new BaseResponseData().buildSuccess());
            }

            @Override
            public void onFailed(int code, String message) {
                HKLogger.e("pay failed:"+message);
                if (callback==null)return;
                callback.onCallBack(new BaseResponseData().buildFail(3,message));
            }

            @Override
            public void onCancel() {
                if (callback==null)return;
                callback.onCallBack(new BaseResponseData().buildFail(2,"pay cancel"));
            }
        });
    }

    public void showProtocolView(JSONObject data){
        if (checkActivity())return;

        // Only "user" and "privacy" open a dialog; any other type, including a missing one, does
        // nothing.
        String type = data.optString("type");
        if ("user".equals(type)){
            HKUnionSDK.getInstance().showUserAgreementDialog(activity);
        }else if ("privacy".equals(type)){
            HKUnionSDK.getInstance().showPrivacyDialog(activity);
        }
    }

    public void reportChat(JSONObject data){
        if (checkActivity()) return;

        ChatData chatData = new ChatData();
        chatData.setChatChannelId(data.optString("channel_id"));
        chatData.setChatChannelName(data.optString("channel_name"));
        chatData.setMessage(data.optString("message"));
        chatData.setSendTime(data.optLong("send_at"));
        // The receiver role is attached only when the receiver object exists.
        JSONObject character = data.optJSONObject("receiver");
        if (character != null){
            GameRoleInfo roleInfo = GameRoleInfo.Builder.build();
            buildRoleInfo(roleInfo,character);
            chatData.setReceiver(roleInfo);
        }
        chatData.setSceneId(data.optString("scene_id"));
        chatData.setSceneName(data.optString("scene_name"));
        HKUnionSDK.getInstance().submitChatData(chatData);
    }

    public void reportRoleInfo(JSONObject data){
        if (checkActivity()) return;

        String event = data.optString("event");
        if (TextUtils.isEmpty(event)){
            HKLogger.e("can not find 'event' int data JSONObject");
            return;
        }

        GameRoleInfo roleInfo = null;
        // Example: event "ENTER_SERVER" picks enterGameBuild; an unknown event leaves roleInfo
        // null and ends at the check below.
        switch (event) {
            case "CREATE_ROLE":
                roleInfo = GameRoleInfo.Builder.createRoleBuild();
                break;
            case "ENTER_SERVER":
                roleInfo = GameRoleInfo.Builder.enterGameBuild();
                break;
            case "UPLOAD_ROLE":
                roleInfo = GameRoleInfo.Builder.updateRoleBuild();
                break;
            default:
                break;
        }

        if (roleInfo == null) {
            HKLogger.e("build GameRoleInfo fail");
            return;
        }

        JSONObject character = data.optJSONObject("character");
        // Nothing is submitted unless character is a non-empty object that has a character_id key.
        if (character == null || character.length()==0){
            HKLogger.e("can not find 'character' int data JSONObject");
            return;
        }
        if (!character.has("character_id")){
            HKLogger.e("can not find 'character_id' int character JSONObject");
            HKLogger.e(character.toString());
            return;
        }

        buildRoleInfo(roleInfo,character);
        // Only role reports add create and level-up times on top of what buildRoleInfo sets.
        roleInfo.setRoleCreateTime(character.optLong("create_time"));
        roleInfo.setRoleLevelUpTime(character.optLong("levelUp_time"));

        HKUnionSDK.getInstance().submitExtraData(roleInfo);
    }

    public void setLogoutListener(final CallBackFunction callback){
        // Registers with HKUnionSDK only while no callback is stored; after that, calls just swap
        // the callback that onLogout answers.
        if (mLogoutCallback == null){
            HKUnionSDK.getInstance().setLogoutListener(this);
        }
        mLogoutCallback = callback;
    }

    @Override
    public void onLogout() {
        HKLogger.i("onLogout");
        // With no stored callback the logout is only logged.
        if (mLogoutCallback != null) {
            mLogoutCallback.onCallBack(new BaseResponseData().buildSuccess());
        }
    }

    /**
     * Copies the page's snake_case character keys onto roleInfo; missing keys become empty strings
     * or 0 through the opt getters.
     */
    private void buildRoleInfo(GameRoleInfo roleInfo , JSONObject character){
        roleInfo.setRoleId(character.optString("character_id"));
        roleInfo.setRoleName(character.optString("character_name"));
        roleInfo.setRoleLevel(character.optInt("character_level"));
        roleInfo.setServerId(character.optString("server_id"));
        roleInfo.setServerName(character.optString("server_name"));

        roleInfo.setVip(character.optInt("vip_level"));
        roleInfo.setRolePower(character.optLong("power"));
        roleInfo.setRoleGender(character.optInt("gender"));

        roleInfo.setGuildId(character.optString("guild_id"));
        roleInfo.setGuildName(character.optString("guild_name"));
        roleInfo.setGuildPosition(character.optString("guild_position"));

        roleInfo.setGoldBalance(character.optLong("gold_balance"));
        roleInfo.setGemBalance(character.optLong("gem_balance"));
        roleInfo.setPointBalance(character.optInt("point_balance"));
    }
}
