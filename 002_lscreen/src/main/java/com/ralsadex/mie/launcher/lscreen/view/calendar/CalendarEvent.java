/*
 * Holds one calendar instance as public fields that CalendarDbHelper fills and adjusts. startTime
 * and endTime are epoch milliseconds. toString prints every field except isEmpty.
 */
package com.ralsadex.mie.launcher.lscreen.view.calendar;

import java.io.Serializable;

/**
 * Description: 事件类
 */
public class CalendarEvent implements Serializable{

    /**
     * Counts days from the helper's captured day start: 0 is today, -1 is yesterday.
     */
    public int dayOffset;
    public long startTime;
    public long endTime;
    public String title;
    public String eventLocation;
    public String note;
    public boolean isAllDay;
    public boolean isEmpty = false;
    public String eventTimezone;
    public int id;

    @Override
    public String toString() {
        return "CalendarEvent{" +
                "dayOffset=" + dayOffset +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", title='" + title + '\'' +
                ", eventLocation='" + eventLocation + '\'' +
                ", note='" + note + '\'' +
                ", isAllDay=" + isAllDay +
                ", eventTimezone='" + eventTimezone + '\'' +
                ", id=" + id +
                '}';
    }
}
