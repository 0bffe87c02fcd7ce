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
     * Parses yyyy-MM-dd HH:mm:ss into epoch ms. Missing or unparsable text gives 0.
     */
    public static long date2timestamp(String date) {
        if (date == null) {
            return 0;
        }
        try {
            Date parsed = new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(date);
            return parsed == null ? 0 : parsed.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
