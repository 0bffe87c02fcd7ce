package com.hk.zenvenix.event;

import org.json.JSONObject;

/**
 * A report event: its name is sent as report_type, and its data may carry userId, orderId and
 * amount.
 */
public class BaseReportEvent {
    private final String eventName;
    private final JSONObject data;

    public BaseReportEvent(String eventName, JSONObject data) {
        this.eventName = eventName;
        this.data = data == null ? new JSONObject() : data;
    }

    public String getEventName() {
        return eventName;
    }

    public JSONObject getData() {
        return data;
    }
}
