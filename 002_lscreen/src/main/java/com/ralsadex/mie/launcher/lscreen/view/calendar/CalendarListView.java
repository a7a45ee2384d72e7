/*
 * Hosts the calendar panel's list: it loads this week's events in the background, counts today's
 * pending events for a badge, and opens the system calendar on taps. Each load runs through
 * NewsListTask. Its handleResult updates the badge, registers a calendar content observer once,
 * and inserts an empty today placeholder when needed before passing the list on. Changes to the
 * events table reach the observer, which posts a message to the main-thread handler, and the
 * handler requests data again. onDestroy stops the clock updater and detaches the observer.
 */
package com.ralsadex.mie.launcher.lscreen.view.calendar;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralsadex.framework.utils.thread.HandlerUtils;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.module.AListView;
import com.ralsadex.mie.launcher.lscreen.module.APagingView;
import com.ralsadex.mie.launcher.lscreen.support.action.IAction;
import com.ralsadex.mie.launcher.lscreen.support.action.PermissionSnackBarAction;
import com.ralsadex.mie.launcher.lscreen.support.adapter.ABaseAdapter;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.IntentUtil;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.TimeUtils;
import com.ralsadex.mie.launcher.lscreen.widgets.ScreenPopRootView;

import java.util.ArrayList;
import java.util.List;

public class CalendarListView extends AListView<CalendarEvent, CalendarEvent> {
    TextView mCountView;
    TextView mCurrentTimeTv;

    TimerChanger mTimerChanger;

    public CalendarListView(Context context) {
        super(context);

        // The observer is built on the main-thread handler, so its change messages are delivered
        // on the main thread; it is registered later, in handleResult.
        mCalendarObserver = new CalendarObserver(mHandler);
        Logger.sysout("New CalendarListView");
    }

    @Override
    protected int inflateContentView() {
        return R.layout.layout_calendar_listview;
    }

    @Override
    protected boolean configFooterAutoLoadView() {
        return false;
    }

    @Override
    protected void layoutInit(Context context, View contentView) {
        super.layoutInit(context, contentView);

        mCountView = (TextView) contentView.findViewById(R.id.calendar_event_count);
        mCurrentTimeTv = (TextView) contentView.findViewById(R.id.calendar_current_time);

        TextView dateTv = (TextView) contentView.findViewById(R.id.calendar_event_date);
        TextView dayTv = (TextView) contentView.findViewById(R.id.calendar_event_day);

        findViewById(R.id.calendar_layout_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCalendar(getContext());
            }
        });

        // The clock updater starts as soon as the layout exists and is stopped only in onDestroy.
        mTimerChanger = new TimerChanger(dateTv, dayTv, mCurrentTimeTv);
        mTimerChanger.start();
    }

    /**
     * 设置事件数
     */
    public void setCount(List<CalendarEvent> datas) {
        // The badge counts only today's events that are not over. It is hidden for a null or empty
        // list, or when every today event is over; for example, two today events with one finished
        // shows 1.
        if (datas == null) {
            mCountView.setVisibility(View.GONE);
            return;
        }
        if (datas.size() == 0) {
            mCountView.setVisibility(View.GONE);
            return;
        } else {
            int count = 0;
            for (CalendarEvent data : datas) {
                if (data.dayOffset == 0 && !CalendarDbHelper.eventIsOver(data)) {
                    count++;
                }
            }

            if (count == 0) {
                mCountView.setVisibility(View.GONE);
            } else {
                mCountView.setText("" + count);
                mCountView.setVisibility(View.VISIBLE);
            }
            return;
        }
    }

    @Override
    protected ABaseAdapter.AbstractItemView<CalendarEvent> newItemView() {
        return new CalendarItemView(getContext());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startCalendar(getContext());
    }

    @Override
    public void requestData(APagingView.RefreshMode refreshMode) {
        // The load starts only from doAction of an IAction paired with a snackbar action for the
        // READ_CALENDAR permission.
        new IAction(getContext(), new PermissionSnackBarAction(getContext(), getContentView(), Manifest.permission.READ_CALENDAR)) {

            @Override
            public void doAction() {
                new NewsListTask().executrOnImageExecutor();
            }
        }.run();
    }

    /**
     * 判断快速启动时间，650 毫秒内的重复点击被忽略
     */

    private long mLastClickStartCalendarMillis = 0;

    private void startCalendar(final Context context) {
        // Taps within 650 ms of the previous tap are ignored but still refresh the timestamp, so
        // taps at 0, 400 and 900 ms open the calendar only once. The zero check lets the very
        // first tap through, and abs also treats a clock moved back by under 650 ms as a repeat.
        if (Math.abs(System.currentTimeMillis() - mLastClickStartCalendarMillis) < 650 && mLastClickStartCalendarMillis > 0) {
            mLastClickStartCalendarMillis = System.currentTimeMillis();
        } else {
            mLastClickStartCalendarMillis = System.currentTimeMillis();
            // If posting through HandlerUtils throws, the calendar is opened directly on the
            // calling thread.
            try {
                HandlerUtils.runNuiTask(new Runnable() {
                    @Override
                    public void run() {
                        IntentUtil.intentSystemCalendar(context);
                    }
                });
            } catch (Exception e) {
                IntentUtil.intentSystemCalendar(context);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimerChanger != null) {
            mTimerChanger.end();
        }
        // Unregistering and destroying are wrapped separately so a failure in one does not skip
        // the other; destroy clears the observer's handler so any late change notification is
        // dropped.
        try {
            getContext().getContentResolver().unregisterContentObserver(mCalendarObserver);
        } catch (Exception e) {
        }
        try {
            if (mCalendarObserver != null) {
                mCalendarObserver.destroy();
            }
        } catch (Exception e) {
        }
        // Clears the shared flag on CalendarView that marks the list as open.
        CalendarView.isListOpened = false;
        Logger.sysout("Destory CalendarListView");
    }

    @Override
    public void onScreenClosed(long showTime) {
        super.onScreenClosed(showTime);
        // [Analysis]
        AnalysisSDK.onELRCEvent("schedule", showTime);
    }

    /**
     * Each run reloads the whole week in reset mode, and parseResult passes the query result
     * through unchanged.
     */
    class NewsListTask extends PagingTask<Void, Void, ArrayList<CalendarEvent>> {

        public NewsListTask() {
            super(APagingView.RefreshMode.reset);
        }

        @Override
        protected ArrayList<CalendarEvent> workInBackground(APagingView.RefreshMode mode, String previousPage, String nextPage, Void... params) throws TaskException {
            return new CalendarDbHelper().queryWeekCalendar(getContext().getContentResolver());
        }

        @Override
        protected List<CalendarEvent> parseResult(ArrayList<CalendarEvent> result) {
            return result;
        }

        @Override
        protected boolean handleResult(APagingView.RefreshMode refreshMode, List<CalendarEvent> finalResult, ArrayList<CalendarEvent> originResult) {
            // The badge is computed before the placeholder below is inserted, so it can never
            // count the placeholder.
            setCount(originResult);
            try {
                // This is registered once, after the first load. With notifyForDescendants false, it
                // fires for the Events URI itself but not for per-event URIs below it.
                if (!mObserverRegistered) {
                    getContext().getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_URI, false, mCalendarObserver);
                    mObserverRegistered = true;
                }
            } catch (Exception e) {
            }

            // No events today but some on later days: add an empty placeholder for today
            if (originResult != null) {
                // The placeholder goes in only when a later-day event appears before any today
                // event. Offsets 1, 2 become placeholder, 1, 2, and offsets -1, 2 become
                // placeholder, -1, 2. An empty list, or one holding only past events, gets none.
                // Breaking right after the insert stops the for-each before its iterator sees the
                // changed list.
                int todayCount = 0;
                for (CalendarEvent calendarEvent : originResult) {
                    if (calendarEvent.dayOffset == 0) {
                        todayCount++;
                        continue;
                    } else if (calendarEvent.dayOffset > 0 && todayCount == 0) {
                        CalendarEvent simulateEvent = new CalendarEvent();
                        simulateEvent.isEmpty = true;
                        simulateEvent.dayOffset = 0;
                        simulateEvent.startTime = TimeUtils.getTodayStartLocalTime();
                        // insert to list
                        originResult.add(0, simulateEvent);
                        break;
                    }
                }
            }
            return super.handleResult(refreshMode, finalResult, originResult);
        }

        @Override
        protected void onSuccess(ArrayList<CalendarEvent> result) {
            super.onSuccess(result);
            // An empty week expands the pop-up root view to full if it is not already open and
            // shows the empty layout; otherwise the event count is reported to analytics.
            if (result.size() == 0 && !isDestoryed()) {
                if (LScreenManager.getInstance() != null) {
                    ScreenPopRootView mRootView = (ScreenPopRootView) LScreenManager.getInstance().getScreenView().findViewById(R.id.layPopWin);
                    if (!mRootView.isOpened()) {
                        mRootView.launchFull();
                    }
                }
                findViewById(R.id.layoutEmpty).setVisibility(View.VISIBLE);
            } else {
                // [Analysis]
                AnalysisSDK.onSCRC7DaysEvent(result.size());
            }
        };
    }

    CalendarObserver mCalendarObserver;

    /**
     * Keeps the observer from being registered again on every reload.
     */
    private boolean mObserverRegistered = false;

    /**
     * Bound to the main looper, so reloads triggered by calendar changes run on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case CalendarObserver.MESSAGE_CALENDAROBSERVER_CHANGED:
                    requestData();
                    break;
            }
        };
    };
}
