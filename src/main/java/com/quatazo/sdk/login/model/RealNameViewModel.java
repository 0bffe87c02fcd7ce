/*
 * Submits a real-name check for the signed-in user: it reads the user id, name and token from
 * UserManager, sends them with the given ID name and number, and on success updates the in-memory
 * current user and posts success on getResult.
 */
package com.quatazo.sdk.login.model;

import com.hk.zenvenix.common.livedata.MutableResult;
import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.quatazo.sdk.base.BaseViewModel;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.net.HKNetWork;
import com.quatazo.sdk.utils.CheckUtil;

import org.json.JSONObject;

public class RealNameViewModel extends BaseViewModel {

    private MutableResult<String> result = new MutableResult<>();

    public MutableResult<String> getResult() {
        return result;
    }

    public void requestRealName(final String id_name, final String id_number) {
        // Without a login there is no token to send, so it only shows a toast and posts nothing.
        if (!UserManager.getInstance().isLogin()) {
            showToastText(ResourceUtil.getString("hk_tips_no_login"));
            return;
        }

        long user_id = UserManager.getInstance().getUserId();
        String token = UserManager.getInstance().getToken();
        String user_name = UserManager.getInstance().getUserName();
        showLoading();
        HKNetWork.getInstance().verifyRealName(
                id_name,
                id_number,
                user_id,
                user_name,
                token,
                new NetworkCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        closeLoading();
                        handleFail(code, msg);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        HKUser user = UserManager.getInstance().getUser();
                        // Only when the user still needs real-name data are masked forms of the ID
                        // name and number stored on the user; the raw values are not kept there.
                        if (user.needRealName()) {
                            user.setIdName(CheckUtil.idNameHidden(id_name));
                            user.setIdNumber(CheckUtil.idNumHidden(id_number));
                        }
                        // optString and optLong fall back to an empty string and 0 when the
                        // response lacks these fields.
                        user.setPlayType(response.optString("play_type"));
                        user.setTimestamp(response.optLong("timestamp"));
                        closeLoading();
                        result.setValue("success");
                    }
                }
        );
    }
}
