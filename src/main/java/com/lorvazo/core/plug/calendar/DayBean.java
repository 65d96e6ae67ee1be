package com.lorvazo.core.plug.calendar;

import java.util.Locale;

/**
 * One cell of CalendarView. Day 0 is an empty cell before the month's first day; month is
 * zero-based.
 */
public class DayBean {

    private final int mYear;
    private final int mMonth;
    private final int mDay;
    private final boolean mToday;
    private boolean mAvailable;

    public DayBean(int year, int month, int day) {
        this(year, month, day, false);
    }

    public DayBean(int year, int month, int day, boolean isToday) {
        mYear = year;
        mMonth = month;
        mDay = day;
        mToday = isToday;
    }

    public int getDay() {
        return mDay;
    }

    public boolean isToday() {
        return mToday;
    }

    public boolean isAvailable() {
        return mAvailable;
    }

    public void setAvailable(boolean available) {
        mAvailable = available;
    }

    /**
     * The date as yyyy-MM-dd, which CalendarView parses back to find the shown month.
     */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d", mYear, mMonth + 1, mDay);
    }
}
