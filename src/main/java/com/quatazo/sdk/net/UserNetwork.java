/*
 * Builds and posts account requests: registration, token check, password, phone and one-key login,
 * random username, SMS codes, password reset and real-name verification. Each method fills a JSON
 * body, may add device fields (addDeviceParams) and ad fields (addADInfoParams), resolves its path
 * through SdkConfig, and wraps the caller's callback in NetworkCallbackWrapper. Only autoLogin
 * reports a JSONException to the callback; the others return silently.
 */
package com.quatazo.sdk.net;

import android.text.TextUtils;

import com.hk.zenvenix.common.network.BaseNetwork;
import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.network.NetworkCallbackWrapper;
import com.quatazo.sdk.core.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 用户网络管理
 */
public class UserNetwork extends BaseNetwork {

    /**
     * Relative endpoint paths, each passed to SdkConfig.getRealUrl right before its post.
     */
    private static final String url_register = "/user/register";
    private static final String url_regular = "/user/account/regular";
    private static final String url_token_verify = "/auth/token/verify";
    private static final String url_account_login = "/auth/login/account";
    private static final String url_phone_login = "/auth/login/phone";
    private static final String url_one_key = "/auth/login/rapidauth";
    private static final String url_sms_send = "/sms/send";
    private static final String url_reset_password = "/user/password-reset";
    private static final String url_verify_realName = "/user/real-name-verify";


    /**
     * 快速注册
     */
    public void accountRegister(String username, String password, NetworkCallback callback) {
        //参数配置
        JSONObject params = new JSONObject();
        try {
            params.put("username", username);
            // The password is put in the body exactly as given; no hashing happens in this class.
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Registration and the three fresh logins send both device and ad fields; autoLogin and
        // resetPassword send device fields only; the SMS, random-name and real-name calls send
        // neither.
        addDeviceParams(params);
        addADInfoParams(params);

        post(SdkConfig.get().getRealUrl(url_register), params, new NetworkCallbackWrapper(callback));
    }

    /**
     * 使用token验证用户,自动登录/取号登录
     */
    public void autoLogin(long userId, String username, String token, NetworkCallback callback) {
        //参数配置
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", userId);
            params.put("username", username);
            params.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure(-200, "参数异常");
            return;
        }
        addDeviceParams(params);
        // The token check sends the stored id, name and token triple together with device fields,
        // but no ad fields.
        post(SdkConfig.get().getRealUrl(url_token_verify), params, new NetworkCallbackWrapper(callback));

    }

    /**
     * 账号登录
     */
    public void accountLogin(String username, String password, NetworkCallback callback) {
        //参数配置
        JSONObject params = new JSONObject();
        try {
            params.put("username", username);
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        addDeviceParams(params);
        addADInfoParams(params);
        post(SdkConfig.get().getRealUrl(url_account_login), params, new NetworkCallbackWrapper(callback));
    }

    /**
     * 手机号登录
     */
    public void phoneLogin(String phone, String code, NetworkCallback callback) {
        //参数配置
        JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
            params.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        addDeviceParams(params);
        addADInfoParams(params);
        post(SdkConfig.get().getRealUrl(url_phone_login), params, new NetworkCallbackWrapper(callback));
    }

    /**
     * 一键登录
     */
    public void oneKeyLogin(String rapiauth_token, String carrier, NetworkCallback callback) {
        //参数配置
        JSONObject params = new JSONObject();
        try {
            // The body key is spelled rapiauth_token, as the parameter is, while the endpoint path
            // reads rapidauth.
            params.put("rapiauth_token", rapiauth_token);
            params.put("carrier", carrier);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        addDeviceParams(params);
        addADInfoParams(params);
        post(SdkConfig.get().getRealUrl(url_one_key), params, new NetworkCallbackWrapper(callback));

    }

    /**
     * 获取一个随机合法用户名
     */
    public void getRandAccount(NetworkCallback callback) {
        // Posts a null body, so no device or ad fields are added.
        post(SdkConfig.get().getRealUrl(url_regular), null, new NetworkCallbackWrapper(callback));
    }


    /**
     * 发送短信验证码之 登录
     */
    public void sendSmsCodeWithLogin(String phone, NetworkCallback callback) {
        // Login and password-reset codes pass 0 and "", the values sendSmsCode treats as absent,
        // so no user_id or token is sent.
        sendSmsCode(phone, 0, "", "LOGIN", callback);
    }


    /**
     * 发送短信验证码之 重置密码
     */
    public void sendSmsCodeWithForgetPwd(String phone, NetworkCallback callback) {
        sendSmsCode(phone, 0, "", "PASSWORD_RESET", callback);
    }


    /**
     * A userId of 0 and an empty or null token leave those keys out, so only phone and type are
     * always sent. For example, (phone, 0, "", "LOGIN") sends just phone and type LOGIN.
     */
    public void sendSmsCode(String phone, int userId, String token, String type, NetworkCallback callback) {

        //参数配置
        JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
            params.put("type", type);
            if (userId != 0) {
                params.put("user_id", userId);
            }
            if (!TextUtils.isEmpty(token)) {
                params.put("token", token);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        post(SdkConfig.get().getRealUrl(url_sms_send), params, new NetworkCallbackWrapper(callback));
    }


    /**
     * 重置密码
     */
    public void resetPassword(String phone, String code, String password, NetworkCallback callback) {
        //参数配置
        JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
            params.put("code", code);
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        addDeviceParams(params);
        // This post sends the phone, SMS code and new password with device fields; the code is
        // presumably the one requested through sendSmsCodeWithForgetPwd.
        post(SdkConfig.get().getRealUrl(url_reset_password), params, new NetworkCallbackWrapper(callback));
    }

    /**
     * 实名认证
     *
     * @param id_name   真实姓名
     * @param id_number 身份证号
     */
    public void verifyRealName(String id_name, String id_number, long userId, String username, String token, NetworkCallback callback) {
        //参数配置
        JSONObject params = new JSONObject();
        try {
            // The name and ID number go in with the user's id, name and token, and no device
            // fields are added.
            params.put("id_name", id_name);
            params.put("id_number", id_number);
            params.put("username", username);
            params.put("user_id", userId);
            params.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        post(SdkConfig.get().getRealUrl(url_verify_realName), params, new NetworkCallbackWrapper(callback));
    }

}
