/*
 * Wraps a Calendar set to midnight so that days can be ordered, compared, hashed and counted
 * apart. Ordering, equality and hashCode all go through one packed year-month-day key, while
 * getDiffInDays rebuilds each day at UTC midnight so daylight-saving shifts cannot skew the count.
 */
package com.brironex.data;

import java.io.Serializable;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * A day (year, month, day of month) of a Calendar, with the time of day dropped.
 */
public class DateNoTime implements Comparable<DateNoTime>, Serializable {
    private final Calendar mCalendar;

    public DateNoTime(Calendar calendar) {
        // The Calendar is cloned so that zeroing the time leaves the caller's Calendar unchanged;
        // its time zone is kept.
        mCalendar = (Calendar) calendar.clone();
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
    }

    public DateNoTime(int dayOfMonth, int month, int year) {
        mCalendar = Calendar.getInstance();
        // clear() drops the current time, so hour, minute, second and millisecond stay zero; month
        // is zero-based as in Calendar.
        mCalendar.clear();
        mCalendar.set(year, month, dayOfMonth);
    }

    public int get(int field) {
        return mCalendar.get(field);
    }

    public Calendar getCalendar() {
        return (Calendar) mCalendar.clone();
    }

    private int key() {
        // For year 7, month 11 and day 30 the key is 71130; because month and day are each below
        // 100, key order matches day order.
        return get(Calendar.YEAR) * 10000 + get(Calendar.MONTH) * 100 + get(Calendar.DAY_OF_MONTH);
    }

    public boolean after(DateNoTime other) {
        return compareTo(other) > 0;
    }

    public boolean before(DateNoTime other) {
        return compareTo(other) < 0;
    }

    /** Whole days from this day to other (negative when other is earlier). */
    public int getDiffInDays(DateNoTime other) {
        long from = utcMillis(this), to = utcMillis(other);
        // Both ends are UTC midnights, so the gap is an exact multiple of a day; from day 1 to day
        // 4 of a month this gives 259200000 / 86400000 = 3.
        return (int) Math.round((to - from) / (double) TimeUnit.DAYS.toMillis(1));
    }

    private static long utcMillis(DateNoTime d) {
        // A UTC Calendar gives every day exactly 24 hours, whatever zone each DateNoTime was built
        // in.
        Calendar c = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH));
        return c.getTimeInMillis();
    }

    @Override
    public int compareTo(DateNoTime other) {
        return Integer.compare(key(), other.key());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DateNoTime && ((DateNoTime) o).key() == key();
    }

    @Override
    public int hashCode() {
        return key();
    }
}
