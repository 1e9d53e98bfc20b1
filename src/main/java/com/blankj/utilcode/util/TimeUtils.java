/*
 * Formats times as text in the default locale, parses and compares them, and keeps a server clock
 * derived from one reported server time. setServerTime records that time together with the uptime
 * clock. getServerNowString adds the uptime elapsed since then, so later changes to the device
 * clock do not move it.
 */
package com.blankj.utilcode.util;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String[] WEEK_LABELS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 服务器时间基准：设置时的服务器时间与开机时长，之后按开机时长推算
     */
    private static long serverTimeBase = 0;
    /**
     * Uptime when the server time was set; a zero serverTimeBase means no base has been set yet.
     */
    private static long elapsedBase = 0;

    public static void setServerTime(long serverTime) {
        serverTimeBase = serverTime;
        elapsedBase = SystemClock.elapsedRealtime();
    }

    /**
     * 服务器当前时间，未设置基准时用设备时间
     */
    public static String getServerNowString() {
        if (serverTimeBase == 0) {
            return getNowString();
        }
        // Example: a server time T set at uptime 10000 ms and read at uptime 25000 ms gives T plus
        // 15000 ms.
        return millis2String(serverTimeBase + SystemClock.elapsedRealtime() - elapsedBase);
    }

    /**
     * 设备当前时间
     */
    public static String getNowString() {
        return millis2String(System.currentTimeMillis());
    }

    public static String millis2String(long millis) {
        return millis2String(millis, FULL_PATTERN);
    }

    /**
     * pattern 为 null 时用 yyyy-MM-dd HH:mm:ss
     */
    public static String millis2String(long millis, String pattern) {
        return new SimpleDateFormat(pattern == null ? FULL_PATTERN : pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String millis2DateString(long millis) {
        return millis2String(millis, DATE_PATTERN);
    }

    /**
     * time 是否等于或晚于 other（yyyy-MM-dd HH:mm:ss），无法解析时按字符串比较
     */
    public static boolean isAfterOrEqual(String time, String other) {
        SimpleDateFormat format = new SimpleDateFormat(FULL_PATTERN, Locale.getDefault());
        try {
            // A null or unparsable value throws and falls through to the fallback below.
            return format.parse(time).getTime() >= format.parse(other).getTime();
        } catch (Exception e) {
            LogUtils.debug("TimeUtils", "isAfterOrEqual parse error " + time + " " + other);
            // The fallback compares text, which orders correctly only for same-width strings such
            // as this pattern's; either value being null gives false.
            return time != null && other != null && time.compareTo(other) >= 0;
        }
    }

    /**
     * 解析 yyyy-MM-dd，失败返回 null
     */
    public static Date string2Date(String date) {
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(date);
        } catch (Exception e) {
            LogUtils.debug("TimeUtils", "string2Date parse error " + date);
            return null;
        }
    }

    /**
     * 日期标签，如 "05-20"
     */
    public static String getDateLabel(Date date) {
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
    }

    /**
     * 星期标签，如 "周一"
     */
    public static String getWeekLabel(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Monday's 2 picks index 1, and
        // the list starts with Sunday's label.
        return WEEK_LABELS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
