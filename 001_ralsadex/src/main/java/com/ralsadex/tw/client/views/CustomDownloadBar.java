package com.ralsadex.tw.client.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.ralsadex.hawk.launcherpro.R;

/**
 * The details screen's download button: its text over a bar filled to the progress, coloured by
 * style (0 downloading, 1 paused or to retry, 2 apply: a whole button, no progress).
 */
public class CustomDownloadBar extends TextView {
    private static final int[] STYLE_COLORS = {R.color.tw_download_bar_running, R.color.tw_download_bar_paused,
            R.color.tw_download_bar_apply};

    private final Paint mTrackPaint = new Paint();
    private final Paint mProgressPaint = new Paint();
    private int mProgress;
    private int mStyle;

    public CustomDownloadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mTrackPaint.setColor(getResources().getColor(R.color.tw_download_bar_track, null));
        setStyle(0);
    }

    public void setStyle(int style) {
        mStyle = style;
        mProgressPaint.setColor(getResources().getColor(STYLE_COLORS[style], null));
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), mTrackPaint);
        canvas.drawRect(0, 0, mStyle == 2 ? getWidth() : getWidth() * mProgress / 100f, getHeight(), mProgressPaint);
        super.onDraw(canvas);
    }
}
