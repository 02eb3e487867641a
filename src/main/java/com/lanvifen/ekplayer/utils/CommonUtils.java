package com.lanvifen.ekplayer.utils;

import java.util.Locale;

public class CommonUtils {

    /**
     * Player time text for a position in milliseconds: "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String getFormatTime(long timeMs) {
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
