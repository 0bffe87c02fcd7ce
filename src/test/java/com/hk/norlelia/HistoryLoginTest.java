package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.login.HistoryActivity;
import com.quatazo.sdk.login.OneKeyLoginActivity;
import com.quatazo.sdk.login.PhoneLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HistoryLoginTest extends LoginScreens {

    @Test
    public void savedAccountsAreChosenAndDeletedFromTheListPopup() throws Exception {
        firstLogin("13900000001", ADULT_ID);
        long first = loginAnswer().getLong("userId");
        send("logout_callback");
        send("logout");
        pageLogin();
        open(OneKeyLoginActivity.class);
        view(open(HistoryActivity.class), "hk_btn_other_login").performClick();
        phoneLogin(open(PhoneLoginActivity.class), "13900000002");
        realName(ADULT_ID);
        loginAnswer();
        send("logout");

        pageLogin();
        open(OneKeyLoginActivity.class);
        HistoryActivity history = open(HistoryActivity.class);
        EditText account = view(history, "hkhy_et_account");
        assertEquals("139****0002", account.getText().toString());
        // The popup lists both accounts, newest first; choosing the older one fills it in.
        view(history, "hk_iv_arrow").performClick();
        ListView list = (ListView) popup().getContentView();
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("139****0001", account.getText().toString());
        // Deleting the newer account removes it from the saved history.
        view(history, "hk_iv_arrow").performClick();
        String newer = UserManager.getInstance().findAllUser().get(0).getUserName();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("139****0002", ((TextView) view(row, "hk_tv_account_item")).getText().toString());
        view(row, "hk_iv_account_item_clear").performClick();
        assertNull(UserManager.getInstance().findUser(newer));
        assertEquals(1, list.getAdapter().getCount());

        view(history, "hk_iv_privacy_select").performClick();
        view(history, "hk_btn_login").performClick();
        JSONObject answer = loginAnswer();
        assertEquals(0, answer.getInt("code"));
        assertEquals(first, answer.getLong("userId"));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
