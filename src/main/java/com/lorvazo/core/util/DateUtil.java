/*
 * Static helpers that convert between Date and text through a fixed set of shared SimpleDateFormat
 * patterns, compute day, week and month boundaries, shift dates by calendar fields, and measure
 * intervals. The boundary methods format a day as yyyy-MM-dd, append a fixed clock time and
 * reparse the result with parseDate, so they rely on FORMATTER_SHORT and FORMATTER matching. Parse
 * methods return null for empty or unparsable text, and format methods return "" for a null Date.
 * All calendar work uses the default time zone, except the formatGMTShort methods, which format at
 * zero offset.
 */
package com.lorvazo.core.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;

/**
 * 日期处理
 * 
 */
public class DateUtil {

    /**
     * A fixed list of twenty year strings from 2016 to 2035. It is not derived from the current
     * date, so later years appear only if they are added here.
     */
    public static final String[] YEARS = { "2016", "2017", "2018", "2019", "2020", "2021", "2022", "2023", "2024",
            "2025", "2026", "2027", "2028", "2029", "2030", "2031", "2032", "2033", "2034", "2035" };

    /**
     * Zero-padded month numbers, in the same form that the "MM" pattern produces.
     */
    public static final String[] MONTHS = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" };

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat FORMATTER_SERIAL = new SimpleDateFormat("yyyyMMddHHmmss");

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat FORMATTER_SHORT = new SimpleDateFormat("yyyy-MM-dd");

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat FORMATTER_SHORT_SLASH = new SimpleDateFormat("yyyy/MM/dd");

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat FORMATTER_SHORT_SERIAL = new SimpleDateFormat("yyyyMMdd");

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat FORMATTER_MIDDLE = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat FORMATTER_LONG = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    /**
     * A two-digit year makes this pattern produce 12 digits, two fewer than FORMATTER_SERIAL.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat FORMATTER_NUMBER = new SimpleDateFormat("yyMMddHHmmss");

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat FORMATTER_YEAR = new SimpleDateFormat("yyyy");

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat FORMATTER_MONTH = new SimpleDateFormat("MM");

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat FORMATTER_DAY = new SimpleDateFormat("dd");

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat FORMATTER_TIME = new SimpleDateFormat("HH:mm");

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat FORMATTER_DAYTIME = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * 星期(中文).
     */
    private static final String[] WEEK_DAYS = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

    /********************************** Date类型转换开始 **********************************/
    public static Date parseDate(String source) {
        // Tries the full date-time pattern first. If that fails, it falls back to parseDateShort,
        // so date-only text still parses to local midnight. When both fail the result is null, and
        // a stack trace is printed for each failed attempt.
        source = StringUtil.toString(source);
        if (!source.equals("")) {
            try {
                return FORMATTER.parse(source);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return parseDateShort(source);
        } else {
            return null;
        }
    }

    /**
     * Same fallback as parseDate, but the first attempt uses minute precision, so text with
     * seconds also parses with the seconds ignored.
     */
    public static Date parseDateMiddle(String source) {
        source = StringUtil.toString(source);
        if (!source.equals("")) {
            try {
                return FORMATTER_MIDDLE.parse(source);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return parseDateShort(source);
        } else {
            return null;
        }
    }

    /**
     * DateFormat.parse(String) reads from the start of the text and may leave trailing text
     * unused. A full date-time string therefore also parses here and gives midnight of that day.
     */
    public static Date parseDateShort(String source) {
        source = StringUtil.toString(source);
        if (!source.equals("")) {
            try {
                return FORMATTER_SHORT.parse(source);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Milliseconds in this pattern follow a colon, not a dot. Text with a dot before the
     * milliseconds fails and returns null, and there is no fallback.
     */
    public static Date parseDateLong(String source) {
        source = StringUtil.toString(source);
        if (!source.equals("")) {
            try {
                return FORMATTER_LONG.parse(source);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Each format method returns an empty string, not null, for a null Date, so results can be
     * concatenated without checks.
     */
    public static String formatDate(Date d) {
        if (d != null) {
            return FORMATTER.format(d);
        }
        return "";
    }

    public static String formatDateSerial(Date d) {
        if (d != null) {
            return FORMATTER_SERIAL.format(d);
        }
        return "";
    }

    public static String formatDateShort(Date d) {
        if (d != null) {
            return FORMATTER_SHORT.format(d);
        }
        return "";
    }

    public static String formatDateShortSlash(Date d) {
        if (d != null) {
            return FORMATTER_SHORT_SLASH.format(d);
        }
        return "";
    }

    public static String formatDateShortSerial(Date d) {
        if (d != null) {
            return FORMATTER_SHORT_SERIAL.format(d);
        }
        return "";
    }

    public static String formatDateMiddle(Date d) {
        if (d != null) {
            return FORMATTER_MIDDLE.format(d);
        }
        return "";
    }

    public static String formatDateLong(Date d) {
        if (d != null) {
            return FORMATTER_LONG.format(d);
        }
        return "";
    }

    public static String formatDateNumber(Date d) {
        if (d != null) {
            return FORMATTER_NUMBER.format(d);
        }
        return "";
    }

    public static String formatDateYear(Date d) {
        if (d != null) {
            return FORMATTER_YEAR.format(d);
        }
        return "";
    }

    public static String formatDateMonth(Date d) {
        if (d != null) {
            return FORMATTER_MONTH.format(d);
        }
        return "";
    }

    public static String formatDateDay(Date d) {
        if (d != null) {
            return FORMATTER_DAY.format(d);
        }
        return "";
    }

    public static String formatDateTime(Date d) {
        if (d != null) {
            return FORMATTER_TIME.format(d);
        }
        return "";
    }

    public static String formatDateDaytime(Date d) {
        if (d != null) {
            return FORMATTER_DAYTIME.format(d);
        }
        return "";
    }

    /**
     * The day is taken in UTC, so near local midnight it can differ from formatDateShort(new
     * Date()).
     */
    public static String formatGMTShort() {
        Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
        // 使用副本,避免修改共享格式化器的时区
        SimpleDateFormat formatter = (SimpleDateFormat) FORMATTER_SHORT.clone();
        formatter.setCalendar(cal);
        return formatter.format(new Date());
    }

    /**
     * Same UTC formatting for the given date, again on a private copy of the shared pattern.
     */
    public static String formatGMTShort(Date date) {
        Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
        // 使用副本,避免修改共享格式化器的时区
        SimpleDateFormat formatter = (SimpleDateFormat) FORMATTER_SHORT.clone();
        formatter.setCalendar(cal);
        return formatter.format(date);
    }

    /********************************** Date类型转换结束 **********************************/
    /************************** 比较时间之前和之后开始 **************************/
    /**
     * 日期比较 date > nowDate.
     *
     * @param date
     * @return
     */
    public static boolean largeThan(Date date) {
        // Compared at millisecond precision against the moment of the call. The date must not be
        // null, because compareTo is called on it.
        return date.compareTo(new Date()) > 0;
    }

    public static boolean largeThan(Date date1, Date date2) {
        return date1.compareTo(date2) > 0;
    }

    /**
     * date >= nowDate.
     *
     * @param date
     * @return
     */
    public static boolean largeEqual(Date date) {
        return date.compareTo(new Date()) >= 0;
    }

    public static boolean largeEqual(Date date1, Date date2) {
        return date1.compareTo(date2) >= 0;
    }

    /**
     * date < nowDate.
     *
     * @param date
     * @return
     */
    public static boolean lessThan(Date date) {
        return date.compareTo(new Date()) < 0;
    }

    public static boolean lessThan(Date date1, Date date2) {
        return date1.compareTo(date2) < 0;
    }

    /**
     * date <= nowDate.
     *
     * @param date
     * @return
     */
    public static boolean lessEqual(Date date) {
        return date.compareTo(new Date()) <= 0;
    }

    public static boolean lessEqual(Date date1, Date date2) {
        return date1.compareTo(date2) <= 0;
    }

    /************************** 比较时间之前和之后结束 **************************/
    public static Date getCurrentDate() {
        return new Date();
    }

    public static int getCurrentYear() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
        return cal.get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /*********** 获得时间开始 ***********/
    public static Date getBeginDateByDay() {
        // formatDateShort yields exactly 10 characters, so the substring keeps the whole day.
        // Reparsing with " 00:00:00" gives local midnight.
        return parseDate(formatDateShort(new Date()).substring(0, 10) + " 00:00:00");
    }

    public static Date getBeginDateByDay(Date date) {
        if (date != null) {
            return parseDate(formatDateShort(date).substring(0, 10) + " 00:00:00");
        }
        return null;
    }

    public static Date getBeginDateByWeek() {
        Calendar cal = Calendar.getInstance();
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Going back (dayOfWeek + 5) % 7 days
        // therefore reaches Monday, e.g. Thursday (5) goes back 3 days and Sunday (1) 6 days.
        cal.add(Calendar.DATE, -((dayOfWeek + 5) % 7));
        // Reparsing drops the current clock time, so the week starts at Monday 00:00:00.
        return parseDate(formatDateShort(cal.getTime()).substring(0, 10) + " 00:00:00");
    }

    public static Date getBeginDateByMonth() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 0);
        // Only the day field changes, so the year and month stay those of today.
        cal.set(Calendar.DATE, 1);// 设置为1号,当前日期既为本月第一天
        return parseDate(formatDateShort(cal.getTime()).substring(0, 10) + " 00:00:00");
    }

    public static Date getBeginDateByMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, 0);
        cal.set(Calendar.DATE, 1);// 设置为1号,当前日期既为本月第一天
        return parseDate(formatDateShort(cal.getTime()).substring(0, 10) + " 00:00:00");
    }

    public static Date getEndDateByDay() {
        // The end is 23:59:59 with zero milliseconds, so times later within that last second fall
        // after it, and lessEqual checks reject them.
        return parseDate(formatDateShort(new Date()).substring(0, 10) + " 23:59:59");
    }

    public static Date getEndDateByDay(Date date) {
        if (date != null) {
            return parseDate(formatDateShort(date).substring(0, 10) + " 23:59:59");
        }
        return null;
    }

    public static Date getEndDateByWeek() {
        Calendar cal = Calendar.getInstance();
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        cal.add(Calendar.DATE, -((dayOfWeek + 5) % 7));
        // Starts from the same Monday as getBeginDateByWeek and adds 6 days to reach Sunday.
        // Example: on a Thursday it goes back 3 days, then forward 6.
        cal.add(Calendar.DATE, 6);
        return parseDate(formatDateShort(cal.getTime()).substring(0, 10) + " 23:59:59");
    }

    public static Date getEndDateByMonth() {
        Calendar cal = Calendar.getInstance();
        // getActualMaximum gives 28 to 31, depending on the month and leap years.
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        return parseDate(formatDateShort(cal.getTime()).substring(0, 10) + " 23:59:59");
    }

    public static Date getEndDateByMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        return parseDate(formatDateShort(cal.getTime()).substring(0, 10) + " 23:59:59");
    }

    /*********** 获得时间结束 ***********/
    public static Date getDateByHour(Date date, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries into the larger fields, so adding 25 hours moves to the next day
        // plus one hour. Negative amounts move back.
        calendar.add(Calendar.HOUR_OF_DAY, amount);
        return calendar.getTime();
    }

    public static Date getDateByDay(Date date, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, amount);
        return calendar.getTime();
    }

    public static Date getDateByWeek(Date date, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Each unit of WEEK_OF_YEAR moves the date by 7 days and keeps the weekday.
        calendar.add(Calendar.WEEK_OF_YEAR, amount);
        return calendar.getTime();
    }

    public static Date getDateByMonth(Date date, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // When the target month is shorter, add clamps the day. Adding one month to the 31st lands
        // on that month's last day.
        calendar.add(Calendar.MONTH, amount);
        return calendar.getTime();
    }

    public static Date getDateByYear(Date date, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.YEAR, amount);
        return calendar.getTime();
    }

    /**
     * 获取时间毫秒数
     *
     * @param date 时间
     * @return 毫秒数
     * @throws ParseException
     */
    public static long getTimeInMillis(String date) throws ParseException {
        // Goes through parseDate, so both date-only and full date-time text are accepted.
        return getTimeInMillis(parseDate(date));
    }

    /**
     * 获取时间毫秒数
     *
     * @param date 时间
     * @return 毫秒数
     */
    public static long getTimeInMillis(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.getTimeInMillis();
    }

    /**
     * Unit codes for getIntervalTime. Any other value leaves the result in milliseconds.
     */
    public static final short DATE_TYPE_MILLISECOND = 0;
    public static final short DATE_TYPE_SECOND = 1;
    public static final short DATE_TYPE_MINUTE = 2;
    public static final short DATE_TYPE_HOUR = 3;
    public static final short DATE_TYPE_DAY = 4;

    public static long getTimestamp() {
        // Whole seconds since the epoch, with the fractional second truncated.
        return System.currentTimeMillis() / 1000;
    }

    public static long getIntervalTime(Date from, short type) {
        return getIntervalTime(from, new Date(), type);
    }

    public static long getIntervalTime(Date from, Date to) {
        return getIntervalTime(from, to, DATE_TYPE_MILLISECOND);
    }

    public static long getIntervalTime(Date from, Date to, short type) {
        // Positive when to is after from. Each division truncates toward zero: 90 minutes in
        // DATE_TYPE_HOUR gives 1, and -90 minutes gives -1.
        long d = to.getTime() - from.getTime();
        if (type == DATE_TYPE_SECOND) {
            d = d / 1000;
        } else if (type == DATE_TYPE_MINUTE) {
            d = d / 1000 / 60;
        } else if (type == DATE_TYPE_HOUR) {
            d = d / 1000 / 60 / 60;
        } else if (type == DATE_TYPE_DAY) {
            d = d / 1000 / 60 / 60 / 24;
        }
        return d;
    }

    /**
     * 获取两个日期之间的所有日期.
     *
     * @param from
     * @param to
     * @return
     */
    public static List<Date> getIntervalDates(Date from, Date to) {
        // Steps one day at a time from from's clock time and stops once it passes to. Example:
        // from 10:00 to 09:00 three days later yields 3 dates, not 4, because the fourth step
        // lands at 10:00, after to. If from is after to, the list is empty.
        List<Date> dates = new ArrayList<>();

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(from);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(to);

        while (startCalendar.before(endCalendar) || startCalendar.equals(endCalendar)) {
            dates.add(startCalendar.getTime());
            startCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        return dates;
    }

    /**
     * 根据一个日期，返回是星期几的字符串
     *
     * @param sdate
     * @return
     */
    public static String getWeekDay(Date sdate) {
        String week = "";

        Calendar c = Calendar.getInstance();
        c.setTime(sdate);
        // DAY_OF_WEEK 范围 1~7，1=星期日 7=星期六
        if (c.get(Calendar.DAY_OF_WEEK) - 1 < 0) {
            week = WEEK_DAYS[0];
        } else {
            // DAY_OF_WEEK minus 1 gives 0 to 6, which matches WEEK_DAYS with Sunday at index 0.
            week = WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
        }

        return week;
    }

    /**
     * 指定的月中的天数
     *
     * @param date
     * @return
     * @throws ParseException
     */
    public static long getMonthDayCount(Date date) throws ParseException {

        // 将Date转化为calendar
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // 求最大日期
        return calendar.getActualMaximum(Calendar.DATE);
    }

    /**
     * times is in seconds. Under an hour it shows mm:ss, otherwise hh:mm:ss, and zero or negative
     * gives "00:00". Example: 125 gives "02:05". 3725 gives tempTime 62, h 1, m 2 and s
     * 3725-3600-120=5, so "01:02:05". At 360000 seconds h becomes 100 and the fixed cap is kept.
     */
    public static String formatTime(long times) {
        String time = "00:00";
        if (times > 0) {
            long h, m, s;
            long tempTime = times / 60;
            if (tempTime < 60) {
                // 如果小于1个小时
                m = tempTime;
                s = times % 60;
                time = formatterTime(m) + ":" + formatterTime(s);
            } else {
                h = tempTime / 60;
                // 超过99小时显示为 99:59:59
                time = "99:59:59";
                if (h <= 99) {
                    m = tempTime % 60;
                    s = times - (h * 3600) - (m * 60);
                    time = formatterTime(h) + ":" + formatterTime(m) + ":" + formatterTime(s);
                }
            }
        }
        return time;
    }

    private static String formatterTime(long times) {
        // Pads 0 to 9 to two digits. Larger values are shown as they are, and hours up to 99 fit
        // in two digits.
        return (times >= 0 && times < 10) ? "0" + Long.toString(times) : "" + times;
    }

    /**
     * Compares local day strings: a date on today's day shows HH:mm, any other day shows MM-dd
     * HH:mm without the year. A null date formats to "", which differs from today, and
     * formatDateDaytime(null) then returns "".
     */
    public static String showDateTime(Date date) {
        String curDate = formatDateShort(new Date());
        String time = formatDateShort(date);
        // 如果当天发表的，显示几点几分
        if (!time.equals(curDate)) {
            return formatDateDaytime(date);
        } else {
            return formatDateTime(date);
        }
    }
}
