/*
 * Binds one calendar event to a reused list row inside an adapter and styles it by the event's day
 * offset relative to today. bindingView must run first, since it inflates or adopts the row and
 * looks up every child view that bindingData later writes. bindingData fills in the title, place,
 * note and time text. It then hands styling to the yesterday, today or future method, and reads
 * neighbouring entries from the adapter's list to decide whether to show the day header and the
 * bottom connector line. Today's styling also scans the whole list to choose between greyed and
 * highlighted day header colors.
 */
package com.ralsadex.mie.launcher.lscreen.view.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.support.adapter.ABaseAdapter;
import com.ralsadex.mie.launcher.lscreen.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class CalendarItemView extends ABaseAdapter.AbstractItemView<CalendarEvent> {

    /**
     * One formatter is shared by every item view, and each constructor resets its time zone to the
     * device default; the all-day check in bindingData relies on its HH:mm output.
     */
    public static SimpleDateFormat TIMEFORMAT;
    /**
     * These labels are static, so each new item view reloads them from the resources of the
     * context it is given, overwriting the values set by earlier instances.
     */
    private static String STRING_ALLDAY;
    private static String STRING_YESTD;
    private static String STRING_TD;
    private static String STRING_TOMORR;

    Context mContext;

    View mContentView;

    // Calendar view
    TextView mPlaceTv;
    TextView mEventTv;
    TextView mDateTv;
    TextView mEventTimeTv;
    TextView mTitleTv;
    // Calendar sign
    ImageView mStateIcon;
    // Calendar view's line
    View mLineTop;
    View mLineBottom;

    TextView mDayNameTv;
    TextView mDayofWeek;
    TextView mDayofMonth;
    
    View mTitleDate;

    /**
     * Holds the event last bound; doOverEvent, doFutureEvent and the over check in doTodayEvent
     * read it, so bindingData must set it before calling them.
     */
    CalendarEvent mEvent;

    static {
        TIMEFORMAT = new SimpleDateFormat("HH:mm");
    }

    public CalendarItemView(Context context) {
        super();

        mContext = context;
        STRING_ALLDAY = mContext.getString(R.string.txt_allday);
        STRING_YESTD = mContext.getString(R.string.txt_yestd);
        STRING_TD = mContext.getString(R.string.txt_td);
        STRING_TOMORR = mContext.getString(R.string.txt_tomorr);
        TIMEFORMAT.setTimeZone(TimeZone.getDefault());
    }

    public View getView() {
        return mContentView;
    }

    @Override
    public void bindingData(View convertView, CalendarEvent data) {
        mEvent = data;
        if (mEvent != null) {

            // Title
            if (TextUtils.isEmpty(mEvent.title)) {
                mTitleTv.setText(mContext.getResources().getString(R.string.txt_calendar_notitle));
            } else {
                mTitleTv.setText(mEvent.title);
            }
            // Visibility is restored explicitly because a recycled row may have had the title
            // hidden by the empty-day placeholder branch of doTodayEvent.
            mTitleTv.setVisibility(View.VISIBLE);
            // Place
            if (TextUtils.isEmpty(mEvent.eventLocation)) {
                mPlaceTv.setVisibility(View.GONE);
            } else {
                mPlaceTv.setText(mEvent.eventLocation);
                mPlaceTv.setVisibility(View.VISIBLE);
            }
            // Event (note)
            if (TextUtils.isEmpty(mEvent.note)) {
                mEventTv.setVisibility(View.GONE);
            } else {
                mEventTv.setText(mEvent.note);
                mEventTv.setVisibility(View.VISIBLE);
            }
            if (mEvent.isAllDay) {
                // All-day events show only the all-day label in the date slot and hide the time
                // range.
                mDateTv.setText(STRING_ALLDAY);
                mEventTimeTv.setVisibility(View.GONE);
            } else {
                 mEventTimeTv.setVisibility(View.VISIBLE);
                 
                 // Both ends are formatted in the default zone, so an event from 09:00 to 10:30
                 // shows 09:00 in the date slot and 09:00-10:30 in the time slot.
                 String start = TIMEFORMAT.format(mEvent.startTime);
                 String end = TIMEFORMAT.format(mEvent.endTime);
                 
                  mDateTv.setText(start);
                  mEventTimeTv.setText(start+"-"+end);
                  // A timed event spanning 00:00 to 23:59 is shown as all-day; this literal
                  // comparison only works while TIMEFORMAT keeps the HH:mm pattern.
                  if("00:00".equals(start) && "23:59".equals(end)){
                      mDateTv.setText(STRING_ALLDAY);
                      mEventTimeTv.setVisibility(View.GONE);
                  }
            }

            // Style the item by its day: yesterday, today or later
            switch (mEvent.dayOffset) {
                case -1:
                    doOverEvent();
                    break;
                case 0:
                    doTodayEvent(mEvent);
                    break;
                // Every other offset, including values below -1 as well as tomorrow and later,
                // gets the future style.
                default:
                    doFutureEvent();
                    break;
            }

            // The day header appears only on the first row of each day, so for offsets 0, 0, 1 it
            // shows on rows one and three. A failing lookup is only logged, which leaves the
            // header as the recycled row had it.
            try {
                if (getPosition() == 0) {
                    // First event, show week
                    setTitleDate(mEvent.dayOffset);
                } else {
                    CalendarEvent lastItem = (CalendarEvent) getDatas().get(getPosition() - 1);
                    if (lastItem.dayOffset == mEvent.dayOffset) {
                        mTitleDate.setVisibility(View.GONE);
                    } else {
                        // The date is not equal to the time of the last event
                        setTitleDate(mEvent.dayOffset);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The bottom line joins this row to the next row of the same day. For the last row the
            // index is past the end of the list, so the lookup throws and the catch hides the
            // line.
            try {
                CalendarEvent nextItem = (CalendarEvent) getDatas().get(getPosition() + 1);
                if (nextItem.dayOffset == mEvent.dayOffset) {
                    mLineBottom.setVisibility(View.VISIBLE);
                } else {
                    mLineBottom.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                mLineBottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Greys out yesterday's rows, switches both lines to the dashed drawable and sets the past-day
     * icon.
     */
    private void doOverEvent() {
        // Time is yesterday
        mDayNameTv.setText(STRING_YESTD);
        mDayNameTv.setVisibility(View.VISIBLE);
        mDayNameTv.setTextColor(mContext.getResources().getColor(R.color.text_write54));
        mDayofWeek.setTextColor(mContext.getResources().getColor(R.color.text_write54));
        mDayofMonth.setBackgroundResource(R.drawable.ic_calendar);

        mDateTv.setTextColor(mContext.getResources().getColor(R.color.text_write54));
        mTitleTv.setTextColor(mContext.getResources().getColor(R.color.text_write54));
        mStateIcon.setImageResource(R.drawable.icon_cal_lastday);
        mLineTop.setBackgroundResource(R.drawable.dashline_shape);
        mLineBottom.setBackgroundResource(R.drawable.dashline_shape);
    }

    /**
     * Styles a today row in three tiers: the empty-day placeholder, an event that CalendarDbHelper
     * reports as over, or a pending event. The placeholder check reads data and the over check
     * reads mEvent; bindingData passes the same event in both.
     */
    private void doTodayEvent(CalendarEvent data) {
        // Time is today
        mDayNameTv.setText(STRING_TD);
        mDayNameTv.setVisibility(View.VISIBLE);

        if (data.isEmpty) {
            // Show no event
            mStateIcon.setImageResource(R.drawable.icon_cal_lastday);
            mDateTv.setTextColor(mContext.getResources().getColor(R.color.text_write54));
            mDateTv.setText(R.string.txt_no_event);
            mTitleTv.setTextColor(mContext.getResources().getColor(R.color.text_write54));
            mLineTop.setBackgroundResource(R.drawable.dashline_shape);
            mLineBottom.setBackgroundResource(R.drawable.dashline_shape);

            mEventTimeTv.setVisibility(View.GONE);
            mTitleTv.setVisibility(View.GONE);
        } else {
            // Show event
            mDateTv.setTextColor(mContext.getResources().getColor(R.color.text_write));
            mTitleTv.setTextColor(mContext.getResources().getColor(R.color.text_write));
            mStateIcon.setImageResource(R.drawable.icon_cal_future);
            mLineTop.setBackgroundResource(R.drawable.line_shape);
            mLineBottom.setBackgroundResource(R.drawable.line_shape);

            // Whether the event is expired
            if (CalendarDbHelper.eventIsOver(mEvent)) {
                // Expired
                mStateIcon.setImageResource(R.drawable.icon_cal_lastday);
                mDateTv.setTextColor(mContext.getResources().getColor(R.color.text_write54));
                mTitleTv.setTextColor(mContext.getResources().getColor(R.color.text_write54));
                mLineTop.setBackgroundResource(R.drawable.dashline_shape);
                mLineBottom.setBackgroundResource(R.drawable.dashline_shape);
            } else if (getPosition() > 0) {
                // Use the previous data to determine whether the current event
                // is the first event
                if (CalendarDbHelper.eventIsOver((CalendarEvent) getDatas().get(getPosition() - 1))
                        && ((CalendarEvent) getDatas().get(getPosition() - 1)).dayOffset == 0) {
                    // The previous one expires, and the current event is
                    // available, and the top line is added
                    mLineTop.setBackgroundResource(R.drawable.dashline_shape);
                }
            }

            // getIsAllPast returns true when some today event is still pending, so the false
            // branch greys the day header and the true branch highlights it.
            if (!getIsAllPast()) {
                // All of today's events are over
                mDayofMonth.setBackgroundResource(R.drawable.ic_calendar);
                mDayofMonth.setTextColor(mContext.getResources().getColor(R.color.text_write54));
                mDayNameTv.setTextColor(mContext.getResources().getColor(R.color.text_write54));
                mDayofWeek.setTextColor(mContext.getResources().getColor(R.color.text_write54));
            } else {
                // Today still has events that are not over
                mDayofMonth.setBackgroundResource(R.drawable.ic_calendar_today);
                mDayofMonth.setTextColor(mContext.getResources().getColor(R.color.text_write));
                mDayNameTv.setTextColor(mContext.getResources().getColor(R.color.text_write));
                mDayofWeek.setTextColor(mContext.getResources().getColor(R.color.text_write));
            }
        }
    }

    /**
     * Future rows always use the highlighted header colors and solid lines; only offset 1 gets the
     * tomorrow label, and later days show no day name.
     */
    private void doFutureEvent() {
        // The time is the future, such as tomorrow and later
        mDayofMonth.setBackgroundResource(R.drawable.ic_calendar_today);
        mDayofMonth.setTextColor(mContext.getResources().getColor(R.color.text_write));
        mDayNameTv.setTextColor(mContext.getResources().getColor(R.color.text_write));
        mDayofWeek.setTextColor(mContext.getResources().getColor(R.color.text_write));

        if (mEvent.dayOffset == 1) {
            mDayNameTv.setText(STRING_TOMORR);
            mDayNameTv.setVisibility(View.VISIBLE);
        } else {
            mDayNameTv.setVisibility(View.GONE);
        }
        mDateTv.setTextColor(mContext.getResources().getColor(R.color.text_write));
        mTitleTv.setTextColor(mContext.getResources().getColor(R.color.text_write));

        mLineTop.setBackgroundResource(R.drawable.line_shape);
        mLineBottom.setBackgroundResource(R.drawable.line_shape);
    }

    /**
     * Time title
     * 
     * @param mDayOffset mark
     */
    public void setTitleDate(int mDayOffset) {
        // Display title date
        mTitleDate.setVisibility(View.VISIBLE);
        // Both header texts come from TimeUtils, using the same day offset that was passed in.
        mDayofWeek.setText(TimeUtils.getTodayNameByOffset(mDayOffset));
        mDayofMonth.setText(TimeUtils.getDayOfMonth(mDayOffset));
    }

    @Override
    public int inflateViewId() {
        return R.layout.layout_calendar_item;
    }

    @Override
    public void bindingView(View convertView) {
        // A recycled row is reused as is; otherwise the layout is inflated without a parent.
        // Tagging the row with this object keeps the item view attached to the row it fills.
        if (convertView == null) {
            mContentView = LayoutInflater.from(mContext).inflate(inflateViewId(), null);
        } else {
            mContentView = convertView;
        }
        mContentView.setTag(this);
        // time controls
        mTitleDate = mContentView.findViewById(R.id.title_date);
        mDayNameTv = (TextView) mContentView.findViewById(R.id.calendar_title_dayName);
        mDayofWeek = (TextView) mContentView.findViewById(R.id.calendar_title_dayofweek);
        mDayofMonth = (TextView) mContentView.findViewById(R.id.calendar_dayofMonth);
        mDateTv = (TextView) mContentView.findViewById(R.id.calendar_event_date);
        mEventTimeTv = (TextView) mContentView.findViewById(R.id.calendar_event_time);
        mTitleTv = (TextView) mContentView.findViewById(R.id.calendar_event_title);
        mStateIcon = (ImageView) mContentView.findViewById(R.id.calendar_item_efficon);
        mPlaceTv = (TextView) mContentView.findViewById(R.id.calendar_event_place);
        mEventTv = (TextView) mContentView.findViewById(R.id.calendar_event_note);
        mLineTop = mContentView.findViewById(R.id.line_top);
        mLineBottom = mContentView.findViewById(R.id.line_bottom);
        // Draw the lines in software
        mLineTop.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mLineBottom.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Returns true once any listed event has day offset 0 and is not over according to
     * CalendarDbHelper. A null list, or a list without such an event, yields false. The loop keeps
     * scanning after a match, which does not change the result.
     */
    public boolean getIsAllPast() {
        boolean iSpast = false;
        List<CalendarEvent> mEventList = this.getDatas();

        if (mEventList == null) {
            return iSpast;
        }

        for (CalendarEvent mEvent : mEventList) {
            if (!CalendarDbHelper.eventIsOver(mEvent)) {
                // Does not expire, indicating that the day has an event
                if (mEvent.dayOffset == 0) {
                    iSpast = true;
                }
            }
        }
        return iSpast;
    }
}
