/*
 * Keeps a time, a date and a weekday text view current: start() updates them at once, then
 * schedules a tick for the next whole minute that reposts itself every 60 seconds on the main
 * looper, and end() cancels that tick. The time format is static and shared by every instance.
 */
package com.ralsadex.mie.launcher.lscreen.view.calendar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimerChanger {
    public static SimpleDateFormat CURRENT_TIMEFORMAT = new SimpleDateFormat("HH:mm");

    private TextView dateTv;
    private TextView dayTv;

    private TextView timetv;

    public TimerChanger(TextView dateTv, TextView dayTv, TextView timetv) {
        this.dateTv = dateTv;
        this.dayTv = dayTv;
        this.timetv = timetv;
    }

    public void start() {
        Logger.d(TimerChanger.class.getSimpleName(), "start()");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onTimeChangerd();
            }
        });
        int mOffSet = Calendar.getInstance().get(Calendar.SECOND);
        // Seconds left in the current minute: at 10:15:42 the offset is 42 and the delay 18000 ms,
        // so the first tick lands at 10:16:00; milliseconds are ignored, so it may land up to a
        // second late.
        long delay = 60 * 1000 - mOffSet * 1000;
        // Cancelling first keeps repeated start() calls from stacking several minute loops.
        mHandler.removeCallbacks(mTimerRunnable);
        mHandler.postDelayed(mTimerRunnable, delay);
    }

    public void end() {
        Logger.d(TimerChanger.class.getSimpleName(), "end()");
        mHandler.removeCallbacks(mTimerRunnable);
    }

    public void onTimeChangerd() {
        if (timetv != null) {
            long now = System.currentTimeMillis();
            timetv.setText(CURRENT_TIMEFORMAT.format(now));
            dateTv.setText(TimeUtils.getSystemDateFormat(dateTv.getContext()).format(System.currentTimeMillis()));
            dayTv.setText(TimeUtils.getTodayName(System.currentTimeMillis()));
            Logger.d(TimerChanger.class.getSimpleName(), "onTimeChangerd(%s)", timetv.getText().toString());
        }
    }

    Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            onTimeChangerd();
            mHandler.postDelayed(this, 60 * 1000);
        }
    };

    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onTimeChangerd();
        }
    };
}
