package com.hk.zenvenix.service.track;

import com.hk.zenvenix.common.service.annotation.IService;
import com.hk.zenvenix.entity.GameRoleInfo;

import org.json.JSONObject;

/**
 * An ad or attribution tracker. getPlatform names it (sent as media_id for the track rules).
 */
public interface ITrackService extends IService {
    void register(String type, boolean isSuc);

    void login(String type, boolean isSuc);

    void pay(JSONObject data);

    void order(JSONObject data);

    void createRole(GameRoleInfo gameRoleInfo);

    void roleLevelUp(int level);

    String getPlatform();
}
