package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal drags over this view pan the wallpaper: the position is reported as a percent from
 * 0 (left edge) to 1 (right edge).
 */
public class WallpaperViewer extends View {

    public interface WallpaperViewerLisenter {
        void onWallpaperViewerScroll(float percent);
    }

    private WallpaperViewerLisenter mLisenter;
    private float mPercent;
    private float mLastX;

    public WallpaperViewer(Context context) {
        super(context);
    }

    public WallpaperViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WallpaperViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWallpaperViewerLisenter(WallpaperViewerLisenter lisenter) {
        mLisenter = lisenter;
    }

    /**
     * Starts from the middle of the wallpaper.
     */
    public void init() {
        setPercent(0.5f);
    }

    private void setPercent(float percent) {
        mPercent = Math.max(0f, Math.min(1f, percent));
        if (mLisenter != null) {
            mLisenter.onWallpaperViewerScroll(mPercent);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && getWidth() > 0) {
            // Dragging to the right shows more of the left side, as with home screen pages.
            setPercent(mPercent - (event.getX() - mLastX) / getWidth());
            mLastX = event.getX();
        }
        return true;
    }
}
