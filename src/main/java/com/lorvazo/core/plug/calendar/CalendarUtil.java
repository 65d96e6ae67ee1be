package com.lorvazo.core.plug.calendar;

import java.util.Calendar;

/**
 * Month arithmetic for CalendarView. Months are zero-based, as in Calendar.MONTH.
 */
public class CalendarUtil {

    /**
     * Weekday of the month's first day, counted from Sunday = 0.
     */
    public static int getMonthStartDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    public static int getDaysInMonth(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static boolean isToday(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        return today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month
                && today.get(Calendar.DAY_OF_MONTH) == day;
    }
}
