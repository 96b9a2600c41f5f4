package com.obvotra.glib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * Seconds as "mm:ss", e.g. 605 gives "10:05". Minutes are not wrapped into hours.
     */
    public static String formateM(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Milliseconds since the epoch as a chat time label, "HH:mm".
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss", the format of the server's create_at.
     */
    public static String getNowYMDHMSTime() {
        return new SimpleDateFormat(YMDHMS, Locale.getDefault()).format(new Date());
    }
}
