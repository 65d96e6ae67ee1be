package com.lorvazo.core.plug.calendar;

import java.util.ArrayList;
import java.util.List;

/**
 * A month of CalendarView: its title and its cells.
 */
public class MonthBean {

    private final String mMonth;
    private final List<DayBean> mDayList = new ArrayList<>();

    public MonthBean(String month) {
        mMonth = month;
    }

    public List<DayBean> getDayList() {
        return mDayList;
    }
}
