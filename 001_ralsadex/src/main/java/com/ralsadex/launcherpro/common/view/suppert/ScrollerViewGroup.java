package com.ralsadex.launcherpro.common.view.suppert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.graphics.engine.view.GLView;
import com.graphics.engine.view.GLViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out side by side, one screen wide each, and scrolls between them by touch:
 * a horizontal drag moves the screens and the release snaps to the nearest one, or to the next
 * one in the direction of a fling.
 */
public class ScrollerViewGroup extends GLViewGroup {

    /**
     * Told while the screens move. dx is the scroll offset of the group.
     */
    public interface ScrollListener {
        default void onScrollStart() {
        }

        default void onScreenScroll(int dx, int totalChild) {
        }

        default void onScrollEnd() {
        }
    }

    /**
     * Told when the current screen changes and when the number of screens changes.
     */
    public interface PageChangeListener {
        void onPageChangeStart(int totalChild, int childIndex);

        void onPageChangeEnd(int childIndex, int totalChild);
    }

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    private static final int SNAP_DURATION = 350;

    protected int currentScreen;

    private int touchState = TOUCH_STATE_REST;
    private float downX;
    private float downY;
    private float lastX;
    private int touchSlop;
    private int minFlingVelocity;
    private VelocityTracker velocityTracker;

    private ScreenScroller screenScroller;
    private ScreenController screenController;

    private List<ScrollListener> scrollListeners = new ArrayList<ScrollListener>();
    private List<PageChangeListener> pageChangeListeners = new ArrayList<PageChangeListener>();

    public ScrollerViewGroup(Context context) {
        super(context);
        init();
    }

    public ScrollerViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollerViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ViewConfiguration config = ViewConfiguration.get(getContext());
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
        screenScroller = new ScreenScroller();
        screenController = new ScreenController();
    }

    public void addScrollListener(ScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addPageChangeListener(PageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    public ScreenScroller getScreenScroller() {
        return screenScroller;
    }

    public ScreenController getScreenController() {
        return screenController;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Scrolls to the given screen; an index outside the screens is clamped.
     */
    public void gotoScreen(int screen) {
        snapToScreen(screen);
    }

    /**
     * Shows the screen at once, without scrolling to it; an index outside the screens is clamped.
     */
    protected void setCurrentScreen(int screen) {
        final int count = getChildCount();
        if (count == 0) {
            return;
        }
        screenScroller.abort();
        currentScreen = Math.max(0, Math.min(count - 1, screen));
        scrollTo(currentScreen * getWidth(), 0);
        notifyPageChange();
    }

    /**
     * Called once the scroll to a new current screen has ended.
     */
    public void onScreenChanged(int oldScreen, int newScreen) {
    }

    /**
     * The offset passed to ScrollListener.onScreenScroll.
     */
    protected int getScrollOffset() {
        return getScrollX();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        final int childWidth = View.MeasureSpec.makeMeasureSpec(
                width - getPaddingLeft() - getPaddingRight(), View.MeasureSpec.EXACTLY);
        final int childHeight = View.MeasureSpec.makeMeasureSpec(
                height - getPaddingTop() - getPaddingBottom(), View.MeasureSpec.EXACTLY);
        for (int i = 0, count = getChildCount(); i < count; i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            GLView child = getChildAt(i);
            final int left = i * width + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        if (changed && screenScroller.isFinished()) {
            scrollTo(currentScreen * width, 0);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        notifyPageChange();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        final int count = getChildCount();
        if (currentScreen >= count) {
            currentScreen = Math.max(0, count - 1);
            scrollTo(currentScreen * getWidth(), 0);
        }
        notifyPageChange();
    }

    private void notifyPageChange() {
        final int count = getChildCount();
        for (PageChangeListener listener : pageChangeListeners) {
            listener.onPageChangeStart(count, currentScreen);
            listener.onPageChangeEnd(currentScreen, count);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        final int offset = getScrollOffset();
        final int count = getChildCount();
        for (ScrollListener listener : scrollListeners) {
            listener.onScreenScroll(offset, count);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (screenController.locked) {
            return false;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                screenScroller.touchDownScreen = currentScreen;
                // A touch during the snap catches the screens where they are.
                touchState = screenScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                if (touchState == TOUCH_STATE_SCROLLING) {
                    screenScroller.abort();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_STATE_REST) {
                    final float dx = Math.abs(ev.getX() - downX);
                    final float dy = Math.abs(ev.getY() - downY);
                    if (dx > touchSlop && dx > dy) {
                        startScrolling(ev.getX());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchState = TOUCH_STATE_REST;
                break;
        }
        trackVelocity(ev);
        return touchState == TOUCH_STATE_SCROLLING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                screenScroller.touchDownScreen = currentScreen;
                if (!screenController.locked && !screenScroller.isFinished()) {
                    screenScroller.abort();
                    startScrolling(downX);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_STATE_REST && !screenController.locked
                        && Math.abs(ev.getX() - downX) > touchSlop) {
                    startScrolling(ev.getX());
                }
                if (touchState == TOUCH_STATE_SCROLLING) {
                    final int maxScroll = (getChildCount() - 1) * getWidth();
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    x = Math.max(0, Math.min(maxScroll, x));
                    lastX = ev.getX();
                    scrollTo(x, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    velocityTracker.computeCurrentVelocity(1000);
                    final float velocity = velocityTracker.getXVelocity();
                    final int from = screenScroller.touchDownScreen;
                    int target;
                    if (velocity > minFlingVelocity || ev.getX() - downX > getWidth() / 3) {
                        target = from - 1;
                    } else if (velocity < -minFlingVelocity || downX - ev.getX() > getWidth() / 3) {
                        target = from + 1;
                    } else {
                        target = (getScrollX() + getWidth() / 2) / Math.max(1, getWidth());
                    }
                    snapToScreen(target);
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    snapToScreen(currentScreen);
                }
                endTouch();
                break;
        }
        return true;
    }

    private void startScrolling(float x) {
        touchState = TOUCH_STATE_SCROLLING;
        lastX = x;
        for (ScrollListener listener : scrollListeners) {
            listener.onScrollStart();
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void endTouch() {
        touchState = TOUCH_STATE_REST;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Starts the scroll to the screen; the page change listeners are told at its start, and the
     * scroll listeners and onScreenChanged at its end.
     */
    protected void snapToScreen(int screen) {
        final int count = getChildCount();
        if (count == 0) {
            return;
        }
        final int target = Math.max(0, Math.min(count - 1, screen));
        for (PageChangeListener listener : pageChangeListeners) {
            listener.onPageChangeStart(count, target);
        }
        screenScroller.startScroll(getScrollX(), target * getWidth() - getScrollX(), target);
    }

    private void onSnapEnd(int screen) {
        final int oldScreen = currentScreen;
        currentScreen = screen;
        final int count = getChildCount();
        for (ScrollListener listener : scrollListeners) {
            listener.onScrollEnd();
        }
        for (PageChangeListener listener : pageChangeListeners) {
            listener.onPageChangeEnd(screen, count);
        }
        if (oldScreen != screen) {
            onScreenChanged(oldScreen, screen);
        }
    }

    /**
     * Moves the screens frame by frame towards the snap target.
     */
    public class ScreenScroller implements Runnable {
        private Scroller scroller = new Scroller(getContext(), new DecelerateInterpolator());
        private int targetScreen = -1;
        int touchDownScreen;

        /**
         * The screen a touch started on; the release picks its neighbour in the swipe direction.
         */
        public void setTouchDownScreen(int screen) {
            touchDownScreen = screen;
        }

        boolean isFinished() {
            return targetScreen < 0;
        }

        void startScroll(int startX, int dx, int screen) {
            removeCallbacks(this);
            targetScreen = screen;
            scroller.startScroll(startX, 0, dx, 0, dx == 0 ? 0 : SNAP_DURATION);
            post(this);
        }

        void abort() {
            removeCallbacks(this);
            scroller.abortAnimation();
            targetScreen = -1;
        }

        @Override
        public void run() {
            if (scroller.computeScrollOffset() && !scroller.isFinished()) {
                scrollTo(scroller.getCurrX(), 0);
                postDelayed(this, 16);
            } else {
                scrollTo(scroller.getFinalX(), 0);
                final int screen = targetScreen;
                targetScreen = -1;
                onSnapEnd(screen);
            }
        }
    }

    /**
     * Locks the screens against touch scrolling, e.g. while a full-screen page lies above them.
     */
    public class ScreenController {
        boolean locked;

        public void lock() {
            locked = true;
        }

        public void unlock() {
            locked = false;
        }

        /**
         * Drops any touch in progress and brings the screens back to the current one.
         */
        public void reset() {
            endTouch();
            snapToScreen(currentScreen);
        }
    }
}
