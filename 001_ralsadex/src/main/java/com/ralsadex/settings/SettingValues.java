package com.ralsadex.settings;

/**
 * Settings keep booleans as the strings "true" and "false"; anything else reads as false.
 */
public class SettingValues {

    public static boolean parseBoolean(String value) {
        return Boolean.parseBoolean(value);
    }

    public static boolean toBoolean(String value) {
        return parseBoolean(value);
    }
}
