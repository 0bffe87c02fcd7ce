package com.hk.zenvenix.common.utils;

/**
 * Display helpers.
 */
public class CommUtils {

    private CommUtils() {
    }

    /**
     * Masks the middle of a phone number: 13812345678 becomes 138****5678. Numbers shorter than
     * 7 characters are returned unchanged.
     */
    public static String phoneHidden(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        int end = phone.length() - 4;
        StringBuilder builder = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < end; i++) {
            builder.append('*');
        }
        return builder.append(phone.substring(end)).toString();
    }
}
