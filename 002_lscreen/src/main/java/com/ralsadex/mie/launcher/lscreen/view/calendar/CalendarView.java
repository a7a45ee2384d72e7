/*
 * Drives a launcher screen card that shows the current date and time, up to three event rows, or
 * an empty, next-day or missing-permission state. Lifecycle callbacks, refreshes and a calendar
 * content observer all lead into postDataQuery. That method resyncs the clock after a time zone
 * change and debounces a query by 500 ms on a main-looper handler. The query checks READ_CALENDAR
 * through permission actions, then AccessCalendarAction reads the week's events on a new thread
 * and posts them back to initdata on the main thread. initdata sets the flags that
 * forNoPermissionLayout, forPermissionLayout and chooseLayout read in turn to pick the visible
 * layout, and it fills the event rows.
 */
package com.ralsadex.mie.launcher.lscreen.view.calendar;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.base.LScreenContainer;
import com.ralsadex.mie.launcher.lscreen.module.ABaseView;
import com.ralsadex.mie.launcher.lscreen.module.AbstractScreenView;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.support.action.IAction;
import com.ralsadex.mie.launcher.lscreen.support.action.IPermissionAction;
import com.ralsadex.mie.launcher.lscreen.support.action.PermissionSnackBarAction;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.IntentUtil;
import com.ralsadex.mie.launcher.lscreen.utils.LLog;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.TimeUtils;
import com.ralsadex.mie.launcher.lscreen.widgets.OnFilterClickListener;
import com.ralsadex.mie.launcher.lscreen.widgets.ScreenPopRootView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class CalendarView extends AbstractScreenView implements Keepable {
    private final static int MAX_SHOW_CALENDAR_ITEM = 24;

    TextView mCountView;
    TextView mDayofWeekTv;
    TextView mDayOfmonthTv;
    TextView mCurrentTimeTv;
    ViewGroup mTitleLayout;
    ViewGroup mEventLayout;
    View mLine;
    View mArrowView;
    ViewGroup mEmptyLayout;
    ViewGroup mNoPermissionLayout;
    ViewGroup mFutureLayout;
    TextView mDayofWeek;
    TextView mDayofMonth;
    /**
     * Shared by every instance: set by any denial callback, cleared once access succeeds, and read
     * by forNoPermissionLayout to show the permission prompt instead of events.
     */
    private static boolean isNoPermission = false;
    /**
     * Set when the arrow opens the full event list and reset only by the constructor; the arrow
     * click will not open the list again while it is true.
     */
    public static boolean isListOpened = false;
    Button mSetPermissionBtn;
    TimerChanger mTimerChanger;
    /**
     * Only the first query in the process asks the user for READ_CALENDAR; every later query just
     * checks the permission without prompting.
     */
    private static boolean isFirstRefreshRequestPermission = true;
    /**
     * Tracks whether the content observer is registered, so repeated register and unregister calls
     * from lifecycle callbacks each act at most once.
     */
    private volatile boolean hasregist = false;
    /**
     * Default time zone id seen at the last query; postDataQuery compares against it to notice a
     * zone change.
     */
    private String timeZoneID;

    /**
     * True when the query returned no events at all; forPermissionLayout then shows the empty
     * layout.
     */
    private boolean isNoAllEvent = false;
    /**
     * True when nothing of today is left to show, so chooseLayout shows the next-day layout
     * instead of event rows.
     */
    private boolean isNoTodayEvent = false;

    /**
     * Written on the query thread and read by onRefresh for analytics. It is the same list object
     * initdata trims, so after initdata runs it holds neither ended events nor those moved into
     * the main rows.
     */
    ArrayList<CalendarEvent> mCalendarEvents;

    /**
     * Runs on the main looper, so the observer's change message leads to a requery on the UI
     * thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(final Message msg) {
            int what = msg.what;

            switch (what) {
                case 50331649:
                    // The handler can outlive the view, so messages arriving after destruction are
                    // ignored.
                    if (!isDestoryed) {
                        LLog.e("Handler CalendarObserver.MESSAGE_CALENDAROBSERVER_CHANGED");
                        postDataQuery();
                    }
                    break;
            }
        }

    };

    /**
     * Given the handler so calendar change notifications arrive as messages on the main thread.
     */
    CalendarObserver mCalendarObserver = new CalendarObserver(mHandler);

    public CalendarView(LScreenContainer container) {
        super(container);
        // The flag is static, so a value left true by an earlier instance is cleared here.
        isListOpened = false;
        Logger.sysout("New CalendarBaseView");
    }

    @Override
    protected View getContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_calendar, null);
    }

    @Override
    protected void initViews(View view) {
        mCountView = (TextView) view.findViewById(R.id.calendar_event_count);
        mDayofWeekTv = (TextView) view.findViewById(R.id.calendar_event_day);
        mDayOfmonthTv = (TextView) view.findViewById(R.id.calendar_event_date);
        mCurrentTimeTv = (TextView) view.findViewById(R.id.calendar_now_time);
        mArrowView = view.findViewById(R.id.calendar_arrow);
        mTitleLayout = (ViewGroup) view.findViewById(R.id.calendar_title_layout);
        mEventLayout = (ViewGroup) view.findViewById(R.id.calendar_event_layout);
        mLine = view.findViewById(R.id.calendar_line);

        mArrowView.setOnClickListener(this);
        mEventLayout.setOnClickListener(this);
        mEmptyLayout = (ViewGroup) view.findViewById(R.id.layout_empty);
        mNoPermissionLayout = (ViewGroup) view.findViewById(R.id.layout_nopermisssion);
        mSetPermissionBtn = (Button) mNoPermissionLayout.findViewById(R.id.permission_setting);
        mSetPermissionBtn.setOnClickListener(this);
        mFutureLayout = (ViewGroup) view.findViewById(R.id.layout_future);
        mFutureLayout.findViewById(R.id.calender_future_click).setOnClickListener(this);
        mDayofMonth = (TextView) mFutureLayout.findViewById(R.id.calendar_dayofMonth);
        mEmptyLayout.findViewById(R.id.calendar_layout_add).setOnClickListener(this);
        mDayofMonth = (TextView) mFutureLayout.findViewById(R.id.calendar_dayofMonth_future);
        mDayofWeek = (TextView) mFutureLayout.findViewById(R.id.calendar_dayofweek_future);

        mArrowView.setRotation(180);

        LLog.e(getClass().getSimpleName() + " initViews()");
        // Queries before the clock exists: timeZoneID is still null here, so postDataQuery skips
        // the zone branch and starts no clock; the clock is created and started just below.
        postDataQuery();
        registerCalendar();
        mTimerChanger = new TimerChanger(mDayOfmonthTv, mDayofWeekTv, mCurrentTimeTv);
        mTimerChanger.start();
        timeZoneID = TimeZone.getDefault().getID();
    }

    @Override
    public void onResume() {
        super.onResume();
        LLog.e(getClass().getSimpleName() + " onResume()");
        // Each return to the foreground requeries and re-registers the observer that onPause
        // removed.
        postDataQuery();
        registerCalendar();
    }

    @Override
    public void doneRefresh() {
        super.doneRefresh();
    }

    @Override
    public void onShowScreen() {
        super.onShowScreen();
        LLog.e(getClass().getSimpleName() + " onShowScreen()");
        postDataQuery();
        registerCalendar();
        Logger.sysout("系统时区 ：" + timeZoneID);

    }

    @Override
    public void onHideScreen() {
        super.onHideScreen();
        // Stops both the observer and the minute clock; onPause stops only the observer, and the
        // next postDataQuery restarts the clock.
        unRegisterCalendar();
        if (mTimerChanger != null) {
            mTimerChanger.end();
        }
    }

    @Override
    public void onPause() {
        unRegisterCalendar();
        super.onPause();
    }

    private synchronized void registerCalendar() {
        if (!hasregist) {
            try {
                // With notifyForDescendants false, changes reported only on URIs below Events do
                // not wake the observer.
                getContext().getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_URI,
                        false, mCalendarObserver);
                // Set only after a successful call; if registration throws, the flag stays false
                // and the next call tries again.
                hasregist = true;
            } catch (Exception ee) {
            }
        }
    }

    private synchronized void unRegisterCalendar() {
        try {
            if (hasregist) {
                // Cleared before the call, so if unregistering throws it is not retried later.
                hasregist = false;
                    getContext().getContentResolver().unregisterContentObserver(mCalendarObserver);
            }
        } catch (Exception ee) {

        }
    }

    @Override
    public void onRefresh() {
        LLog.e(getClass().getSimpleName() + " onRefresh()");
        // The query is delayed and runs on another thread, so success is reported at once and the
        // counts below come from the previous completed query.
        postDataQuery();
        reportRefreshResult(true);
        if (mCalendarEvents != null) {
            int size = mCalendarEvents.size();
            if (size > 0 && isNeedRefresh()) {
                int title = 0;
                int location = 0;
                int descrpit = 0;
                // Counts events with non-empty fields: for three events where two have titles, one
                // has a location and none has a note, onSCRCEvent gets (3, 2, 1, 0).
                for (CalendarEvent calendarEvent : mCalendarEvents) {
                    if (!TextUtils.isEmpty(calendarEvent.title))
                        title++;
                    if (!TextUtils.isEmpty(calendarEvent.eventLocation))
                        location++;
                    if (!TextUtils.isEmpty(calendarEvent.note))
                        descrpit++;
                }
                AnalysisSDK.onSCRCEvent(mCalendarEvents.size(), title, location, descrpit);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        switch (id) {
            case R.id.calendar_arrow:
                // The arrow is made invisible when permission is denied, so an invisible arrow
                // does not open the list.
                if (mClickListener != null && mArrowView.getVisibility() == View.VISIBLE)
                    mClickListener.onClick(v);
                break;
            case R.id.calendar_event_layout:
            case R.id.calendar_layout_add:
            // The event rows, the add button in the empty layout and the next-day area all open
            // the system calendar.
            case R.id.calender_future_click:

                runNUITask(new Runnable() {
                    @Override
                    public void run() {
                        IntentUtil.intentSystemCalendar(getContext());
                    }
                });

                break;
            case R.id.permission_setting:
                IntentUtil.gotoSettings(LScreenManager.getInstance().getContext());
                break;

        }
    }

    private void postDataQuery() {
        try {
            // time zone changed: rebuild the time formats and restart the clock
            if (!TextUtils.isEmpty(timeZoneID) && !timeZoneID.equals(TimeZone.getDefault().getID())) {
                if (mTimerChanger != null) mTimerChanger.end();
                // SimpleDateFormat keeps the default time zone from when it was built, so new
                // formats are made to pick up the new zone.
                TimerChanger.CURRENT_TIMEFORMAT = new SimpleDateFormat("HH:mm");
                CalendarItemView.TIMEFORMAT = new SimpleDateFormat("HH:mm");
                // The clock is rebuilt as a UI task because it writes to the date and time views.
                runUITask(new Runnable() {
                    @Override
                    public void run() {
                        mTimerChanger = new TimerChanger(mDayOfmonthTv, mDayofWeekTv, mCurrentTimeTv);
                        mTimerChanger.start();

                    }
                });
            } else if (mTimerChanger != null) {
                // Without a zone change the existing clock restarts, which refreshes the text and
                // realigns the tick to the next minute.
                mTimerChanger.start();
            }
        } catch (Throwable e) {
            Logger.printExc(getClass(), e);
        }
        timeZoneID = TimeZone.getDefault().getID();
        // Removing the pending runnable before posting collapses calls made within 500 ms into one
        // query, so initViews, onResume and onShowScreen in quick succession query once.
        mHandler.removeCallbacks(queryDataRunnable);
        mHandler.postDelayed(queryDataRunnable, 500);
    }

    Runnable queryDataRunnable = new Runnable() {

        @Override
        public void run() {
            // Each denial path shows the permission prompt and hides the arrow so the list cannot
            // be opened.
            IPermissionAction permissionAction = new IPermissionAction(getContext(), Manifest.permission.READ_CALENDAR) {
                @Override
                protected void permissionDenied() {
                    super.permissionDenied();
                    isNoPermission = true;
                    forNoPermissionLayout();
                    mArrowView.setVisibility(View.INVISIBLE);
                }

                @Override
                protected void permissionUnable() {
                    super.permissionUnable();
                    // Unlike the other callbacks this one does not set the flag; it only redraws
                    // the prompt if an earlier denial already set it.
                    if (isNoPermission) {
                        forNoPermissionLayout();
                        mArrowView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                protected void permissionAlwaysDenied() {
                    super.permissionAlwaysDenied();
                    isNoPermission = true;
                    forNoPermissionLayout();
                    mArrowView.setVisibility(View.INVISIBLE);
                }
            };
            if (isFirstRefreshRequestPermission) {
                permissionAction.isNeedRequestPermission = true;
                isFirstRefreshRequestPermission = false;
            } else {
                permissionAction.isNeedRequestPermission = false;
            }
            LLog.e(getClass().getSimpleName() + " postDataQuery");
            // The access action takes the permission action as its parent; in doAction,
            // super.doAction starts the background query, then the override clears the flag, lays
            // out with the current flags and shows the arrow.
            new AccessCalendarAction(getContext(), permissionAction) {
                @Override
                public void doAction() {
                    super.doAction();
                    isNoPermission = false;
                    forNoPermissionLayout();
                    mArrowView.setVisibility(View.VISIBLE);
                }
            }.run();
        }
    };

    /**
     * Handles the arrow click: a snackbar permission retry is the parent of an action that opens
     * the full event list, and every failure path flags the missing permission.
     */
    OnFilterClickListener mClickListener = new OnFilterClickListener() {
        @Override
        public void filterOnclick(View v) {

            PermissionSnackBarAction permissionRetryAction = new PermissionSnackBarAction(getContext(), getUI(),
                    Manifest.permission.READ_CALENDAR) {
                @Override
                protected void permissionDenied() {
                    super.permissionDenied();
                    isNoPermission = true;
                    forNoPermissionLayout();
                }

                @Override
                protected void permissionUnable() {
                    super.permissionUnable();
                    isNoPermission = true;
                    forNoPermissionLayout();
                }

                @Override
                protected void permissionAlwaysDenied() {
                    super.permissionAlwaysDenied();
                    isNoPermission = true;
                    forNoPermissionLayout();
                }
            };
            IAction action = new IAction(getContext(), permissionRetryAction) {

                @Override
                public void doAction() {
                    // A click within 650 ms of the previous one only moves the timestamp: clicks
                    // at 1000, 1400 and 1900 ms open the list once, because each later click falls
                    // within 650 ms of the one before.
                    if (Math.abs(System.currentTimeMillis() - mLastClickMillis) < 650 && mLastClickMillis > 0) {
                        mLastClickMillis = System.currentTimeMillis();
                    } else {
                        mLastClickMillis = System.currentTimeMillis();
                        isNoPermission = false;
                        forNoPermissionLayout();
                        if (getContainer() != null) {
                            ScreenPopRootView mRootView = (ScreenPopRootView) getContainer().getScreenView().findViewById(R.id.layPopWin);
                            // Does nothing if the pop-up root is already open or the list flag is
                            // still set.
                            if (mRootView.isOpened() || isListOpened) return;
                            mRootView.launchFull(new CalendarListView(getContext()), mView);
                            isListOpened = true;
                        }
                    }
                }
            };
            action.run();
        }
    };

    /**
     * Runs on the main thread and mutates items in place. A null list returns without touching the
     * UI; an empty list marks no events at all and hides the count badge.
     */
    public void initdata(final ArrayList<CalendarEvent> items) {
        if (items == null) {
            return;
        }
        long now = System.currentTimeMillis();
        ArrayList<CalendarEvent> removeEvent = new ArrayList<>();
        ArrayList<CalendarEvent> mainEvent = new ArrayList<>();
        int todayCount = 0;
        if (items.isEmpty()) {
            isNoAllEvent = true;
            setCalendarCount(0); //没有任何日程时 隐藏日程title
        } else {
            isNoAllEvent = false;
            for (CalendarEvent calendarEvent : items) {
                // Events ending now or earlier are dropped but kept aside, in case nothing of
                // today remains.
                if (calendarEvent.endTime <= now) {
                    removeEvent.add(calendarEvent);
                }
            }
            items.removeAll(removeEvent);
            // The badge counts every remaining event of today, even those beyond the shown rows.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).dayOffset == 0) {
                    todayCount++;
                }
            }
            // Only the first three list positions are checked, so with [today A, tomorrow B, today
            // C, today D] the rows get A and C while the badge shows 3.
            for (int i = 0; i < items.size() && i < MAIN_CALENDAR_SHOW_COUNT; i++) {
                if (items.get(i).dayOffset == 0) {
                    mainEvent.add(items.get(i));
                }
            }
            // The shown events are removed from items, which is also mCalendarEvents.
            items.removeAll(mainEvent);
            if (!mainEvent.isEmpty()) {
                isNoTodayEvent = false;
                setCalendarCount(todayCount);
            } else {
                if (removeEvent.isEmpty()) { //没有当天日程，显示下一天职程
                    isNoTodayEvent = true;
                    setCalendarCount(0); //没有当天日程，隐藏日程title
                } else {
                    // Reached when today had events that have all ended; the flag stays false so
                    // an event row, not the next-day layout, is shown.
                    isNoTodayEvent = false;
                    mainEvent.add(removeEvent.get(removeEvent.size() - 1)); //用最后一条过期的日程 更新item
                    setCalendarCount(0); //当天所有日程已过期，隐藏日程title
                }
            }

        }

        // Applies the visibility flags just set before the rows are bound.
        forNoPermissionLayout();

        int i = 0;
        // Existing child rows are reused; each carries its CalendarItemView as the view tag.
        for (i = 0; i < mainEvent.size() && i < mEventLayout.getChildCount(); i++) {
            View view = mEventLayout.getChildAt(i);
            CalendarItemView item = (CalendarItemView) view.getTag();
            item.setPosition(i);
            item.setSize(mainEvent.size());
            item.setDatas(mainEvent);
            View vv = item.getView();
            vv.setPaddingRelative(0, 0, 0, 0);
            item.bindingData(vv, mainEvent.get(i));
        }

        // More events than rows adds new rows; fewer removes the surplus, e.g. three rows and one
        // event leave i at 1, and rows 1 and 2 are removed.
        if (i >= mEventLayout.getChildCount()) {
            for (; i < mainEvent.size(); i++) {
                CalendarItemView item = new CalendarItemView(getContext());
                item.setPosition(i);
                item.setSize(mainEvent.size());
                item.setDatas(mainEvent);
                item.bindingView(null);
                View vv = item.getView();
                vv.setPaddingRelative(0, 0, 0, 0);
                item.bindingData(vv, mainEvent.get(i));
                mEventLayout.addView(item.getView());
            }
        } else {
            while (i < mEventLayout.getChildCount()) {
                mEventLayout.removeViews(i, mEventLayout.getChildCount() - i);
            }

        }
    }

    /**
     * Zero hides the badge with INVISIBLE, so it keeps its space in the layout; any other count is
     * shown as text.
     */
    public void setCalendarCount(int count) {


        if (count == 0) {
            mCountView.setText("");
            mCountView.setVisibility(View.INVISIBLE);
        } else {
            mCountView.setText("" + count);
            mCountView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * How many leading list positions initdata checks for today's events, and so the most rows
     * filled from today.
     */
    private static final int MAIN_CALENDAR_SHOW_COUNT = 3;

    /**
     * Permission action whose doAction queries the week's events on a new thread and hands them to
     * initdata on the main thread.
     */
    public class AccessCalendarAction extends IPermissionAction {

        public AccessCalendarAction(Context context, IAction parent) {
            super(context, parent);
        }

        @Override
        public void doAction() {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Destruction is checked before querying and again before binding, since the
                    // view can be destroyed while the query runs.
                    if (!isDestoryed) {
                        final ArrayList<CalendarEvent> events = new CalendarDbHelper()
                                .queryWeekCalendar(getContext().getContentResolver());
                        mCalendarEvents = events;
                        // Posted to the main-looper handler because initdata changes views.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestoryed) {
                                    // An exception while binding is printed rather than allowed to
                                    // crash the main thread.
                                    try {
                                        initdata(events);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });

                    }
                }
            }).start();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer before destroying it, then stops the minute clock.
        unRegisterCalendar();
        if (mCalendarObserver != null)
            mCalendarObserver.destroy();
        if (mTimerChanger != null)
            mTimerChanger.end();
        Logger.sysout("Destory CalendarBaseView");
    }

    /**
     * Picks one layout in priority order: missing permission, then no events at all in
     * forPermissionLayout, then nothing left today in chooseLayout, then the event rows.
     */
    private void forNoPermissionLayout() {
        if (isNoPermission) {
            mNoPermissionLayout.setVisibility(View.VISIBLE);
            // The count badge hides with the prompt; initdata shows it again when a later query
            // finds today's events.
            mCountView.setVisibility(View.INVISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            mEventLayout.setVisibility(View.GONE);
            mFutureLayout.setVisibility(View.GONE);
        } else {
            mNoPermissionLayout.setVisibility(View.GONE);
            forPermissionLayout();
        }
    }

    private void forPermissionLayout() {
        if (isNoAllEvent) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEventLayout.setVisibility(View.GONE);
            mFutureLayout.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            chooseLayout();
        }
    }

    private void chooseLayout() {
        if (isNoTodayEvent) {
            mFutureLayout.setVisibility(View.VISIBLE);
            mFutureLayout.findViewById(R.id.line_top_future).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // The next-day layout shows today's date and weekday, and the stale event rows are
            // dropped.
            mDayofMonth.setText(TimeUtils.getDayOfMonth());
            mDayofWeek.setText(TimeUtils.getTodayName(System.currentTimeMillis()));
            mEventLayout.removeAllViews();
            mEventLayout.setVisibility(View.GONE);
        } else {
            mFutureLayout.setVisibility(View.GONE);
            mEventLayout.setVisibility(View.VISIBLE);
            mEventLayout.setAlpha(1);
        }
    }
}
