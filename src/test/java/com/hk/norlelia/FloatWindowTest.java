package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.hk.zenvenix.common.permission.PermissionActivity;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.common.utils.ViewUtil;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.core.widget.FloatViewImpl;
import com.quatazo.sdk.core.widget.flo.FloatBall;
import com.quatazo.sdk.core.widget.flo.FloatView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The float ball a logged-in user gets, the user-centre panel it opens and the ball's place. */
public class FloatWindowTest extends HKTestBase {
    private static final String PHONE = "13800138000";

    @Test
    public void ballOpensTheUserCentreWhosePageFunctionsAnswer() throws Exception {
        login(PHONE);
        FloatBall ball = window(FloatBall.class);
        assertNotNull("ball shown after login", ball);
        idle(3000);
        assertEquals("half hidden and dimmed when idle", 100, ball.getImageAlpha());
        tapBall(ball);
        assertNull("a tap on the half-hidden ball only brings it back", window(FloatView.class));
        assertEquals(255, ball.getImageAlpha());
        tapBall(ball);
        assertNull(window(FloatBall.class));
        FloatView panel = window(FloatView.class);
        WebView uc = ((FloatViewImpl) panel.getChildAt(0)).getWebView();
        assertEquals(UserManager.getInstance().getUser().getUc(), shadowOf(uc).getLastLoadedUrl());

        assertEquals("https://pv.sdk.example/cs/index.html", callPage(uc, "getAppInfo", "{}").getString("cs"));
        assertEquals("android", callPage(uc, "getDeviceInfo", "{}").getString("os"));
        JSONObject user = callPage(uc, "getUserInfo", "{}");
        assertEquals(PHONE, user.getString("phone"));
        assertEquals("张*", user.getString("id_name"));
        assertEquals("110***********0011", user.getString("id_number"));
        send(webView(game), "reportRoleInfo", "{\"event\":\"ENTER_SERVER\",\"character\":{\"character_id\":\"r7\"}}");
        assertEquals("r7", callPage(uc, "getCharacterInfo", "{}").getString("character_id"));

        String name = user.getString("username");
        send(uc, "updateUserInfo", "{\"username\":\"" + name + "\",\"phone\":\"13900139000\"}");
        idle(0);
        assertEquals("13900139000", UserManager.getInstance().findUser(name).getPhone());
        send(uc, "openCSPage", "{}");
        idle(0);
        assertEquals("https://pv.sdk.example/cs/index.html", shadowOf(uc).getLastLoadedUrl());
        send(uc, "checkVersion", "{}");
        waitFor(() -> ResourceUtil.getString("hk_version_latest").equals(toast()));

        // The page's file input: the storage permission is asked before the chooser opens.
        boolean[] answered = new boolean[1];
        shadowOf(uc).getWebChromeClient().onShowFileChooser(uc, uris -> answered[0] = uris == null, new Chooser());
        PermissionActivity permission = open(PermissionActivity.class);
        clickDialog("hk_permission_request");
        assertNotNull(shadowOf(permission).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        permission.onRequestPermissionsResult(1, new String[0], new int[0]);
        Intent chooser = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // A picked file needs the WebView provider (FileChooserParams.parseResult); a cancel comes back as null.
        shadowOf(game).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        idle(0);
        assertTrue(answered[0]);

        // Turned to landscape with the panel open and untouched: its window gets insets again and stays open.
        RuntimeEnvironment.setQualifiers("+land");
        panel.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        assertSame(panel, window(FloatView.class));

        // A newer version on the server: its download opens and the panel closes.
        server.setNewestVersion(2);
        send(uc, "checkVersion", "{}");
        assertTrue(started(i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString().endsWith("-2.apk"));
        waitFor(() -> window(FloatView.class) == null);

        String logout = send("logout_callback");
        send(uc, "logout", "{}");
        assertEquals(0, answerTo(webView(game), logout).getInt("code"));
        assertNull(window(FloatBall.class));
        assertNull(window(FloatView.class));
    }

    @Test
    public void dragSnapsToTheNearEdgeAndANewBallStartsThere() {
        Activity act = Robolectric.buildActivity(GameActivity.class).setup().get();
        FloatBall ball = new FloatBall(act, new Rect());
        ball.show();
        idle(0);
        int y = place(ball).y;
        touch(ball, MotionEvent.ACTION_DOWN, 0, y);
        touch(ball, MotionEvent.ACTION_MOVE, 180, y + 40);
        touch(ball, MotionEvent.ACTION_UP, 180, y + 40);
        idle(0);
        ball.hide();
        FloatBall again = new FloatBall(act, new Rect());
        again.show();
        int right = act.getResources().getDisplayMetrics().widthPixels - place(again).width - ViewUtil.dp2px(act, 10);
        assertEquals("snapped to the right edge", right, place(again).x);
        assertEquals(y + 40, place(again).y);
    }

    private static WindowManager.LayoutParams place(View ball) {
        return (WindowManager.LayoutParams) ball.getLayoutParams();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View view, int action, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Down and up at one spot; the looper is not run, as it would run the ball's animations to their end. */
    private static void tapBall(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 0, 0);
        touch(view, MotionEvent.ACTION_UP, 0, 0);
    }

    /** The file input's chooser request: images. */
    private static class Chooser extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    }
}
