/*
 * A button that paints a translucent fill over its own drawing, from the left edge across a share
 * of its width given in percent and clipped to a rounded pill outline.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

import com.ralsadex.mie.launcher.lscreen.R;

public class ProcessButton extends Button {

    /**
     * -1 draws no fill; 0 to 100 is the filled percent of the width.
     */
    int mProcess = -1;

    public ProcessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProcessButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProcessButton(Context context) {
        super(context);
    }

    /**
     * Only stores the value and does not request a redraw.
     */
    public void setProgress(int process) {
        mProcess = process;
    }

    Paint paint;
    Path path;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProcess >= 0) {
            int save = canvas.save();

            // Paint and path are created on the first draw that needs them and then reused.
            if (paint == null) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getContext().getResources().getColor(R.color.line_blue30));
                paint.setAlpha(80);
                path = new Path();
            }
            path.reset();
            // Two end circles of radius height/2 plus the rectangle between them form the
            // pill-shaped clip.
            path.addCircle(getHeight() / 2, getHeight() / 2, getHeight() / 2, Path.Direction.CW);
            path.addRect(new RectF(getHeight() / 2, 0, getWidth() - getHeight() / 2, getHeight()),
                    Path.Direction.CW);
            path.addCircle(getWidth() - getHeight() / 2, getHeight() / 2, getHeight() / 2,
                    Path.Direction.CW);
            canvas.clipPath(path);
            // Multiplying before dividing keeps integer precision; example: progress 40 on a 300
            // px wide button fills 120 px.
            int delta = mProcess * getWidth() / 100;
            canvas.drawRect(0, 0, delta, getHeight(), paint);
            canvas.restoreToCount(save);
        }
    }
}
