/*
 * Two phone accounts log in one after the other, so the saved-account history holds both. The
 * history login screen, which the last session opens, is then driven through its account popup.
 * Choosing an entry fills the masked number into the account field. Deleting an entry removes it
 * from both the popup and the stored history. Logging in from the screen afterwards answers the
 * page as the remaining, older account.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.login.HistoryActivity;
import com.quatazo.sdk.login.PhoneLoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HistoryLoginTest extends HKTestBase {

    @Test
    public void savedAccountsAreChosenAndDeletedInTheListPopup() throws Exception {
        // The first account's id is kept so the final login can be shown to be this account.
        long older = login("13900000001").getLong("userId");
        send("logout_callback");
        send("logout");
        // The history screen opens because a saved account exists; "other login" leads to phone
        // login for the second number.
        tap(loginScreen(HistoryActivity.class), "hk_btn_other_login");
        phoneLogin(open(PhoneLoginActivity.class), "13900000002", ADULT_ID);
        loginAnswer();
        send("logout");

        // The field shows the most recent account with its middle four digits masked.
        HistoryActivity history = loginScreen(HistoryActivity.class);
        assertEquals("139****0002", text(history, "hkhy_et_account"));
        // The popup lists both, newest first; choosing the older account fills it in.
        tap(history, "hk_iv_arrow");
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the older account, because the popup lists the newest first.
        list.performItemClick(null, 1, 1);
        assertEquals("139****0001", text(history, "hkhy_et_account"));
        // Deleting the newer account removes it from the list and the saved history.
        tap(history, "hk_iv_arrow");
        // The newer account's user name is read before the row is deleted, because afterwards it
        // can no longer be found.
        String newer = UserManager.getInstance().findAllUser().get(0).getUserName();
        // The row view is built from the adapter at position 0 so that its clear button can be
        // tapped directly.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("139****0002", text(row, "hk_tv_account_item"));
        tap(row, "hk_iv_account_item_clear");
        assertNull(UserManager.getInstance().findUser(newer));
        assertEquals(1, list.getAdapter().getCount());
        loginFrom(history);
        assertEquals(older, loginAnswer().getLong("userId"));
    }
}
