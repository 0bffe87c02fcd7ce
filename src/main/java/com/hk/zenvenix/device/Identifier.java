package com.hk.zenvenix.device;

/**
 * The device identifiers found. Without an identifier SDK only Android's own id is known; it is
 * "" when Android gives none.
 */
public class Identifier {

    private final String androidId;

    public Identifier(String androidId) {
        this.androidId = androidId == null ? "" : androidId;
    }

    public String getAndroidId() {
        return androidId;
    }
}
