package com.hk.norlelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.hk.zenvenix.common.utils.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: runs the app in Robolectric against the server stand-in, from the launcher
 * activity through the agreement dialog to the game page, and prints what the screen shows and the
 * page's answer to "init". Not a test (surefire's default names leave it out).
 */
public class StartGame extends HKTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + server.url());
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("screen: agreement dialog");
            print(dialog.getWindow().getDecorView());
            System.out.println("tap: " + ResourceUtil.getString("hk_sure"));
            clickDialog("hk_sure");
            shadowOf(Looper.getMainLooper()).idle();
        }
        WebView webView = webView(activity);
        // Robolectric's WebView fetches nothing: report the page as loaded, as a device's WebView would.
        String url = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        System.out.println("screen: " + activity.getClass().getSimpleName() + ", game page "
                + url
                + (webView.getVisibility() == View.VISIBLE ? " (shown)" : " (loading)"));
        System.out.println("page call init -> " + callPage(webView, "init", "{}"));
    }

    private static void print(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
