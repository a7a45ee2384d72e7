/*
 * Forwards changes in watched calendar content to a handler as one message code, until destroy
 * detaches the handler.
 */
package com.ralsadex.mie.launcher.lscreen.view.calendar;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

/**
 * 监听日程数据变化
 */
public class CalendarObserver extends ContentObserver {

    public static final int MESSAGE_CALENDAROBSERVER_CHANGED = 0x03000001;

    private Handler mHandler;

    public CalendarObserver(Handler handler) {
        super(handler);
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        Log.i(this.getClass().getSimpleName(), "onChange");

        // After destroy the handler is null and notifications are ignored.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MESSAGE_CALENDAROBSERVER_CHANGED);
        }
    }

    public void destroy() {
        mHandler = null;
    }
}
