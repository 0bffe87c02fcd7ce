/*
 * Static forwarders that look up the ITrackService through ServiceManager on every call. A tracker
 * registered after startup is still reached, and each call does nothing while the lookup returns
 * null.
 */
package com.hk.zenvenix.service;

import com.hk.zenvenix.common.service.ServiceManager;
import com.hk.zenvenix.service.track.ITrackService;

import org.json.JSONObject;

/**
 * Hands track events to the registered ITrackService unchanged; without one they are dropped.
 */
public class TrackService {

    /**
     * Private, so the class is used only through its static methods.
     */
    private TrackService() {
    }

    /**
     * type and isSuc go to ITrackService.login exactly as given; nothing here checks or maps them.
     */
    public static void login(String type, boolean isSuc) {
        ITrackService service = ServiceManager.getService(ITrackService.class);
        if (service != null) {
            service.login(type, isSuc);
        }
    }

    public static void registerTrack(String type, boolean isSuc) {
        ITrackService service = ServiceManager.getService(ITrackService.class);
        if (service != null) {
            service.register(type, isSuc);
        }
    }

    public static void payTrack(JSONObject data) {
        ITrackService service = ServiceManager.getService(ITrackService.class);
        if (service != null) {
            service.pay(data);
        }
    }

    public static void orderTrack(JSONObject data) {
        ITrackService service = ServiceManager.getService(ITrackService.class);
        if (service != null) {
            service.order(data);
        }
    }

    /**
     * "" when no track service is registered.
     */
    public static String getPlatform() {
        ITrackService service = ServiceManager.getService(ITrackService.class);
        // The answer reflects whichever track service the lookup returns at the moment of the
        // call.
        return service == null ? "" : service.getPlatform();
    }
}
