package com.quatazo.sdk.utils;

import android.text.TextUtils;

/**
 * Checks and masking for real-name data.
 */
public class CheckUtil {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * An 18-character resident ID number: 17 digits and a check character (digit or X) that
     * matches the weighted sum of the digits modulo 11.
     */
    public static boolean isLegalId(CharSequence id) {
        if (id == null || id.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = id.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES[sum % 11];
    }

    /**
     * Keeps the first character: "张三丰" becomes "张**".
     */
    public static String idNameHidden(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name.charAt(0) + stars(name.length() - 1);
    }

    /**
     * Keeps the first 3 and last 4 characters: "110101199003071234" becomes
     * "110***********1234". Shorter values are masked completely.
     */
    public static String idNumHidden(String idNumber) {
        if (TextUtils.isEmpty(idNumber)) {
            return "";
        }
        int length = idNumber.length();
        if (length <= 7) {
            return stars(length);
        }
        return idNumber.substring(0, 3) + stars(length - 7) + idNumber.substring(length - 4);
    }

    private static String stars(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append('*');
        }
        return builder.toString();
    }
}
