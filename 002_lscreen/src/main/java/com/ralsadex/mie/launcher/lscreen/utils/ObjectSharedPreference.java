package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Objects and lists kept as JSON in a preferences file ("LauncherLscreen" unless named).
 */
public class ObjectSharedPreference {

    static final String DEFAULT_NAME = "LauncherLscreen";

    private final SharedPreferences mPreferences;

    private final Gson mGson = new Gson();

    public ObjectSharedPreference(Context context) {
        this(context, DEFAULT_NAME);
    }

    public ObjectSharedPreference(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The object saved under key, or null when there is none.
     */
    public <T> T get(String key, Class<T> clazz) {
        String json = mPreferences.getString(key, null);
        return json == null ? null : mGson.fromJson(json, clazz);
    }

    public void save(String key, Object value) {
        mPreferences.edit().putString(key, mGson.toJson(value)).apply();
    }

    /**
     * The list saved under key, or null when there is none.
     */
    public <T> ArrayList<T> getList(String key, Class<T> clazz) {
        String json = mPreferences.getString(key, null);
        if (json == null) {
            return null;
        }
        return mGson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }

    public void saveList(String key, List<?> list) {
        mPreferences.edit().putString(key, mGson.toJson(list)).apply();
    }
}
