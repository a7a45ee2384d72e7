package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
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
     * Short weekday name of a forecast day, e.g. "Mon".
     */
    public static String getNext7DayStr(long time) {
        return new SimpleDateFormat("EEE", Locale.getDefault()).format(new Date(time));
    }

    /**
     * An AccuWeather EpochDate (seconds) in milliseconds.
     */
    public static long epochDateToMillis(String epochDate) {
        return Long.parseLong(epochDate) * 1000L;
    }
}
