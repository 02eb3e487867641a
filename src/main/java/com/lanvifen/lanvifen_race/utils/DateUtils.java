/*
 * Turns timestamp strings given in seconds into Chinese-formatted dates, weekdays and durations,
 * and formats milliseconds as mm:ss. The date getters parse the string, multiply it by UNIT_LENGTH
 * (1000) to get milliseconds, and format it with one of the shared static SimpleDateFormat
 * patterns in the China locale. All of them except getWeekOfDate catch parse errors and return an
 * empty or fixed string. The duration helpers split a count of seconds into days, hours and
 * minutes using 86400 and 3600.
 */
package com.lanvifen.lanvifen_race.utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 功   能：时间处理工具类 <br/>
 */
public class DateUtils {

    /**
     * 时间单位长度（秒转毫秒的倍数）
     */
    private static long UNIT_LENGTH = 1000;

    /**
     * 月 日 时 分 格式化
     */
    private static SimpleDateFormat monthdayhourminuteSdf = new SimpleDateFormat(
            "MM月dd日HH:mm", Locale.CHINA);

    /**
     * 月 日 格式化
     */
    private static SimpleDateFormat monthDaySdf = new SimpleDateFormat(
            "MM月dd日", Locale.CHINA);
    /**
     * 年 月 日 格式化
     */
    private static SimpleDateFormat yearmonthdaySdf = new SimpleDateFormat(
            "yyyy年MM月dd日", Locale.CHINA);

    private static SimpleDateFormat allsdf = new SimpleDateFormat(
            "yyyy年MM月dd日 HH:mm", Locale.CHINA); //年月日时分格式化

    /**
     * Used by getYMDHM and is the only pattern here with dashes instead of Chinese unit
     * characters.
     */
    private static SimpleDateFormat newsdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm", Locale.CHINA); //年月日时分格式化
    /**
     * 时间格式化
     */
    private static SimpleDateFormat mYearMonthDayWeekSdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",
            Locale.CHINA);


    /**
     * 格式化时间
     *
     * @param time
     * @return
     */
    public static String formatTime(long time) {
        // Input is milliseconds. The minutes are padded to two digits, and the remaining
        // milliseconds are padded to five digits so that the first two digits are the seconds.
        long milistime = time;
        long minute = milistime / 60000;
        String min = "" + minute;
        String sec = (milistime % 60000) + "";
        String time_min = "";//分
        String time_sec = sec;//秒
        if (min.length() < 2) {
            time_min = "0" + minute;
        } else {
            time_min = "" + minute;
        }
        // Example: 125300 gives minute 2, so "02". The remainder 5300 has length 4, becomes
        // "05300" and is cut to "05", giving "02:05".
        if (sec.length() == 4) {
            time_sec = "0" + (milistime % 60000);
        } else if (sec.length() == 3) {
            time_sec = "00" + (milistime % 60000);
        } else if (sec.length() == 2) {
            time_sec = "000" + (milistime % 60000);
        } else if (sec.length() == 1) {
            time_sec = "0000" + (milistime % 60000);
        }
        String times = time_min + ":" + time_sec.trim().substring(0, 2);
        return times;
    }

    /**
     * 将传进来的时间按给定格式转换
     *
     * @param date
     * @param sf
     * @return
     */
    public static String getDate(String date, SimpleDateFormat sf) {
        // The string is read as seconds; a parse or format failure returns "".
        String datetime = "";
        long time = 0;
        try {
            time = Long.parseLong(date) * UNIT_LENGTH;
            datetime = sf.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datetime;
    }

    /**
     * 将传进来的时间转换成时间
     *
     * @param date1
     * @param date2
     * @return
     */
    public static String getDurationDay(String date1, String date2) {
        // Both arguments are second timestamps, and a negative difference returns "". Example: a
        // difference of 90061 gives 1天, leaving 3661, then 01小时, leaving 61, then 01分, so the
        // result is "1天01小时01分".
        StringBuilder sb = new StringBuilder();
        // 共计天数
        int allDays = 0;
        // 共计小时
        int allHours = 0;
        // 共计分钟
        int allMinutes = 0;
        // These parses are not inside a try, so a non-numeric argument throws
        // NumberFormatException to the caller.
        long time1 = Long.parseLong(date1);
        long time2 = Long.parseLong(date2);
        long diff = time2 - time1;
        if (diff < 0) {
            return "";
        }
        allDays = (int) (diff / 86400);
        if (allDays > 0) {
            diff = Math.round(diff) - allDays * 60 * 60 * 24;
            sb.append(allDays);
            sb.append("天");
        }

        allHours = (int) (diff / 3600);
        if (allHours > 0) {
            diff = Math.round(diff) - allHours * 3600;
            if (allHours < 10) {
                sb.append("0");
                sb.append(allHours);
                sb.append("小时");
            } else {
                sb.append(allHours);
                sb.append("小时");
            }
        } else {
            // Hours are always shown, padded to two digits, even when zero; days appear only when
            // there is at least one.
            sb.append("00小时");
        }

        allMinutes = (int) (diff / 60);
        Logger.e("DateUtils", "minutes   " + diff);
        if (allMinutes > 9) {
            sb.append(allMinutes);
            sb.append("分");
        } else if (allMinutes < 0) {
            sb.append("00分"); //异常
        } else {
            sb.append("0");
            sb.append(allMinutes);
            sb.append("分");
        }
        return sb.toString();
    }

    /**
     * 将秒转换成格式化时间
     *
     * @param lTime
     * @return
     */
    public static String getFormatTime(long lTime) {
        // 共计天数
        StringBuilder sb = new StringBuilder();
        int allDays = 0;
        // 共计小时
        int allHours = 0;
        // Input is seconds, and days and hours are appended only when nonzero. Example: 3700 gives
        // no days, then 1时, leaving 100, and 100 seconds rounds up to 2分, so the result is "1时2分".
        allDays = (int) (lTime / 86400L);
        if (allDays > 0) {
            sb.append(allDays);
            sb.append("天");
            lTime -= allDays * 24 * 3600;
        }
        allHours = (int) (lTime / 3600L);
        if (allHours > 0) {
            sb.append(allHours);
            sb.append("时");
            lTime -= allHours * 3600;
        }
        // Rounding up means 1 second shows as 1分 and 0 shows as 0分.
        sb.append((int) Math.ceil(lTime / 60.0));
        sb.append("分");
        return sb.toString();
    }

    /**
     * 将秒转换成格式化时间
     *
     * @param lTime
     * @return
     */
    public static String getMinuter(long lTime) {
        // 共计分钟
        int allhours = (int) Math.ceil(lTime / 60.0);
        // The count above rounds seconds up to whole minutes; for example, 61 gives "2分".
        StringBuilder sb = new StringBuilder();
        sb.append(allhours);
        sb.append("分");
        return sb.toString();
    }

    /**
     * 将传进来的时间转换成"月日"格式
     *
     * @param date
     * @return
     */
    public static String getMonthDay(String date) {
        // Seconds string to "MM月dd日"; returns "" on failure.
        String datetime = "";
        long time = 0;
        try {
            time = Long.parseLong(date) * UNIT_LENGTH;
            datetime = monthDaySdf.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datetime;
    }

    /**
     * 将传进来的时间转换成"月日时分"格式
     *
     * @param date
     * @return
     */
    public static String getMonthDayHourMinute(String date) {
        // Seconds string to "MM月dd日HH:mm"; returns "" on failure.
        String datetime = "";
        long time = 0;
        try {
            time = Long.parseLong(date) * UNIT_LENGTH;
            datetime = monthdayhourminuteSdf.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datetime;
    }

    /**
     * 根据日期所传到的时间戳返回星期几
     *
     * @param date
     * @return
     */
    public static String getWeekOfDate(String date) {
        // Nothing here is caught, so a non-numeric string throws NumberFormatException.
        long milsimes = Long.parseLong(date);
        milsimes = milsimes * 1000;
        String[] weekDaysName = {"周日", "周一", "周二", "周三", "周四",
                "周五", "周六"};
        Calendar calendar = Calendar.getInstance();
        Timestamp stamp = new Timestamp(milsimes);
        calendar.setTime(stamp);
        // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting 1 indexes
        // weekDaysName starting at 周日.
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        intWeek = intWeek < 0 ? 0 : intWeek;
        return weekDaysName[intWeek];
    }

    /**
     * 返回给定时间戳的 年 月 日 时 分
     *
     * @param date
     * @return
     */
    public static String getYMDHM(String date) {
        String dateTime = "";
        long time = 0;
        try {
            time = Long.parseLong(date) * UNIT_LENGTH;
            dateTime = newsdf.format(time);
        } catch (Exception e) {
            // On failure this returns a fixed placeholder text instead of "".
            dateTime = "1970 1 1 00 00"; //异常数据
        }
        return dateTime;
    }

    /**
     * 将传进来的时间转换成yyyy年MM月dd日格式
     *
     * @param date
     * @return
     */
    public static String getYearMonthDay(String date) {
        String datetime = "";
        long time = 0;
        try {
            time = Long.valueOf(date) * UNIT_LENGTH;
            datetime = yearmonthdaySdf.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datetime;
    }

    /**
     * 将传进来的时间转换成 年月日时分格式
     *
     * @param date
     * @return
     */
    public static String getYearMonthDayHourMinute(String date) {
        String datetime = "";
        long time = 0;
        try {
            time = Long.valueOf(date) * UNIT_LENGTH;
            datetime = allsdf.format(time);
        } catch (Exception e) {
            // On failure this returns "" without printing the stack trace, unlike the other
            // formatters.
            datetime = "";
        }
        return datetime;
    }

    /**
     * 转换为yyyy年MM月dd日 HH:mm格式
     *
     * @param date
     * @return
     */
    public static String getYearMonthDayWeekHourMinute(String date){
        String datetime = "";
        long time;
        try {
            time = Long.parseLong(date) * UNIT_LENGTH;
            // The pattern has no weekday field, so the output matches getYearMonthDayHourMinute
            // for the same input.
            datetime = mYearMonthDayWeekSdf.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datetime;
    }
}
