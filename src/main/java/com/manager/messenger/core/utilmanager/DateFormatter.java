package com.manager.messenger.core.utilmanager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    public static String formatTime(long time) {
        Date date = new Date(time);
        // Uses the default locale and time zone; shows month, day and 24-hour time, with no year.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
        return format.format(date);
    }
}
