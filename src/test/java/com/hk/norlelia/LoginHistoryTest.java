/*
 * Login history is exercised directly through the user manager, without any screens. Two users are
 * saved a second apart. The stored row is then read with raw SQL to show that the password and
 * token columns do not hold the plain values. The manager's own lookup must still return the plain
 * values, in newest-first order. Deleting both users empties the history again.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.quatazo.sdk.core.dao.HKDaoManager;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.data.bean.HKUser;

import org.junit.Test;

import java.time.Duration;

/** The login history in SQLite, with passwords and tokens stored encrypted. */
public class LoginHistoryTest extends HKTestBase {

    @Test
    public void historyStoresSecretsEncryptedReadsThemBackAndDeletes() throws Exception {
        // The game starts and the page's init call is answered before the user manager is touched.
        callPage(webView(startGame()), "init", "{}");
        UserManager users = UserManager.getInstance();
        assertFalse(users.hasHistoryAccount());
        users.saveUser(user(10001, "alice", "pw-alice", "tok-alice"));
        // Advancing the main looper's clock by one second makes bob's save later than alice's,
        // which the newest-first check below depends on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        users.saveUser(user(10002, "bob", "pw-bob", "tok-bob"));
        assertTrue(users.hasHistoryAccount());

        // The raw query bypasses the manager, so the check sees the column values exactly as
        // stored.
        try (Cursor row = HKDaoManager.getInstance().getLoginUserDao().getWritableDatabase().rawQuery(
                "select password, token from user_history where username = ?", new String[]{"alice"})) {
            assertTrue(row.moveToFirst());
            assertNotEquals("pw-alice", row.getString(0));
            assertFalse(row.getString(1).contains("tok-alice"));
        }
        // A lookup through the manager turns the stored columns back into the plain password and
        // token.
        HKUser alice = users.findUser("alice");
        assertEquals("pw-alice", alice.getPassword());
        assertEquals("tok-alice", alice.getToken());
        assertEquals(10001, alice.getUserId());
        assertEquals("newest login first", "bob", users.findAllUser().get(0).getUserName());

        assertTrue(users.deleteUser("alice"));
        assertNull(users.findUser("alice"));
        assertEquals(1, users.findAllUser().size());
        assertTrue(users.deleteUser("bob"));
        assertFalse(users.hasHistoryAccount());
    }

    /**
     * Builds a user from a name and password, then sets its id and token.
     */
    private static HKUser user(long id, String name, String password, String token) {
        HKUser user = new HKUser(name, password);
        user.setUserId(id);
        user.setToken(token);
        return user;
    }
}
