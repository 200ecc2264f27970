/*
 * Date helpers for parsing and formatting strings, testing a timestamp against today, yesterday,
 * this year or the morning, and building display text for durations, chat times and relative
 * times. Pattern-based methods build a fresh SimpleDateFormat on each call. parseDateTime and
 * formatRelativeTime instead reuse one instance per thread from ThreadLocal fields, since
 * SimpleDateFormat is not thread-safe. The is* checks use android.text.format.Time in the local
 * zone and compare calendar fields, not elapsed time. Parse failures give null rather than
 * exceptions.
 */
package cn.valmetia.util;

import android.text.format.Time;

import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期相关Util
 */
public final class DateUtils implements Serializable {

    private static final long serialVersionUID = -3098985139095632110L;


    /**
     * The ParsePosition overload returns null instead of throwing when the text does not match;
     * trailing text after a match is ignored.
     */
    public static Date parseDate(String dateString, String pattern) {
        return new SimpleDateFormat(pattern).parse(dateString, new ParsePosition(0));
    }

    public static String getCurrentDateTime() {
        return formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(Date date) {
        return formatDate(date, "yyyy-MM-dd");
    }

    public static String formatNow(String pattern) {
        return formatDate(new Date(), pattern);
    }

    /**
     * Uses the default locale for month and day names.
     */
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Each thread gets its own formatter, created lazily on its first get().
     */
    private static final ThreadLocal<SimpleDateFormat> dateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    public static Date parseDateTime(String strDate) {
        return parseDate(strDate, dateTimeFormat.get());
    }

    /**
     * DateFormat.parse(String) throws on unparseable text; the exception is swallowed here, so
     * null still signals failure.
     */
    public static Date parseDate(String strDate, SimpleDateFormat format) {
        Date date = null;
        try {
            date = format.parse(strDate);
        }
        catch (ParseException e) {
        }
        return date;
    }

    /**
     * 判断给定时间是否为上午
     */
    public static boolean isMorning(long time) {
        Time t = new Time();
        t.set(time);
        int hour = t.hour;
        // Hours 0 to 11 count as morning, so exactly 12:00 is afternoon.
        boolean isMorning = hour >= 0 && hour < 12;
        return isMorning;
    }

    /**
     * 传入的时间是否为今天
     */
    public static boolean isToday(long time) {
        // Year, month and day are read before t is reused for the current time.
        Time t = new Time();
        t.set(time);
        int y = t.year;
        int m = t.month;
        int d = t.monthDay;
        t.set(System.currentTimeMillis());
        boolean isToday = (y == t.year) && (m == t.month) && (d == t.monthDay);
        return isToday;
    }

    /**
     * 传入的时间是否为昨天
     */
    public static boolean isYesterday(long time) {
        Time t = new Time();
        t.set(time);
        int y = t.year;
        int m = t.month;
        int d = t.monthDay;
        t.set(System.currentTimeMillis());
        // 退回一天，跨月、跨年时也能正确比较
        t.monthDay -= 1;
        t.normalize(true);
        boolean isToday = (y == t.year) && (m == t.month) && (d == t.monthDay);
        return isToday;
    }

    /**
     * 传入的时间是否为今年
     */
    public static boolean isThisYear(long time) {
        Time t = new Time();
        t.set(time);
        int y = t.year;
        t.set(System.currentTimeMillis());
        boolean isSameYear = (y == t.year);
        return isSameYear;
    }


    /**
     * Milliseconds are truncated to whole seconds. For example, 3,725,000 ms is 3725 s, which
     * gives hour 1, minute 2, second 5 and "01:02:05". Hours above 99 print in full, and no day
     * field is produced.
     */
    public static String formatDuration(int millisecond) {
        int second = millisecond / 1000; // 计算秒
        String time = "";
        int hour = second / 3600;
        int minute = (second - 3600 * hour) / 60;
        int s = second - 3600 * hour - 60 * minute;
        if (hour < 10)
            time += "0" + hour + ":";
        else if (hour >= 10)
            time += hour + ":";
        if (minute < 10)
            time += "0" + minute + ":";
        else
            time += minute + ":";
        if (s < 10)
            time += "0" + s;
        else
            time += s;
        return time;
    }

    /**
     * 根据时间字符串，格式化为可用于聊天页面的时间文字
     * @param time 格式为yyyy-MM-dd HH:mm:ss的时间，为null时取当前时间
     */
    public static String formatChatTime(String time) {
        // Today's day-of-year and year are read before c1 is moved to the given time.
        Calendar c1 = Calendar.getInstance(Locale.CHINA);
        int current_day = c1.get(Calendar.DAY_OF_YEAR);
        int current_year = c1.get(Calendar.YEAR);
        // A null argument uses now, which lands in the same-day branch.
        c1.setTime(time != null ? DateUtils.parseDate(time, "yyyy-MM-dd HH:mm:ss") : new Date());

        int day = c1.get(Calendar.DAY_OF_YEAR);
        int year = c1.get(Calendar.YEAR);
        // Only same-year dates can match the yesterday branch, so a time on the last day of the
        // previous year goes to the year branch instead. Future times reach the final return null.
        if (year == current_year) {
            if (day == current_day) {
                return padLeft(c1.get(Calendar.HOUR_OF_DAY), 2) + ":" + padLeft(c1.get(Calendar.MINUTE), 2);
            }
            else if (day == (current_day - 1)) {
                return "" + padLeft(c1.get(Calendar.HOUR_OF_DAY), 2) + ":" + padLeft(c1.get(Calendar.MINUTE), 2);
            }
            else if (day < (current_day - 1)) {
                // Month is zero-based, hence the +1; the month and day are joined with no
                // separator.
                return c1.get(Calendar.MONTH) + 1 + "" + c1.get(Calendar.DATE) + "";
            }
        }
        else if (year <= current_year) {
            return c1.get(Calendar.YEAR) + "" + (c1.get(Calendar.MONTH) + 1) + "";
        }
        return null;
    }

    /**
     * 获取相对当前时间
     */
    public static String formatRelativeTime(String strDate) {
        // Non-blank input that fails to parse is returned unchanged.
        String result = strDate;
        if (isBlank(strDate))
            result = "";
        else {
            Date date = parseDateTime(strDate);
            if (date != null) {
                // applyPattern changes this thread's shared formatter, so it keeps the last
                // pattern applied here.
                SimpleDateFormat format = dateFormat.get();
                if (isToday(date.getTime())) {
                    boolean morning = isMorning(date.getTime());
                    String foramt = morning ? "" : "";
                    format.applyPattern(foramt);
                    result = format.format(date);
                }
                else if (isYesterday(date.getTime())) {
                    boolean morning = isMorning(date.getTime());
                    String foramt = morning ? "" : "";
                    format.applyPattern(foramt);
                    result = format.format(date);
                }
                else if (isThisYear(date.getTime())) {
                    boolean morning = isMorning(date.getTime());
                    String foramt = morning ? "" : "";
                    format.applyPattern(foramt);
                    result = format.format(date);
                }
                else {
                    boolean morning = isMorning(date.getTime());
                    // hh is the 12-hour clock, so the morning/afternoon label is what tells the
                    // two halves of the day apart.
                    String foramt = morning ? "yyyy-MM-dd 上午 hh:mm" : "yyyy-MM-dd 下午 hh:mm";
                    format.applyPattern(foramt);
                    result = format.format(date);
                }
            }
        }
        return result;
    }

    public static boolean isBlank(String str) {
        int strLen;
        // Only space, tab, CR and LF count as blank; other whitespace characters do not.
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            char c = str.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * 字符左填充
     */
    public static String padLeft(int value, int length) {
        // Zeros are inserted in front until the length is reached, e.g. padLeft(7, 2) gives "07";
        // longer values are left as they are.
        StringBuffer result = new StringBuffer();
        result.append(value);
        while (result.length() < length) {
            result.insert(0, "0");
        }
        return result.toString();
    }
}
