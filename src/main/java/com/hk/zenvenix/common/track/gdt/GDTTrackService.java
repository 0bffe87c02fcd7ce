/*
 * Forwards game tracking events to the GDT ActionUtils API after each base DefaultTrackService
 * method has run. Registration and payment are also sent to ReporterService. Payment and order
 * events with an empty JSON object stop after the base call. For other payloads, missing keys fall
 * back to optString's "", optInt's 0 and optBoolean's false, and the quantity is fixed at 1.
 */
package com.hk.zenvenix.common.track.gdt;

import com.hk.zenvenix.entity.GameRoleInfo;
import com.hk.zenvenix.service.ReporterService;
import com.hk.zenvenix.service.impl.DefaultTrackService;
import com.qq.gdt.action.ActionUtils;

import org.json.JSONObject;

public class GDTTrackService extends DefaultTrackService {
    @Override
    public void register(String type, boolean isSuc) {
        super.register(type, isSuc);
        ActionUtils.onRegister(type, isSuc);
        // ReporterService receives an empty JSONObject on every call, whether isSuc is true or
        // false.
        ReporterService.registerTrack(new JSONObject());
    }

    @Override
    public void login(String type, boolean isSuc) {
        super.login(type, isSuc);
        ActionUtils.onLogin(type, isSuc);
    }

    @Override
    public void pay(JSONObject data) {
        super.pay(data);
        // For example, {"amount":600,"result":true} yields empty product fields, payMethod and
        // currency, quantity 1, amount 600 and result true. The same full object is then passed to
        // ReporterService.payTrack.
        if (data.length() == 0) return;
        ActionUtils.onPurchase(data.optString("productType"), data.optString("productName"),
                data.optString("productId"), 1,
                data.optString("payMethod"), data.optString("currency"),
                data.optInt("amount"), data.optBoolean("result"));
        ReporterService.payTrack(data);
    }

    @Override
    public void order(JSONObject data) {
        super.order(data);
        // As in pay, an empty object stops after super.order. The checkout reads no payMethod or
        // amount.
        if (data.length() == 0) return;
        ActionUtils.onCheckout(data.optString("productType"),
                data.optString("productName"),
                data.optString("productId"), 1, false, "",
                data.optString("currency"), data.optBoolean("result"));
    }

    @Override
    public void createRole(GameRoleInfo gameRoleInfo) {
        super.createRole(gameRoleInfo);
        // Only the role name is forwarded, and a null gameRoleInfo throws a NullPointerException
        // here after super has run.
        ActionUtils.onCreateRole(gameRoleInfo.getRoleName());
    }

    @Override
    public void roleLevelUp(int level) {
        super.roleLevelUp(level);
        ActionUtils.onUpdateLevel(level);
    }

    @Override
    public String getPlatform() {
        return "TENCENT_AD";
    }
}
