package com.hk.zenvenix.service.impl;

import com.hk.zenvenix.service.annotation.IPayService;

/**
 * Base pay service; the channel's subclass pays.
 */
public abstract class DefaultPayService implements IPayService {
}
