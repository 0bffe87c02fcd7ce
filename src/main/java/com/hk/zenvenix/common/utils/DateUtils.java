package com.hk.zenvenix.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text to and from epoch milliseconds, in the pattern yyyy-MM-dd HH:mm:ss and local time.
 */
public class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    public static String convertTimestampToDateTime(long millis) {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss into epoch ms. A plain number is taken as seconds when below
     * 10^12, else as ms. Empty or unparsable text gives 0.
     */
    public static long data2timestamp(String date) {
        if (date == null || date.trim().isEmpty()) {
            return 0;
        }
        String text = date.trim();
        try {
            long number = Long.parseLong(text);
            return number < 1000000000000L ? number * 1000 : number;
        } catch (NumberFormatException ignored) {
            // not a number, parse as a date
        }
        try {
            Date parsed = new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(text);
            return parsed == null ? 0 : parsed.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
