package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round button that shows a task's progress as water rising in it, its surface waving. It waves
 * while it has no background: the caller takes its icon away when a task starts and gives it back
 * when the task ends or is cancelled, so {@link #isRunning()} tells whether a task runs.
 */
public class WaveView extends View {

    private static final int ABOVE_WAVE_COLOR = Color.parseColor("#CCFFFFFF");
    private static final int BLOW_WAVE_COLOR = Color.parseColor("#66FFFFFF");
    private static final int EMPTY_COLOR = Color.parseColor("#33FFFFFF");
    private static final long FRAME_DELAY = 16;
    private static final float WAVE_SPEED = 0.15f;

    private int mProgress;
    private float mPhase;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClip = new Path();
    private final Path mWave = new Path();

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes a percent, 0 to 100.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * Empties the water; a button without its icon still waves at the bottom.
     */
    public void setProgress0() {
        setProgress(0);
    }

    public boolean isRunning() {
        return getBackground() == null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isRunning() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        mClip.reset();
        mClip.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        canvas.drawColor(EMPTY_COLOR);
        float level = h - h * mProgress / 100f;
        float amplitude = h / 20;
        drawWave(canvas, w, h, level, amplitude, mPhase + (float) Math.PI, BLOW_WAVE_COLOR);
        drawWave(canvas, w, h, level, amplitude, mPhase, ABOVE_WAVE_COLOR);
        canvas.restore();
        mPhase += WAVE_SPEED;
        postInvalidateDelayed(FRAME_DELAY);
    }

    private void drawWave(Canvas canvas, float w, float h, float level, float amplitude, float phase, int color) {
        mWave.reset();
        mWave.moveTo(0, h);
        for (int x = 0; x <= w; x += 2) {
            mWave.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / w + phase));
        }
        mWave.lineTo(w, h);
        mWave.close();
        mPaint.setColor(color);
        canvas.drawPath(mWave, mPaint);
    }
}
