/*
 * Stand-in for the Tencent ad-tracking SDK (com.qq.gdt.action). Nothing is sent anywhere: each
 * action it is given is kept, as its type followed by its parameters in JSON, in a list that
 * getActions() returns.
 */
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GDTAction {
    private static final List<String> ACTIONS = new CopyOnWriteArrayList<>();
    private static PrivateController sPrivateController;

    public static void setPrivateController(PrivateController controller) {
        sPrivateController = controller;
    }

    public static void init(Context context, String actionSetId, String secretKey) {
        JSONObject params = new JSONObject();
        try {
            params.put("actionSetId", actionSetId);
            params.put("canUsePhoneState", sPrivateController != null && sPrivateController.isCanUsePhoneState());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logAction("INIT", params);
    }

    public static void logAction(String type) {
        logAction(type, null);
    }

    static void logAction(String type, JSONObject params) {
        ACTIONS.add(params == null ? type : type + " " + params);
    }

    /**
     * The actions given so far, oldest first.
     */
    public static List<String> getActions() {
        return new ArrayList<>(ACTIONS);
    }
}
