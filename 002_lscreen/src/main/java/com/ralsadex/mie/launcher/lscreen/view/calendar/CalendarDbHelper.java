/*
 * Reads calendar instances from CalendarContract.Instances for local-day windows and turns them
 * into CalendarEvent lists. The core method is queryDayCalendar(resolver, start, end). It converts
 * all-day rows from UTC midnights to local midnights and tags each event with a dayOffset measured
 * from the day start captured at construction. It also clips timed events to that day and drops
 * events whose length is zero. The dayOffset overload builds a one-day window and orders events
 * that share a start time. queryTodayNextThreeCalendar and queryWeekCalendar combine its results
 * for one day and for eight days. The static QueryTodayEvent works separately and checks all-day
 * events with isEquals.
 */
package com.ralsadex.mie.launcher.lscreen.view.calendar;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.ralsadex.mie.launcher.lscreen.utils.LLog;
import com.ralsadex.mie.launcher.lscreen.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class CalendarDbHelper {

    /**
     * Equals 86,400,000 as an int. In queryDayCalendar, dayOffset * DAY_TIME_MILLI is an int
     * product: offset 6 gives 518,400,000, which stays within int range.
     */
    private static final int DAY_TIME_MILLI = 1000 * 60 * 60
            * 24;
    /**
     * Captured once, in the constructor. Index 0 is the day's start, and index 1 is read as an
     * exclusive end, because the last millisecond used is daytimes[1] - 1. Every dayOffset and
     * every clip is measured from this day, even if the helper outlives it.
     */
    private final long[] daytimes;

    public CalendarDbHelper() {
        daytimes =TimeUtils.getOffdayStartEndTime(0);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        LLog.v("today start : " + sdf.format(daytimes[0]));
    }

    /**
     * The Instances URI takes the begin and end of the window as appended path ids. A null cursor
     * or any other exception is caught, so the caller gets whatever was collected so far, possibly
     * an empty list.
     */
    public static ArrayList<CalendarEvent> QueryTodayEvent(ContentResolver resolverParam) {
        ContentResolver resolver = resolverParam;
        final ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
        Cursor cursor = null;
        try {
            long start = TimeUtils.getTodayStartLocalTime();
            long end = TimeUtils.getTodayEndLocalTime();

            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            // 设置查询时间范围
            ContentUris.appendId(builder, start);
            ContentUris.appendId(builder, end);
            cursor = resolver.query(builder.build(), null, null, null, CalendarContract.Instances.BEGIN + " ASC");
            while (cursor.moveToNext()) {
                CalendarEvent event = new CalendarEvent();

                event.id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID));
                event.startTime = cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.BEGIN));
                event.endTime = cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.END));
                event.title = cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.TITLE));
                event.eventLocation = cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.EVENT_LOCATION));
                event.note = cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.DESCRIPTION));
                event.isAllDay = cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.ALL_DAY)) == 1;
                event.eventTimezone = cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.EVENT_TIMEZONE));
                // 全天事件按其时区换算后，起止时间须与本地当天的起止时间一致
                boolean isEquals = true;
                // isEquals compares at minute precision. The local window bound is formatted in
                // the default zone, and the event time is formatted in the event's own zone. For
                // example, an all-day row that starts at 00:00 in its zone on the same date as the
                // local start matches.
                if (event.isAllDay) {
                    isEquals = (isEquals(start, event.startTime, event.eventTimezone) && isEquals(end, event.endTime, event.eventTimezone));
                }
                if (isEquals) {
                    events.add(event);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return events;
    }

    public ArrayList<CalendarEvent> queryTodayNextThreeCalendar(final ContentResolver resolver) {
        ArrayList<CalendarEvent> showEvents = new ArrayList<CalendarEvent>();
        try {
            // Keeps every event of today that ends after now. No count limit is applied here.
            ArrayList<CalendarEvent> todayEvents = queryDayCalendar(resolver, 0);

            long curTime = System.currentTimeMillis();
            ArrayList<CalendarEvent> outofdateEvents = new ArrayList<CalendarEvent>();
            for (CalendarEvent event : todayEvents) {
                if (event.endTime <= curTime) {
                    outofdateEvents.add(event);
                }
            }
            // CalendarEvent does not override equals, so removeAll removes exactly the collected
            // objects by identity.
            todayEvents.removeAll(outofdateEvents);
            showEvents = todayEvents;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showEvents;
    }

    public ArrayList<CalendarEvent> queryWeekCalendar(ContentResolver resolverParam) {
        ContentResolver resolver = resolverParam;
        ArrayList<CalendarEvent> showEvents = new ArrayList<CalendarEvent>();
        try {
            ArrayList<CalendarEvent> yesterDayEvents = queryDayCalendar(resolver, -1);
            ArrayList<CalendarEvent> todayEvents = queryDayCalendar(resolver, 0);
            if (null != yesterDayEvents) {
                // 加入昨天和今天都有的事件（昨天的那一条）
                for (CalendarEvent yesterdayEvent : yesterDayEvents) {
                    for (CalendarEvent todayEvent : todayEvents) {
                        // Matching uses EVENT_ID only. An event that runs past midnight is added
                        // as yesterday's clipped copy, with dayOffset -1, ahead of today's list.
                        if (yesterdayEvent.id == todayEvent.id) {
                            showEvents.add(yesterdayEvent);
                            break;
                        }
                    }
                }
            }

            // 把今天已经结束的事件放到今天所有事件的最前面
            List<CalendarEvent> oneTimeEvents = new ArrayList<CalendarEvent>();
            // Finished here means endTime < now, which is strict. The finished events move to the
            // front in their original relative order.
            for (int j = 0; j < todayEvents.size(); j++) {
                if (eventIsOver(todayEvents.get(j))) {
                    CalendarEvent tempCal = todayEvents.get(j);
                    oneTimeEvents.add(tempCal);
                }
            }
            todayEvents.removeAll(oneTimeEvents);
            todayEvents.addAll(0, oneTimeEvents);

            showEvents.addAll(todayEvents);
            // 查询今天之后6天的日程
            for (int i = 1; i < 7; i++) {
                ArrayList<CalendarEvent> tmp = queryDayCalendar(resolver, i);
                showEvents.addAll(tmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showEvents;
    }

    public ArrayList<CalendarEvent> queryDayCalendar(ContentResolver resolver,
                                                     int dayOffset) {
        // The window runs from local midnight to one millisecond before the next midnight,
        // inclusive. For offset -1 the start is today's start minus 86,400,000.
        long start = TimeUtils.getTodayStartLocalTime() + dayOffset * DAY_TIME_MILLI;
        long end = start + DAY_TIME_MILLI - 1;
        ArrayList<CalendarEvent> events = queryDayCalendar(resolver, start,
                end);
        // 开始时间相同的事件，结束早的排在前面
        for (int i = 0; i < events.size(); i++) {
            long timem = events.get(i).startTime;
            for (int j = i + 1; j < events.size(); j++) {
                if (timem == events.get(j).startTime) {
                    if (events.get(i).endTime > events.get(j).endTime) {
                        Collections.swap(events, i, j);
                    }
                }
            }
        }

        return events;
    }

    public ArrayList<CalendarEvent> queryDayCalendar(ContentResolver resolverParam, long start,
                                                     long end) {
        ContentResolver resolver = resolverParam;
        ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
        Cursor cursor = null;
        try {
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            // 设置查询时间范围
            ContentUris.appendId(builder, start);
            ContentUris.appendId(builder, end);

            cursor = resolver.query(builder.build(), null, null, null, CalendarContract.Instances.BEGIN + " ASC");
            while (cursor.moveToNext()) {
                CalendarEvent event = new CalendarEvent();

                event.id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID));
                event.startTime = cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.BEGIN));
                event.endTime = cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.END));
                event.title = cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.TITLE));
                event.eventLocation = cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.EVENT_LOCATION));
                event.note = cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.DESCRIPTION));
                event.isAllDay = cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.ALL_DAY)) == 1;
                event.eventTimezone = cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.EVENT_TIMEZONE));

                // Rows that begin after the window's end are skipped.
                if (event.startTime > end) {
                    continue;
                }

                // All-day instances are stored at UTC midnights, so they are matched against the
                // UTC midnight of the window's local date: ones ending less than 24 hours after
                // it, or starting 24 hours or more after it, are skipped. Kept ones are moved to
                // the local midnights of the same dates, so they also end when the local day does.
                if (event.isAllDay) {
                    long allDayStart = start + TimeZone.getDefault().getOffset(start);
                    // Example in UTC+8: local midnight T gives allDayStart = T+8h, the UTC
                    // midnight of that date. A row stored from 00:00 to 24:00 UTC on that date
                    // passes both tests and is moved back to T and T+24h.
                    if (event.endTime - allDayStart < DAY_TIME_MILLI
                            || event.startTime - allDayStart >= DAY_TIME_MILLI) {
                        continue;
                    }
                    // The offset is taken at each instant separately, so across a daylight-saving
                    // change the start and end may shift by different amounts.
                    event.startTime -= TimeZone.getDefault().getOffset(event.startTime);
                    event.endTime -= TimeZone.getDefault().getOffset(event.endTime);
                }

                // 是否属于此天的会议,需要修正起始(终止)时间
                // event.dayOffset = -1 ,在查看昨日日程的事件
                event.dayOffset = (int) Math.floor(((double) (event.startTime < start ? start : event.startTime) - daytimes[0]) / DAY_TIME_MILLI);
                // Only timed events are clipped; all-day events keep their whole local dates.
                if (!event.isAllDay) {
                    // 修正起始时间
                    if (event.startTime < daytimes[0] + event.dayOffset
                            * DAY_TIME_MILLI) {
                        // dayOffset uses the later of the event start and the window start. An
                        // event from yesterday 22:00 queried in today's window therefore gets
                        // offset 0 and starts at today's start.
                        event.startTime = daytimes[0] + event.dayOffset
                                * DAY_TIME_MILLI;
                    }
                    // 修正终止时间
                    if (event.endTime > daytimes[1] + event.dayOffset
                            * DAY_TIME_MILLI - 1) {
                        // The end is cut to the last millisecond of the event's day.
                        event.endTime = daytimes[1] + event.dayOffset
                                * DAY_TIME_MILLI - 1;
                    }
                    // 修正全天会议
                    event.isAllDay = event.startTime == daytimes[0] + event.dayOffset
                            * DAY_TIME_MILLI
                            && event.endTime == daytimes[1]
                            + event.dayOffset * DAY_TIME_MILLI - 1;
                }
                // After clipping, a timed event that spans the whole day has just been flagged
                // all-day. Events whose clipped length is zero, such as one ending exactly at the
                // day's start, are dropped.
                if (event.endTime == event.startTime) {
                    continue;
                }
                events.add(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return events;
    }

    @SuppressLint("SimpleDateFormat")
    private static boolean isEquals(long localDate, long compareDate,
                                    String compareTimezoneId) {
        String format = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf1 = new SimpleDateFormat(format);
        SimpleDateFormat sdf2 = new SimpleDateFormat(format);
        sdf2.setTimeZone(TimeZone.getTimeZone(compareTimezoneId));
        return sdf1.format(localDate).equals(sdf2.format(compareDate));
    }

    /**
     * @param event 日程事件对象
     * @return true 日程事件结束,false日程事件还没有结束
     */
    public static boolean eventIsOver(final CalendarEvent event) {
        // The test is strict, so an event that ends exactly now is not over.
        // queryTodayNextThreeCalendar instead drops events with endTime <= now.
        long curTime = System.currentTimeMillis();
        if (event.endTime < curTime) {
            return true;
        }
        return false;
    }
}
