/*
 * Checks the page's report calls sent through the game WebView: each call is either refused, with
 * its reason logged under the HKSDK tag, or forwarded to the server's character endpoints and to
 * GDT. Refusals come first, including a chat sent before any role exists. Three role events then
 * create, log in and update the role Hero, and chat validation follows. The order matters: the
 * accepted chat has no sender in its payload, yet its sender must be the role reported earlier.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qq.gdt.action.GDTAction;
import com.quatazo.sdk.core.manager.UserManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The page's "reportRoleInfo" and "reportChatContent" calls reach the server. */
public class RoleAndChatReportTest extends HKTestBase {
    /**
     * HERO leaves the character object open, so callers append fields such as character_level
     * inside it and close both objects with }}.
     */
    private static final String HERO = "\"character\":{\"character_id\":\"r7\",\"character_name\":\"Hero\",\"server_id\":\"s1\"";
    private static final String CHAT = "reportChatContent";

    @Test
    public void rolesAndChatAreUploadedAndBadCallsRefused() throws Exception {
        login("13800000002");
        // Each refused call differs from a valid one by a single defect: no event, the unknown
        // event LEVEL, no character, a character without character_id, and a chat before any role.
        // Only the logged reason is checked.
        refused("'event'", "reportRoleInfo", "{" + HERO + "}}");
        refused("build GameRoleInfo fail", "reportRoleInfo", "{\"event\":\"LEVEL\"," + HERO + "}}");
        refused("'character'", "reportRoleInfo", "{\"event\":\"CREATE_ROLE\"}");
        refused("'character_id'", "reportRoleInfo", "{\"event\":\"CREATE_ROLE\",\"character\":{\"character_name\":\"Hero\"}}");
        refused("no role reported", CHAT, "{\"channel_id\":\"1\",\"channel_name\":\"world\",\"message\":\"hi\"}");

        // CREATE_ROLE, ENTER_SERVER and UPLOAD_ROLE land on character/create, character/login and
        // character/update, as the counts below show; level 5 tells the update apart from the
        // level 1 of the others.
        report("reportRoleInfo", "{\"event\":\"CREATE_ROLE\"," + HERO + ",\"character_level\":1}}");
        report("reportRoleInfo", "{\"event\":\"ENTER_SERVER\"," + HERO + ",\"character_level\":1}}");
        report("reportRoleInfo", "{\"event\":\"UPLOAD_ROLE\"," + HERO + ",\"character_level\":5}}");
        // Only the update is awaited; the create and login counts are then read without waiting.
        waitFor(() -> server.log("character/update").size() == 1);
        assertEquals(1, server.log("character/create").size());
        JSONObject created = server.log("character/create").get(0);
        // The create request must carry the id of the user logged in above.
        assertEquals(UserManager.getInstance().getUserId(), created.getLong("user_id"));
        assertEquals("Hero", created.getJSONObject("character").getString("character_name"));
        assertEquals(1, server.log("character/login").size());
        assertEquals(5, server.log("character/update").get(0).getJSONObject("character").getInt("character_level"));
        // The same events reach GDT as CREATE_ROLE with the role name and UPDATE_LEVEL with level
        // 5, in the text form the GDTAction stub keeps.
        assertTrue(GDTAction.getActions().contains("CREATE_ROLE {\"roleName\":\"Hero\"}"));
        assertTrue(GDTAction.getActions().contains("UPDATE_LEVEL {\"level\":5}"));

        // An empty message, a negative or non-numeric channel_id and an empty channel_name are
        // each refused; channel_id 0 below shows that zero is accepted.
        refused("message is empty", CHAT, "{\"channel_id\":\"1\",\"channel_name\":\"world\",\"message\":\"\"}");
        refused("channel_id is invalid", CHAT, "{\"channel_id\":\"-1\",\"channel_name\":\"world\",\"message\":\"hi\"}");
        refused("channel_id is invalid", CHAT, "{\"channel_id\":\"world\",\"channel_name\":\"world\",\"message\":\"hi\"}");
        refused("channel_name is empty", CHAT, "{\"channel_id\":\"1\",\"channel_name\":\"\",\"message\":\"hi\"}");
        // send_at and receiver are sent, but no sender; the sender is expected to come from role
        // r7.
        report(CHAT, "{\"channel_id\":\"0\",\"channel_name\":\"world\",\"message\":\"hello\",\"send_at\":1700000000,"
                + "\"receiver\":{\"character_id\":\"r8\"}}");
        waitFor(() -> server.log("character/chat").size() > 0);
        // Exactly one chat means none of the refused chats reached the server.
        assertEquals(1, server.log("character/chat").size());
        JSONObject chat = server.log("character/chat").get(0);
        assertEquals("hello", chat.getString("message"));
        assertEquals("r7", chat.getJSONObject("sender").getString("character_id"));
        assertEquals("r8", chat.getJSONObject("receiver").getString("character_id"));
    }

    private void report(String name, String data) {
        send(webView(game), name, data);
    }

    /** The call is refused with a log line saying why; the counts above show nothing was sent. */
    private void refused(String why, String name, String data) {
        // Clearing first stops a reason logged by an earlier call from passing this check.
        ShadowLog.clear();
        report(name, data);
        // Any HKSDK log message containing why passes, and why is also the message shown on
        // failure.
        assertTrue(why, ShadowLog.getLogsForTag("HKSDK").stream().anyMatch(l -> l.msg.contains(why)));
    }
}
