package com.quatazo.sdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES encryption of short texts (stored passwords and tokens) as Base64 text. The key text gives
 * the 8 key bytes (UTF-8, cut or zero-padded).
 */
public class DescUtil {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /**
     * "" for empty input or a failure.
     */
    public static String encrypt(String plain, String key) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
            byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * "" for empty input or text that does not decrypt with this key.
     */
    public static String decrypt(String cipherText, String key) {
        if (TextUtils.isEmpty(cipherText)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(key));
            byte[] data = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static SecretKeySpec getKey(String key) {
        byte[] keyBytes = (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
        return new SecretKeySpec(Arrays.copyOf(keyBytes, 8), "DES");
    }
}
