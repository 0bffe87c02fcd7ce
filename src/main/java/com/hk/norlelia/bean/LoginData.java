package com.hk.norlelia.bean;

/**
 * The login answer to the page. On success it carries isNew, accessToken, sdkUserID and userId
 * next to code and msg.
 */
public class LoginData extends BaseResponseData {

    public void setNew(boolean isNew) {
        putValue("isNew", isNew);
    }

    public void setAccessToken(String accessToken) {
        putValue("accessToken", accessToken);
    }

    public void setSdkUserID(String sdkUserID) {
        putValue("sdkUserID", sdkUserID);
    }

    public void setUserId(long userId) {
        putValue("userId", userId);
    }
}
