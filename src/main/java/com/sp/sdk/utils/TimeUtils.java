package com.sp.sdk.utils;

import java.util.Calendar;

public class TimeUtils {

    /**
     * Whether now lies in [begin, end), both "HH:mm". A scope whose begin is after its end runs
     * past midnight.
     */
    public static boolean isCurrentInTimeScope(String begin, String end) {
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int from = minutes(begin);
        int to = minutes(end);
        if (from <= to) {
            return current >= from && current < to;
        }
        return current >= from || current < to;
    }

    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }
}
