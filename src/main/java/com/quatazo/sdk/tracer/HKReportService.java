/*
 * Reports each event the default way, then queues a TracerReportWorker for it on the job service,
 * passing 200.
 */
package com.quatazo.sdk.tracer;

import com.hk.zenvenix.common.job.JobService;
import com.hk.zenvenix.event.BaseReportEvent;
import com.hk.zenvenix.service.impl.DefaultReportService;

public class HKReportService extends DefaultReportService {
      @Override
    public void reportEvent(BaseReportEvent event) {
        super.reportEvent(event);
        JobService.getInstance().enqueueWork(new TracerReportWorker(event), 200);
    }

}
