package com.hk.zenvenix.service.report;

import com.hk.zenvenix.common.service.annotation.IService;
import com.hk.zenvenix.event.BaseReportEvent;

/**
 * Sink for the SDK's own report events.
 */
public interface IReportService extends IService {
    void reportEvent(BaseReportEvent event);
}
