package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * Now, in GMT, as the report lines carry it.
     */
    public static String getTime2GMT() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    public static DateFormat getSystemDateFormat(Context context) {
        return android.text.format.DateFormat.getDateFormat(context);
    }

    public static DateFormat getSystemTimeFormat(Context context) {
        return android.text.format.DateFormat.getTimeFormat(context);
    }

    /**
     * First and last millisecond of the local day offset days from today.
     */
    public static long[] getOffdayStartEndTime(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return new long[]{start, calendar.getTimeInMillis() - 1};
    }

    public static long getTodayStartLocalTime() {
        return getOffdayStartEndTime(0)[0];
    }

    public static long getTodayEndLocalTime() {
        return getOffdayStartEndTime(0)[1];
    }

    /**
     * Weekday name of the given time, e.g. "Monday".
     */
    public static String getTodayName(long time) {
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date(time));
    }

    public static String getTodayNameByOffset(int offset) {
        return getTodayName(getOffdayStartEndTime(offset)[0]);
    }

    public static String getDayOfMonth() {
        return getDayOfMonth(0);
    }

    public static String getDayOfMonth(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Short weekday names of the 7 days after the given day, e.g. ["Tue", "Wed", ...] for a Monday.
     */
    public static List<String> getNext7DayStr(long time) {
        SimpleDateFormat format = new SimpleDateFormat("EEE", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        List<String> days = new ArrayList<String>();
        for (int i = 0; i < 7; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            days.add(format.format(calendar.getTime()));
        }
        return days;
    }

    /**
     * An AccuWeather EpochDate (seconds) in milliseconds.
     */
    public static long epochDateToMillis(String epochDate) {
        return Long.parseLong(epochDate) * 1000L;
    }
}
