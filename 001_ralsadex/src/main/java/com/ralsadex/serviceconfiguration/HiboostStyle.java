package com.ralsadex.serviceconfiguration;

/**
 * The light style of the memory-clean ring, 0 to 3; 0 while the configuration has not given one.
 */
public class HiboostStyle {

    private static final String KEY = "HiboostStyle";

    private final Integer value;

    public HiboostStyle(String value) {
        this.value = value == null ? 0 : Integer.valueOf(value.trim());
    }

    public static String getKey() {
        return KEY;
    }

    public Object getValue() {
        return value;
    }
}
