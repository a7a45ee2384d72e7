package com.ralsadex.launcherpro.common.drag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Scrolls while a drag holds near the left or right edge of the screen: after a short wait, then
 * again each while the finger stays in the zone.
 */
public class DragScroller {

    private static final int AREA_NONE = 0;
    private static final int AREA_LEFT = 1;
    private static final int AREA_RIGHT = 2;

    private static final long SCROLL_DELAY = 500;

    private static final long SCROLL_REPEAT = 900;

    private final ScrollListener listener;

    private final Context context;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private int scrollZone;

    private int area = AREA_NONE;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (area == AREA_LEFT) {
                listener.scrollLeft();
            } else if (area == AREA_RIGHT) {
                listener.scrollRight();
            }
            handler.postDelayed(this, SCROLL_REPEAT);
        }
    };

    public DragScroller(ScrollListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Width in pixels of each edge zone.
     */
    public void setScrollZone(int scrollZone) {
        this.scrollZone = scrollZone;
    }

    /**
     * x and y on the screen.
     */
    public void onDragMove(int x, int y) {
        final int width = context.getResources().getDisplayMetrics().widthPixels;
        int newArea = x < scrollZone ? AREA_LEFT : x > width - scrollZone ? AREA_RIGHT : AREA_NONE;
        if (newArea == area) {
            return;
        }
        handler.removeCallbacks(scrollRunnable);
        area = newArea;
        listener.onScrollAreaChanged(area, true);
        if (area != AREA_NONE) {
            handler.postDelayed(scrollRunnable, SCROLL_DELAY);
        }
    }

    public void stopScroll() {
        handler.removeCallbacks(scrollRunnable);
        if (area != AREA_NONE) {
            area = AREA_NONE;
            listener.onScrollStopped(0);
        }
    }

    /**
     * Told to scroll one screen each way, and when the zone under the finger changes or the
     * scrolling stops.
     */
    public interface ScrollListener {
        void scrollLeft();

        void scrollRight();

        default void onScrollAreaChanged(int area, boolean changed) {
        }

        default void onScrollStopped(int force) {
        }
    }
}
