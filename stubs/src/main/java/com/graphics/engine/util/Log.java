// Stand-in for com.graphics.engine.util.Log (proprietary GL view engine): the engine's logger, writing to android.util.Log.
package com.graphics.engine.util;

public class Log {

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }

    public static int w(String tag, String msg) {
        return android.util.Log.w(tag, msg);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
