package com.hk.zenvenix.entity;

/**
 * The pay request handed to IPayService, taken from the game's order: the order id is the
 * game's (CP) order id. The role info may be null.
 */
public class PayParams {
    private final String orderID;
    private final long money;
    private final String productId;
    private final String productName;
    private final String currency;
    private final String payNotifyUrl;
    private final GameRoleInfo gameRoleInfo;

    public PayParams(OrderInfo orderInfo) {
        orderID = orderInfo.getGameOrderId();
        money = orderInfo.getMoney();
        productId = orderInfo.getProductId();
        productName = orderInfo.getProductName();
        currency = orderInfo.getCurrency();
        payNotifyUrl = orderInfo.getPayNotifyUrl();
        gameRoleInfo = orderInfo.getGameRoleInfo();
    }

    public String getOrderID() {
        return orderID;
    }

    public long getMoney() {
        return money;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }
}
