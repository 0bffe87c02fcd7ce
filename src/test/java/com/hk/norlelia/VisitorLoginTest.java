package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.hk.zenvenix.common.permission.PermissionActivity;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.quatazo.sdk.login.HistoryActivity;
import com.quatazo.sdk.login.OneKeyLoginActivity;
import com.quatazo.sdk.login.PhoneLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

public class VisitorLoginTest extends LoginScreens {

    @Test
    public void visitorRegistersSavesItsScreenshotAndLogsInAgainWithTheSavedVisitor() throws Exception {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), image);

        pageLogin();
        open(OneKeyLoginActivity.class);
        PhoneLoginActivity phone = open(PhoneLoginActivity.class);
        view(phone, "hk_iv_privacy_select").performClick();
        view(phone, "hk_ll_flash_login").performClick();
        // The storage permission is asked for first, with the reason.
        PermissionActivity ask = open(PermissionActivity.class);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ResourceUtil.getString("hk_permission_request"));
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        ask.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        realName(ADULT_ID);
        JSONObject first = loginAnswer();
        assertEquals(0, first.getInt("code"));
        assertTrue(first.getBoolean("isNew"));
        // The random account's card went to the gallery as a PNG.
        ContentValues saved = resolver.getInsertStatements().get(0).getContentValues();
        assertTrue(saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches("hk\\d+\\.png"));
        assertEquals("Pictures", saved.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals("PNG", new String(image.toByteArray(), 1, 3));

        send("logout_callback");
        send("logout");
        pageLogin();
        open(OneKeyLoginActivity.class);
        view(open(HistoryActivity.class), "hk_btn_other_login").performClick();
        phone = open(PhoneLoginActivity.class);
        view(phone, "hk_iv_privacy_select").performClick();
        view(phone, "hk_ll_flash_login").performClick();
        JSONObject again = loginAnswer();
        assertEquals(0, again.getInt("code"));
        assertFalse(again.getBoolean("isNew"));
        assertEquals(first.getLong("userId"), again.getLong("userId"));
    }
}
