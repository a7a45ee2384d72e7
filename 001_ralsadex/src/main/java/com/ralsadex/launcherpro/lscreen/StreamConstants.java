/*
 * Non-instantiable holder for the one-touch stream name constant.
 */
package com.ralsadex.launcherpro.lscreen;

public class StreamConstants {
    private StreamConstants () {
    }

    public static final String ONE_TOUCH_STREAM_NAME = "OneTouchStream";
}
