/*
 * Holds date helpers: parsing "yyyy-MM-dd HH:mm:ss" strings in the default time zone, checking
 * whether a time falls in a range, and computing the next local midnight.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间相关工具类
 */
public class DateUtils2 {


    /**
     * 判断当前时间是否在某个区间内
     *
     * @param currentTime 需要判断的时间点
     * @param startTime   区间起始点
     * @param endTime     区间终点
     * @return 该时间是否在指定区间内
     */
    public static boolean isInRange(String currentTime, String startTime, String endTime) {
        Date currentDate = parseDate(currentTime);
        Date startDate = parseDate(startTime);
        Date endDate = parseDate(endTime);


        // Both ends are inclusive. parseDate returns null for text it cannot parse, and getTime()
        // on that null throws NullPointerException.
        return currentDate.getTime() >= startDate.getTime() && currentDate.getTime() <= endDate.getTime();
    }

    /**
     * 获取明日开始时刻的毫秒数
     *
     * @return 明日开始时刻的毫秒数
     */
    public static long getNextDayStartMillis() {
        long currentTime = System.currentTimeMillis();
        // Floors the current time to a UTC day boundary, shifts by the raw zone offset and adds
        // one day. For UTC+8 at 10:00 local time, which is 02:00 UTC, the floor gives 00:00 UTC,
        // that is 08:00 local. Subtracting 28,800,000 ms gives local midnight today, and adding
        // 86,400,000 ms gives tomorrow's local midnight.
        long nextDayStartMillis = currentTime / (24 * 3600 * 1000) * (24 * 3600 * 1000)
                - TimeZone.getDefault().getRawOffset() + 86400000;
        return nextDayStartMillis;
    }

    /**
     * string转date
     */
    public static Date parseDate(String dateString) {
        Date date = null;
        // A new formatter is built on each call and uses the default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
