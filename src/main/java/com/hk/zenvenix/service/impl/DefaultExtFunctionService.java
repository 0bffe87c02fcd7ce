/*
 * Abstract base whose isSupported returns false for any name; callFunction is left for the
 * subclass to implement.
 */
package com.hk.zenvenix.service.impl;

import com.hk.zenvenix.service.ExtFunctionService;

/**
 * Supports no function.
 */
public abstract class DefaultExtFunctionService implements ExtFunctionService {
    @Override
    public boolean isSupported(String method) {
        return false;
    }
}
