// Stand-in for the weather app's (com.tct.weather) provider content://com.tct.provider.weatherinfo, which the
// left screen's weather card reads: the tables unitinfo, city, current and daily, answered from the data set
// weather/weatherinfo.json (a daily row's "day" is days from today, given as its yyyy-MM-dd "date").
// The runner and tests register it with Robolectric for that authority.
package com.tct.weather;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import stubs.provider.ReadOnlyProvider;

public class WeatherInfoProvider extends ReadOnlyProvider {

    public static final String AUTHORITY = "com.tct.provider.weatherinfo";

    private static final String[] CITY = {"locationKey", "cityName", "updateTime", "state", "isautolocate"};
    private static final String[] CURRENT = {"locationKey", "realfeel", "tempHigh", "tempLow", "icon", "preciptation",
            "temp", "wind", "winddir", "pressure", "text", "humidity", "visibility", "uv_index"};
    private static final String[] DAILY = {"locationKey", "date", "week", "phrase", "icon", "low", "high"};
    private static final String[] UNITINFO = {"isUnitC", "isAccuweather"};

    private JsonObject data;

    @Override
    public boolean onCreate() {
        try (InputStream in = WeatherInfoProvider.class.getResourceAsStream("/weather/weatherinfo.json")) {
            data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = uri.getLastPathSegment();
        if ("unitinfo".equals(table)) {
            return rows(UNITINFO, asArray(data.get("unitinfo")));
        } else if ("city".equals(table)) {
            JsonArray cities = new JsonArray();
            for (JsonElement city : data.getAsJsonArray("city")) {
                JsonObject row = city.getAsJsonObject().deepCopy();
                row.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
                cities.add(row);
            }
            return rows(CITY, cities);
        } else if ("current".equals(table)) {
            return rows(CURRENT, data.getAsJsonArray("current"));
        } else if ("daily".equals(table)) {
            JsonArray days = new JsonArray();
            for (JsonElement day : data.getAsJsonArray("daily")) {
                JsonObject row = day.getAsJsonObject().deepCopy();
                Calendar date = Calendar.getInstance();
                date.add(Calendar.DAY_OF_YEAR, row.get("day").getAsInt());
                row.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.getTime()));
                row.addProperty("week", new SimpleDateFormat("EEE", Locale.US).format(date.getTime()));
                days.add(row);
            }
            return rows(DAILY, days);
        }
        return null;
    }

    private static JsonArray asArray(JsonElement row) {
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    private static Cursor rows(String[] columns, JsonArray rows) {
        MatrixCursor cursor = new MatrixCursor(columns);
        for (JsonElement element : rows) {
            JsonObject row = element.getAsJsonObject();
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                JsonElement value = row.get(columns[i]);
                values[i] = value == null || value.isJsonNull() ? null : value.getAsString();
            }
            cursor.addRow(values);
        }
        return cursor;
    }
}
