/*
 * Stand-in for the Tencent ad-tracking SDK (com.qq.gdt.action): the typed actions. Each one is
 * kept by GDTAction (see GDTAction.getActions()).
 */
package com.qq.gdt.action;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionUtils {

    public static void onRegister(String type, boolean success) {
        log("REGISTER", "type", type, "success", success);
    }

    public static void onLogin(String type, boolean success) {
        log("LOGIN", "type", type, "success", success);
    }

    public static void onPurchase(String productType, String productName, String productId, int count,
                                  String payMethod, String currency, int amount, boolean success) {
        log("PURCHASE", "productType", productType, "productName", productName, "productId", productId,
                "count", count, "payMethod", payMethod, "currency", currency, "amount", amount, "success", success);
    }

    public static void onCheckout(String productType, String productName, String productId, int count,
                                  boolean isVirtualCurrency, String virtualCurrencyType, String currency, boolean success) {
        log("COMPLETE_ORDER", "productType", productType, "productName", productName, "productId", productId,
                "count", count, "isVirtualCurrency", isVirtualCurrency, "virtualCurrencyType", virtualCurrencyType,
                "currency", currency, "success", success);
    }

    public static void onCreateRole(String roleName) {
        log("CREATE_ROLE", "roleName", roleName);
    }

    public static void onUpdateLevel(int level) {
        log("UPDATE_LEVEL", "level", level);
    }

    /**
     * keyValues holds names and values in turn.
     */
    private static void log(String type, Object... keyValues) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The Tencent SDK sends the action to its tracking service; this stub only hands it to
        // GDTAction, which keeps it in a list.
        GDTAction.logAction(type, params);
    }
}
