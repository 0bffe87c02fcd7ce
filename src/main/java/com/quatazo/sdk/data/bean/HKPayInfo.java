/*
 * Bundles one order's fields as plain values, and every setter stores its argument as given. The
 * character is held by reference, so later changes to that Character object show through
 * getCharacter.
 */
package com.quatazo.sdk.data.bean;

/**
 * The game's order for one payment, with the character it is paid for.
 */
public class HKPayInfo {
    private String cpOrderId;
    /**
     * A long with no unit conversion or check here: it reads 0 when unset, and negative values are
     * accepted.
     */
    private long amount;
    private String productId;
    private String productName;
    private String currency;
    private String deliveryUrl;
    private Character character;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDeliveryUrl() {
        return deliveryUrl;
    }

    public void setDeliveryUrl(String deliveryUrl) {
        this.deliveryUrl = deliveryUrl;
    }

    /**
     * Returns null until setCharacter has been called.
     */
    public Character getCharacter() {
        return character;
    }

    public void setCharacter(Character character) {
        this.character = character;
    }
}
