// Stand-in for the system's calendar provider (authority com.android.calendar), which the left screen's calendar
// card reads: CalendarContract.Instances between two times (instances/when/<begin>/<end>), each event of the data
// set calendar/events.json that overlaps them, by BEGIN; an event's "day" is days from today and "start" its
// local time ("allDay" ones run from midnight UTC, as the provider keeps them). The runner and tests register it.
package com.android.providers.calendar;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import stubs.provider.ReadOnlyProvider;

public class CalendarProvider extends ReadOnlyProvider {

    private static final String[] INSTANCES = {CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END, CalendarContract.Instances.TITLE, CalendarContract.Instances.EVENT_LOCATION,
            CalendarContract.Instances.DESCRIPTION, CalendarContract.Instances.ALL_DAY,
            CalendarContract.Instances.EVENT_TIMEZONE};

    private JsonObject data;

    @Override
    public boolean onCreate() {
        try (InputStream in = CalendarProvider.class.getResourceAsStream("/calendar/events.json")) {
            data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() != 4 || !"instances".equals(path.get(0)) || !"when".equals(path.get(1))) {
            throw new IllegalArgumentException("unknown URI " + uri);
        }
        long begin = Long.parseLong(path.get(2));
        long end = Long.parseLong(path.get(3));
        List<Object[]> rows = new ArrayList<Object[]>();
        for (JsonElement element : data.getAsJsonArray("events")) {
            JsonObject event = element.getAsJsonObject();
            boolean allDay = event.has("allDay") && event.get("allDay").getAsInt() == 1;
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, event.get("day").getAsInt());
            Calendar start = Calendar.getInstance(allDay ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
            start.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            String[] time = event.get("start").getAsString().split(":");
            start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            start.set(Calendar.MINUTE, Integer.parseInt(time[1]));
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            long from = start.getTimeInMillis();
            long to = from + event.get("minutes").getAsLong() * 60 * 1000;
            if (from <= end && to >= begin) {
                rows.add(new Object[] {event.get("id").getAsLong(), from, to, event.get("title").getAsString(),
                        event.get("location").getAsString(), event.get("description").getAsString(), allDay ? 1 : 0,
                        allDay ? "UTC" : TimeZone.getDefault().getID()});
            }
        }
        Collections.sort(rows, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Long.compare((Long) a[1], (Long) b[1]);
            }
        });
        MatrixCursor cursor = new MatrixCursor(INSTANCES);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }
}
