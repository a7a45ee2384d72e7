package com.ralsadex.tw.client.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.ralsadex.hawk.launcherpro.R;

/**
 * The download button: style 0 shows the progress filling the bar while a download runs, style 1 a
 * stopped download (paused or failed) with its progress, style 2 a plain button (download, set).
 */
public class CustomDownloadBar extends TextView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mStyle = 2;
    private int mProgress;

    public CustomDownloadBar(Context context) {
        this(context, null);
    }

    public CustomDownloadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    public void setStyle(int style) {
        mStyle = style;
        invalidate();
    }

    /** 0 to 100 */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        mPaint.setColor(getResources().getColor(R.color.tw_download_bar_track));
        canvas.drawRect(0, 0, width, height, mPaint);
        if (mStyle == 2) {
            mPaint.setColor(getResources().getColor(isPressed() ? R.color.tw_download_bar_pressed : R.color.tw_download_bar_button));
            canvas.drawRect(0, 0, width, height, mPaint);
        } else {
            mPaint.setColor(getResources().getColor(mStyle == 0 ? R.color.tw_download_bar_progress : R.color.tw_download_bar_stopped));
            canvas.drawRect(0, 0, width * mProgress / 100f, height, mPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
