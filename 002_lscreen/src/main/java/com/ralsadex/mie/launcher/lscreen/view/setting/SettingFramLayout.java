/*
 * Turns downward drags into pull-down scrolling of an attached SettingView and takes released
 * vertical gestures away from its children. dispatchTouchEvent sees each event first: it records
 * the down point, decides whether the gesture may drag, feeds the distance to setScroll and
 * touchOver, then forwards the event. setSettingView must be called before dragging touches
 * arrive, since the move, up and cancel branches use it without a null check.
 */
package com.ralsadex.mie.launcher.lscreen.view.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ralsadex.framework.util.AndroidUtil;

public class SettingFramLayout extends FrameLayout {

    public SettingFramLayout(Context context) {
        super(context);
    }

    public SettingFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingFramLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    SettingView mSettingView;
    boolean isDrag = true;
    int eventDownY = 0;
    /**
     * Left-edge strip width, 63 dp in pixels, computed on the first down because it needs a
     * Context; static, so shared by all instances.
     */
    private static int unDragInterval = 0;
    int eventDownX = 0;

    public void setSettingView(SettingView mSettingView) {
        this.mSettingView = mSettingView;
    }

    SettingFramLayoutScrollListener mFramLayoutScrollListener;

    public void setSettingFramLayoutScrollListener(SettingFramLayoutScrollListener mFramLayoutScrollListener) {
        this.mFramLayoutScrollListener = mFramLayoutScrollListener;

    }

    public static interface SettingFramLayoutScrollListener {
        View getChildScrollView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        int y = (int) ev.getY();
        int s = y - eventDownY;
        // While the SettingView animates, every event is consumed here and never reaches the
        // children.
        if (mSettingView != null && mSettingView.isAniming()) {
            return result;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:

            if (unDragInterval == 0) {
                unDragInterval = AndroidUtil.dip2px(getContext(), 63.0F);
            }
            eventDownY = (int) ev.getY();
            eventDownX = (int) ev.getX();
            // A down inside the left strip leaves isDrag as the last gesture left it, which is
            // false after any up or cancel.
            if (eventDownX > unDragInterval) {
                isDrag = true;
                if (mFramLayoutScrollListener != null && mFramLayoutScrollListener.getChildScrollView() != null) {
                    View v = mFramLayoutScrollListener.getChildScrollView();
                    int[] l = new int[2];
                    v.getLocationOnScreen(l);
                    float sx = l[0];
                    float ex = sx + v.getWidth();

                    float sy = l[1];
                    float ey = sy + v.getHeight();
                    // The down point is compared with the child's on-screen rectangle. If it lies
                    // there and the child is not at its top, dragging is turned off so the child
                    // scrolls instead. An empty ListView keeps the drag.
                    if (eventDownX >= sx && eventDownX <= ex && eventDownY >= sy && eventDownY <= ey) {
                        if (v instanceof ScrollView) {
                            if (((ScrollView) v).getScrollY() > 0) {
                                isDrag = false;
                            }
                        } else if (v instanceof ListView) {
                            ListView lv = (ListView) v;
                            if (lv.getChildCount() > 0 && lv.getChildAt(0) != null) {
                                if (lv.getFirstVisiblePosition() != 0 || lv.getChildAt(0).getTop() != 0) {
                                    isDrag = false;
                                }

                            }
                        }
                    }
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (isDrag) {
                // Down at y=100 and a move to y=160 gives setScroll(60); moving above the down
                // point pins the scroll at 0.
                if (s > 0) {
                    mSettingView.setScroll(s);
                } else if (s < 0) {
                    mSettingView.setScroll(0);
                }
            }

            break;
        case MotionEvent.ACTION_CANCEL:
            if (isDrag) {
                mSettingView.setScroll(0);
                isDrag = false;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (isDrag) {
                if (s < 0) {
                    mSettingView.setScroll(0);
                }
                // touchOver gets the signed distance even after the reset above.
                mSettingView.touchOver(s);
                isDrag = false;
            }
            break;
        }
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        
        return result;
    }

    boolean mSclling;
    VelocityTracker velocityTracker;
    float touchDownY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:
            mSclling = false;
            touchDownY = event.getY();
            if (velocityTracker != null) {
                velocityTracker.recycle();
            }
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(event);
            break;
        case MotionEvent.ACTION_MOVE:
            mSclling = false;
            break;
        case MotionEvent.ACTION_UP:
            int s = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            float f = touchDownY - event.getY();
            float v = Math.abs(f);
            // With an 8 px slop, down at 200 and up at 190 gives 10, so the up is intercepted and
            // the children receive a cancel; a tap stays with them.
            if (v >= s) {
                mSclling = true;
            } else {
                mSclling = false;
            }
            break;
        }
        return mSclling;
    }

}
