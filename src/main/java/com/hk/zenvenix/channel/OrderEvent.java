package com.hk.zenvenix.channel;

import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.entity.OrderInfo;

/**
 * A create-order request: the order to send, and the server's answer (on the main thread).
 */
public abstract class OrderEvent implements NetworkCallback {

    private final OrderInfo orderInfo;

    public OrderEvent(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }
}
