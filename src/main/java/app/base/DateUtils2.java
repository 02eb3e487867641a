/*
 * Formats a Unix time in seconds as "yyyy-MM-dd HH:mm:ss" in the default time zone.
 */
package app.base;

import java.text.SimpleDateFormat;

public class DateUtils2 {
    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static String formatTimestamp(long timeStamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timeStamp * 1000L);
    }
}
