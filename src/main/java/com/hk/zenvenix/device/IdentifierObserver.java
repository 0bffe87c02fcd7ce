package com.hk.zenvenix.device;

/**
 * Told when the device identifiers are known.
 */
public interface IdentifierObserver {
    void onChange(Identifier identifier);
}
