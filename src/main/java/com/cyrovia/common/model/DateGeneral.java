package com.cyrovia.common.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A calendar date with an optional time of day. Months run 1 to 12. The db format is yyyy-MM-dd
 * (yyyy-MM-dd HH:mm:ss with time). Methods that move the date return a new object and leave this
 * one as it is.
 */
public class DateGeneral implements Serializable, Cloneable {
    private static final String DB = "yyyy-MM-dd", DB_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String UI = "dd MMM yyyy", UI_TIME = "dd MMM yyyy, hh:mm a";
    private int year, month, day, hour, minute, second;
    /** The text that getDateFromDbDateTime could not read, or null. */
    private String unparsed;

    /** Today, without a time of day. */
    public DateGeneral() {
        this(Calendar.getInstance(), false);
    }

    /** Now: a non-zero argument keeps the current time of day. */
    public DateGeneral(int withTime) {
        this(Calendar.getInstance(), withTime != 0);
    }

    public DateGeneral(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public DateGeneral(Date date) {
        this(calendar(date), false);
    }

    private DateGeneral(Calendar cal, boolean withTime) {
        this(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        if (withTime) {
            hour = cal.get(Calendar.HOUR_OF_DAY);
            minute = cal.get(Calendar.MINUTE);
            second = cal.get(Calendar.SECOND);
        }
    }

    private static Calendar calendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    public static DateGeneral getDateTimeFromCal(Calendar cal) {
        return new DateGeneral(cal, true);
    }

    /**
     * Reads a db date or a db date-time; the time is kept when there is one. Text that is neither
     * gives a date whose formats throw ParseException.
     */
    public static DateGeneral getDateFromDbDateTime(String date) {
        try {
            return new DateGeneral(calendar(new SimpleDateFormat(DB_TIME, Locale.US).parse(date)), true);
        } catch (ParseException e) {
            try {
                return new DateGeneral(new SimpleDateFormat(DB, Locale.US).parse(date));
            } catch (ParseException notADate) {
                DateGeneral invalid = new DateGeneral();
                invalid.unparsed = date;
                return invalid;
            }
        }
    }

    public static DateGeneral get_last_date_of_month_DateGeneral() throws ParseException {
        return new DateGeneral().setLastDayOfMonth();
    }

    public static String get_next_date_from_DateGeneral(DateGeneral date) throws ParseException {
        return date.nextDay().format_date_db();
    }

    public static String get_prev_date_from_Date(DateGeneral date) throws ParseException {
        return date.prevDay().format_date_db();
    }

    public static DateGeneral get_prev_date_from_DateGeneral(DateGeneral date) throws ParseException {
        date.check();
        return date.prevDay();
    }

    private static DateGeneral parsed(String date) throws ParseException {
        DateGeneral parsed = getDateFromDbDateTime(date);
        parsed.check();
        return parsed;
    }

    public static String format_date_ui_from_db(String date) throws ParseException {
        return getDateFromDbDateTime(date).format_date_ui();
    }

    /** As format_date_ui_from_db, but gives the text back unchanged when it is no db date. */
    public static String format_date_ui_from_dbNEW(String date) {
        try {
            return format_date_ui_from_db(date);
        } catch (ParseException e) {
            return date;
        }
    }

    public static String format_date_time_ui_two(String dateTime) throws ParseException {
        return getDateFromDbDateTime(dateTime).format_date_time_ui_am_pm();
    }

    /** Reads the leading yyyy-MM-dd of a db date or date-time field by field. */
    public void setFromDbDate(String date) {
        String[] parts = date.trim().split("[- ]");
        year = Integer.parseInt(parts[0]);
        month = Integer.parseInt(parts[1]);
        day = Integer.parseInt(parts[2]);
    }

    public void set_next_date_from_dbformat(String date) throws ParseException {
        copy(parsed(date).nextDay());
    }

    /**
     * Sets this to the last of noOfDays days counted from the given db date, that date being the
     * first, and returns it in db format: 30 days from 11 April end on 10 May.
     */
    public String set_noOfDays_date_from_dbformat(String date, int noOfDays) throws ParseException {
        copy(parsed(date).addDays(noOfDays - 1));
        return format_date_db();
    }

    private void copy(DateGeneral other) {
        year = other.year;
        month = other.month;
        day = other.day;
        hour = other.hour;
        minute = other.minute;
        second = other.second;
        unparsed = other.unparsed;
    }

    public Calendar getCorrectCal() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day, hour, minute, second);
        return cal;
    }

    public Calendar getCal() {
        return getCorrectCal();
    }

    public Date getDate() {
        return getCorrectCal().getTime();
    }

    /** A date of unreadable text stays unreadable when it is moved. */
    private DateGeneral moved(int field, int amount) {
        Calendar cal = getCorrectCal();
        cal.add(field, amount);
        DateGeneral moved = new DateGeneral(cal, true);
        moved.unparsed = unparsed;
        return moved;
    }

    public DateGeneral addDays(int days) {
        return moved(Calendar.DATE, days);
    }

    public DateGeneral addMonths(int months) {
        return moved(Calendar.MONTH, months);
    }

    /** With periodEnd, gives the last day of a period of that many months starting on this day. */
    public DateGeneral addMonths(int months, boolean periodEnd) {
        return periodEnd ? addMonths(months).addDays(-1) : addMonths(months);
    }

    public DateGeneral nextDay() {
        return addDays(1);
    }

    public DateGeneral prevDay() {
        return addDays(-1);
    }

    public DateGeneral setFirstDayOfMonth() {
        return addDays(1 - day);
    }

    public DateGeneral setLastDayOfMonth() {
        return addDays(getCorrectCal().getActualMaximum(Calendar.DAY_OF_MONTH) - day);
    }

    public DateGeneral setFirstDayOfLastMonth() {
        return addMonths(-1).setFirstDayOfMonth();
    }

    public DateGeneral setLastDayOfLastMonth() {
        return setFirstDayOfMonth().addDays(-1);
    }

    private int compare(DateGeneral other) {
        return Integer.compare(year * 10000 + month * 100 + day, other.year * 10000 + other.month * 100 + other.day);
    }

    /** Compares the dates alone, not the times of day. */
    public boolean equal(DateGeneral other) {
        return compare(other) == 0;
    }

    public boolean after(DateGeneral other) {
        return compare(other) > 0;
    }

    public boolean greater(DateGeneral other) {
        return after(other);
    }

    public boolean afterEqual(DateGeneral other) {
        return compare(other) >= 0;
    }

    public boolean isTodayOrTommorrow() {
        DateGeneral today = new DateGeneral();
        return equal(today) || equal(today.addDays(1));
    }

    /** The number of days from this date to the other, both counted: the same day gives 1. */
    public long daysBetween(DateGeneral other) {
        return Math.round((other.getDate().getTime() - getDate().getTime()) / 86400000d) + 1;
    }

    private void check() throws ParseException {
        if (unparsed != null)
            throw new ParseException("Unparseable date: \"" + unparsed + "\"", 0);
    }

    private String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(getDate());
    }

    public String format_date_db() throws ParseException {
        check();
        return format(DB);
    }

    public String format_date_time_db() throws ParseException {
        check();
        return format(DB_TIME);
    }

    public String format_date_time_dbYYYY() throws ParseException {
        return format_date_db();
    }

    public String format_date_time_dbYYYYMMDD() throws ParseException {
        return format_date_db();
    }

    public String format_date_ui() throws ParseException {
        check();
        return format(UI);
    }

    public String format_date_time_ui_am_pm() throws ParseException {
        check();
        return format(UI_TIME);
    }

    public String getMonthString() {
        return format("MMM");
    }

    public String getMonthYear() {
        return getMonthString() + " " + year;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public DateGeneral clone() {
        try {
            return (DateGeneral) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
