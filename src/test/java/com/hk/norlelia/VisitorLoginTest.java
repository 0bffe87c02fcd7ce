/*
 * Walks the visitor flow twice. The first flash login, with privacy ticked, asks for the image
 * permission through PermissionActivity and gets it. It passes real-name entry and makes a new
 * account, whose card is written to the gallery and caught by a registered output stream. After
 * logout the history screen leads to another login, and the same flash login must then return the
 * first user id as an existing account.
 */
package com.hk.norlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.hk.zenvenix.common.permission.PermissionActivity;
import com.quatazo.sdk.login.HistoryActivity;
import com.quatazo.sdk.login.PhoneLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

public class VisitorLoginTest extends HKTestBase {

    @Test
    public void visitorRegistersSavesItsCardAndLaterLogsInAsTheSavedVisitor() throws Exception {
        // Robolectric gives the first row inserted into the gallery the id 1.
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        Uri firstImage = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        // Bytes written to that uri land in the local stream, so the saved card can be checked.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(firstImage, image);
        PhoneLoginActivity phone = loginScreen(PhoneLoginActivity.class);
        tap(phone, "hk_ll_privacy");
        tap(phone, "hk_ll_flash_login");
        // The storage permission is asked for, with its reason, before the random account comes.
        PermissionActivity ask = open(PermissionActivity.class);
        // The permission's reason dialog is confirmed before the system request is made.
        clickDialog("hk_permission_request");
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked[0]);
        // Robolectric gives no permission answer by itself, so the grant is recorded on the
        // application and the result is handed to the activity directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        ask.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        realName(ADULT_ID);
        JSONObject first = loginAnswer();
        assertTrue(first.getBoolean("isNew"));
        // The account's card went to the gallery as a PNG.
        assertEquals("PNG", new String(image.toByteArray(), 1, 3));

        send("logout_callback");
        send("logout");
        tap(loginScreen(HistoryActivity.class), "hk_btn_other_login");
        phone = open(PhoneLoginActivity.class);
        tap(phone, "hk_ll_privacy");
        tap(phone, "hk_ll_flash_login");
        JSONObject again = loginAnswer();
        assertEquals(0, again.getInt("code"));
        // isNew false with the first userId shows the saved visitor was reused and no second
        // account was made.
        assertFalse(again.getBoolean("isNew"));
        assertEquals(first.getLong("userId"), again.getLong("userId"));
    }
}
