/*
 * Abstract ITrackService base with log-only bodies for the event methods. getPlatform is left
 * abstract, so a concrete tracker must at least name its platform.
 */
package com.hk.zenvenix.service.impl;

import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.entity.GameRoleInfo;
import com.hk.zenvenix.service.track.ITrackService;

import org.json.JSONObject;

/**
 * Only logs each event; subclasses send them to their tracker and name their platform.
 */
public abstract class DefaultTrackService implements ITrackService {
    @Override
    public void register(String type, boolean isSuc) {
        HKLogger.i("track register " + type + " " + isSuc);
    }

    @Override
    public void login(String type, boolean isSuc) {
        HKLogger.i("track login " + type + " " + isSuc);
    }

    @Override
    public void pay(JSONObject data) {
        // The whole JSONObject is concatenated through its toString, so every pay field ends up in
        // the log.
        HKLogger.i("track pay " + data);
    }

    @Override
    public void order(JSONObject data) {
        HKLogger.i("track order " + data);
    }

    @Override
    public void createRole(GameRoleInfo gameRoleInfo) {
        // Only the call is logged, not any field of the role.
        HKLogger.i("track createRole");
    }

    @Override
    public void roleLevelUp(int level) {
        HKLogger.i("track roleLevelUp " + level);
    }
}
