/*
 * Fallback IReportService that writes only the event name to the info log; the event data itself
 * is neither logged nor sent.
 */
package com.hk.zenvenix.service.impl;

import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.event.BaseReportEvent;
import com.hk.zenvenix.service.report.IReportService;

/**
 * Only logs the event; subclasses send it.
 */
public class DefaultReportService implements IReportService {
    @Override
    public void reportEvent(BaseReportEvent event) {
        HKLogger.i("reportEvent " + event.getEventName());
    }
}
