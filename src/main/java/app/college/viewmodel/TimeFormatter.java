package app.college.viewmodel;

import java.util.Locale;

/**
 * Formats an elapsed time in seconds for the timer of the college practice screens.
 */
public class TimeFormatter {

    /**
     * mm:ss, or h:mm:ss from one hour on; for example 75 gives "01:15".
     */
    public static String format(int seconds) {
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
