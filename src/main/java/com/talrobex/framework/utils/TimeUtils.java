package com.talrobex.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * The day as "yyyy-MM-dd".
     */
    public static String formatDate(Date date) {
        // Locale.US keeps ASCII digits under any device locale. A new format is made on each call
        // because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * Null when the text does not match the pattern.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            // parse may stop before the end of the text, so trailing characters after a match are
            // accepted.
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Calendar days from the day of the given time to today: 0 on the same day, 1 the next day.
     */
    public static int daysSince(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        int days = 0;
        // Walks the earlier date to January 1 of now's year, adding the days left in each year.
        // From Dec 31 that adds 1, so Jan 1 of the next year gives 1 + 1 - 1 = 1.
        while (then.get(Calendar.YEAR) < now.get(Calendar.YEAR)) {
            days += then.getActualMaximum(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) + 1;
            then.set(Calendar.DAY_OF_YEAR, 1);
            then.add(Calendar.YEAR, 1);
        }
        // A later day in the same year gives a negative count.
        return days + now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
    }
}
