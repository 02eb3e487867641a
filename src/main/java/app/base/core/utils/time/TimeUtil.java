package app.base.core.utils.time;

import app.util2.ValueUtil;

/**
 * Formats the reading and answering times of the long-reading result.
 */
public class TimeUtil {

    /**
     * A count of seconds as minutes and seconds, for example "200" gives "3分20秒" and "45" gives
     * "45秒"; a value that is not a number counts as 0.
     */
    public static String formatDuration(String seconds) {
        int total = ValueUtil.toInt(seconds, 0);
        int minutes = total / 60;
        int rest = total % 60;
        return minutes > 0 ? minutes + "分" + rest + "秒" : rest + "秒";
    }
}
