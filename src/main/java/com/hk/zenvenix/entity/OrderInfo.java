/*
 * Holds one game order as mutable fields that the PayParams constructor reads. Only currency has a
 * starting value; every other field is null or 0 until set.
 */
package com.hk.zenvenix.entity;

/**
 * The game's order. Money is in the smallest currency unit as the game sends it; the currency is
 * "CNY" unless set.
 */
public class OrderInfo {
    private String gameOrderId;
    /**
     * Neither sign nor size is checked here; the value passes as it is into PayParams.
     */
    private long money;
    private String productId;
    private String productName;
    private String productDesc;
    private int ratio;
    private String payNotifyUrl;
    private String gameExtension;
    /**
     * Setting null replaces this default, and PayParams copies the null unchanged.
     */
    private String currency = "CNY";
    /**
     * Held and handed on by reference: PayParams keeps the same object, so later changes to the
     * role are visible through both.
     */
    private GameRoleInfo gameRoleInfo;

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * productDesc, ratio and gameExtension have setters only, and PayParams does not read them.
     */
    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setGameExtension(String gameExtension) {
        this.gameExtension = gameExtension;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
        this.gameRoleInfo = gameRoleInfo;
    }
}
