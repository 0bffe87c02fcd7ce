/*
 * Holds tracking rules from the server and picks the one that applies to a payment amount. The
 * constructor stores only the server time, the type and the rules array. fixed, ratio and
 * live_days keep their defaults until match copies them from a rule, and isRatioMatch then uses
 * ratio to decide at random whether a report is dropped.
 */
package com.quatazo.sdk.pay.track;

import android.text.TextUtils;

import com.hk.zenvenix.common.utils.HKLogger;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackConfig {
    private int fixed = 0;//是否使用固定充值金额
    private double ratio = -1;//上报的概率 0-1 之间
    private int live_days = -1;//玩家激活天数达到天数 单位 天
    private long serviceTime = 0;//服务器当前时间 单位 秒
    private String type;//类型 单个规则/多个规则
    private JSONArray rules;

    public TrackConfig(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        serviceTime = jsonObject.optLong("timestamp");
        type = jsonObject.optString("type");
        // With an empty type the rules are never read, so match finds none and every default
        // stays.
        if (TextUtils.isEmpty(type))
            return;
        rules = jsonObject.optJSONArray("rules");
    }

    public boolean isRatioMatch() {
        // A negative ratio, the default when no rule matched, or exactly 1 never drops; otherwise
        // a draw in [0,1) above the ratio drops, so a ratio of 0 drops almost every report.
        if (ratio < 0 || ratio == 1) return false;
        double random = new Random().nextDouble();
        if (random > ratio) {
            HKLogger.e(String.valueOf(random));
            return true;
        }
        return false;
    }

    public int getFixed() {
        return fixed;
    }

    public void setFixed(int fixed) {
        this.fixed = fixed;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public int getLiveDays() {
        return live_days;
    }

    public void setLiveDays(int live_days) {
        this.live_days = live_days;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(long serviceTime) {
        this.serviceTime = serviceTime;
    }
    public void match(long amount) {
        if (rules == null || rules.length() < 1) {
            HKLogger.i("match fail:no rules");
            return;
        }
        // Type "normal" applies the first rule whatever the amount; any other type takes the first
        // rule whose amount equals the payment amount, and with no match the defaults stay.
        if ("normal".equals(type)) {
            JSONObject rule = rules.optJSONObject(0);
            fixed = rule.optInt("fixed");
            ratio = rule.optDouble("ratio", -1);
            live_days = rule.optInt("live_days", -1);
            return;
        }
        for (int i = 0; i < rules.length(); i++) {
            JSONObject rule = rules.optJSONObject(i);
            long amt = rule.optLong("amount");
            if (amount == amt) {
                HKLogger.i("match success:" + amount);
                fixed = rule.optInt("fixed");
                ratio = rule.optDouble("ratio", -1);
                live_days = rule.optInt("live_days", -1);
                break;
            }
        }
    }
}
