package com.hk.zenvenix.service;

import com.hk.zenvenix.common.service.ServiceManager;
import com.hk.zenvenix.event.BaseReportEvent;
import com.hk.zenvenix.service.report.IReportService;

import org.json.JSONObject;

/**
 * Wraps the SDK's own reports in a BaseReportEvent ("register" or "pay") for the registered
 * IReportService; without one they are dropped.
 */
public class ReporterService {

    private ReporterService() {
    }

    public static void registerTrack(JSONObject data) {
        report("register", data);
    }

    public static void payTrack(JSONObject data) {
        report("pay", data);
    }

    private static void report(String eventName, JSONObject data) {
        IReportService service = ServiceManager.getService(IReportService.class);
        if (service != null) {
            service.reportEvent(new BaseReportEvent(eventName, data));
        }
    }
}
