/*
 * Stores one user's ids, token and flags as set by whoever builds the login result.
 */
package com.hk.zenvenix.entity;

/**
 * The login result given to LoginListener.onSuccess. isOld is stored as 1 (existing user) or 0.
 */
public class UserInfo {
    /**
     * The numeric id and the sdkUserID string are set separately, and nothing keeps them in step.
     */
    private long userId;
    private String sdkUserID;
    private String accessToken;
    private int isOld;
    private int age;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Only 1 counts as true; 0, 2 and -1 all read as false.
     */
    public boolean isOld() {
        return isOld == 1;
    }

    public void setIsOld(int isOld) {
        this.isOld = isOld;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
