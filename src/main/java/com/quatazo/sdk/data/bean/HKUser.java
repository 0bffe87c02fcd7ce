/*
 * User record filled from a server JSON object and queried by the login screens. updateFromJson
 * overwrites most fields in place, and the is/need/can methods derive display and gating decisions
 * from the flags it stored: adb gates the real-name and anti-addiction checks, status gates login,
 * and fab with uc gates the floating button. Fields keep their defaults until updated, and time
 * records when the object was built.
 */
package com.quatazo.sdk.data.bean;

import android.text.TextUtils;

import com.hk.zenvenix.common.utils.CommUtils;

import org.json.JSONObject;

public class HKUser {

    private long user_id;
    private String token = "";
    private String access_token;
    private String eventType;
    private String playType;
    private String username;
    private String displayName = "";
    private String password = "";
    private String phone = "";
    private String email = "";
    private String open_id = "";
    private String reg_at = "";
    private String avatar;
    private String fab_icon;
    private String id_number;
    private String id_name;
    private String uc;
    private String source = "hk";
    /**
     * 0:合法用户、1:非法用户
     */
    private int status;
    /**
     * 实名认证状态
     */
    private int adb;
    /**
     * 是否显示悬浮按钮
     */
    private int fab;
    private int age = 0;
    /**
     * Creation time in milliseconds; updateFromJson never touches it, so it changes only through
     * setTime.
     */
    private long time = System.currentTimeMillis();
    private long timestamp;


    public HKUser() {
    }

    public HKUser(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Returns this for chaining, and a null object leaves every field unchanged. The org.json opt
     * getters return an empty string, 0 or 0L for absent keys, so most fields are reset when their
     * key is missing, while password, play_type and timestamp change only when present.
     */
    public HKUser updateFromJson(JSONObject data) {
        if (data == null) {
            return this;
        }

        setUserId(data.optLong("user_id"));
        setToken(data.optString("token"));
        setAccessToken(data.optString("access_token"));
        setUserName(data.optString("username"));
        setPhone(data.optString("phone"));
        id_number = data.optString("id_number");
        id_name = data.optString("id_name");
        setIdStatus(data.optInt("adb"));
        setAvatar(data.optString("avatar"));
        setStatus(data.optInt("status"));
        setFabStatus(data.optInt("fab"));
        setFabIconUrl(data.optString("fab_icon"));
        setUc(data.optString("uc"));
        // Guarded by has, so a response without password keeps the one stored locally, such as one
        // from the two-argument constructor.
        if (data.has("password")) {
            setPassword(data.optString("password"));
        }
        eventType = data.optString("event_type");
        if (data.has("play_type")) {
            playType = data.optString("play_type");
        }
        if (data.has("timestamp")) {
            timestamp = data.optLong("timestamp");
        }

        reg_at = data.optString("reg_at");
        open_id = data.optString("open_id");
        age = data.optInt("age", 0);
        email = data.optString("email");
        // The reg_type value replaces the default "hk", so a response without reg_type leaves an
        // empty source and isHKUser returns false.
        source = data.optString("reg_type");
        return this;
    }

    public String getUserName() {
        return username;
    }

    public void setUserName(String accName) {
        this.username = accName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getUserId() {
        return user_id;
    }

    public void setUserId(long userId) {
        this.user_id = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccessToken() {
        return access_token;
    }

    public void setAccessToken(String accessToken) {
        this.access_token = accessToken;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String accPhone) {
        this.phone = accPhone;
    }

    public String getRegTime() {
        return reg_at;
    }


    public int getIdStatus() {
        return adb;
    }

    public void setIdStatus(int idStatus) {
        this.adb = idStatus;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFabIconUrl() {
        return fab_icon;
    }

    public void setFabIconUrl(String fabIconUrl) {
        this.fab_icon = fabIconUrl;
    }

    public String getUc() {
        return uc;
    }

    public void setUc(String uc) {
        this.uc = uc;
    }

    // 登录状态 1:禁止登录，0合法用户
    public int getStatus() {
        return status;
    }

    // 登录状态 1:禁止登录，0:合法用户
    public void setStatus(int status) {
        this.status = status;
    }


    // 是否显示悬浮按钮 1:显示
    public int getFabStatus() {
        return fab;
    }

    public void setFabStatus(int fab) {
        this.fab = fab;
    }

    /**
     * Both conditions are needed: fab 1 with an empty uc still hides the button.
     */
    public boolean isShowFab() {
        return fab == 1 && !TextUtils.isEmpty(uc);
    }

    public boolean isForbidLogin() {
        return status == 1;
    }


    public String getIdName() {
        return id_name;
    }

    public void setIdName(String idName) {
        this.id_name = idName;
    }

    public String getIdNumber() {
        return id_number;
    }

    public void setIdNumber(String idNumber) {
        this.id_number = idNumber;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public String getPlayType() {
        return playType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * True only when adb is 1 and either ID field is empty. For example, adb 1 with id_name set
     * but id_number empty needs real-name entry, while adb 0 never does.
     */
    public boolean needRealName() {
        if (adb != 1) {
            return false;
        }
        return TextUtils.isEmpty(id_name) || TextUtils.isEmpty(id_number);
    }

    /**
     * True only with adb 1 and a play type equal to either minor value; any other play type,
     * including null, returns false.
     */
    public boolean isAntiAddictionState() {
        if (adb != 1) {
            return false;
        }
        return "minor_unplayable".equals(playType) || "minor_playable".equals(playType);
    }

    /**
     * Unlike isAntiAddictionState, this ignores adb and reads the play type alone.
     */
    public boolean canPlay() {
        return "minor_playable".equals(playType);
    }


    /**
     * Phone accounts show the number as masked by CommUtils.phoneHidden; without a phone, the
     * username is shown.
     */
    public String getAccName() {
        if (TextUtils.isEmpty(phone)) {
            return username;
        }
        return CommUtils.phoneHidden(phone);
    }

    /**
     * An empty or missing event type counts as an existing user; otherwise only LOGIN does, so any
     * other value marks a new registration.
     */
    public boolean isOld() {
        if (TextUtils.isEmpty(eventType)) {
            return true;
        }
        return "LOGIN".equals(eventType);
    }


    public boolean isHKUser() {
        return "hk".equals(source);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getOpenId() {
        return open_id;
    }


    public int getAge() {
        return age;
    }


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

}
