package com.hk.zenvenix.common.manager;

import android.content.Context;

import com.hk.zenvenix.common.utils.HKLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads files from the app's assets.
 */
public class AssetsManager {

    private AssetsManager() {
    }

    /**
     * Parses an assets file as a JSON object. A missing, unreadable or broken file gives an empty
     * object.
     */
    public static JSONObject readJsonFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            HKLogger.e("readJsonFromAssets " + fileName + " fail: " + e);
            return new JSONObject();
        }
    }
}
