/*
 * Stand-in for the maker's base library (com.zalvotor.android.util.TimeUtil), which no registry
 * serves: formats and parses the dates that orders, schedules and comments show.
 */
package com.zalvotor.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public enum FormatTimeType {
        /** yyyy-MM-dd */
        Date("yyyy-MM-dd"),
        /** yyyy-MM-dd HH:mm:ss */
        DateTime("yyyy-MM-dd HH:mm:ss"),
        /** yyyy-MM-dd HH:mm */
        SimpleDateTime("yyyy-MM-dd HH:mm");

        private final String pattern;

        private FormatTimeType(String pattern) {
            this.pattern = pattern;
        }
    }

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static SimpleDateFormat format(FormatTimeType type) {
        return new SimpleDateFormat(type.pattern, Locale.CHINA);
    }

    public static Date stringToDate(String time, FormatTimeType type) {
        try {
            return format(type).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formateDate(Date date, FormatTimeType type) {
        if (date == null) {
            return "";
        }
        return format(type).format(date);
    }

    /**
     * A time in milliseconds since the epoch, in the given format.
     */
    public static String getStandardTime(long timeMillis, FormatTimeType type) {
        return format(type).format(new Date(timeMillis));
    }

    /**
     * A time from the server ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" or
     * milliseconds since the epoch) in the given format; text that is none of these is returned
     * as it is.
     */
    public static String getStandardTime(String time, FormatTimeType type) {
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        return formateDate(date, type);
    }

    /**
     * A time from the server (see getStandardTime) in milliseconds since the epoch; 0 when it
     * cannot be read.
     */
    public static long simpleDateStringToMillis(String time) {
        Date date = parse(time);
        return date == null ? 0 : date.getTime();
    }

    /**
     * The "time ago" label of a post made at timeMillis, pastTime milliseconds ago: 刚刚, N分钟前,
     * N小时前, N天前 within a month, otherwise the post's date.
     */
    public static String timeMillisConvertToPast(long timeMillis, long pastTime) {
        if (pastTime < MINUTE) {
            return "刚刚";
        } else if (pastTime < HOUR) {
            return pastTime / MINUTE + "分钟前";
        } else if (pastTime < DAY) {
            return pastTime / HOUR + "小时前";
        } else if (pastTime < 30 * DAY) {
            return pastTime / DAY + "天前";
        }
        return getStandardTime(timeMillis, FormatTimeType.Date);
    }

    /**
     * A day "yyyy-MM-dd" as the booking tabs name it: 今天, 明天, else the day of the week.
     */
    public static String formateDayToNormal(String day) {
        Date date = stringToDate(day, FormatTimeType.Date);
        if (date == null) {
            return day;
        }
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        Calendar today = Calendar.getInstance();
        if (isSameDay(target, today)) {
            return "今天";
        }
        today.add(Calendar.DAY_OF_YEAR, 1);
        if (isSameDay(target, today)) {
            return "明天";
        }
        return WEEK_DAYS[target.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    private static Date parse(String time) {
        if (time == null || time.trim().length() == 0) {
            return null;
        }
        String text = time.trim();
        if (text.matches("\\d+")) {
            return new Date(Long.parseLong(text));
        }
        FormatTimeType[] types = {FormatTimeType.DateTime, FormatTimeType.SimpleDateTime, FormatTimeType.Date};
        for (FormatTimeType type : types) {
            Date date = stringToDate(text, type);
            if (date != null) {
                return date;
            }
        }
        return null;
    }
}
