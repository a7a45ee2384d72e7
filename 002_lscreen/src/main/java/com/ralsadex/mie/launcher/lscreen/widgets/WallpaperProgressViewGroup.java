/*
 * Draws a horizontal progress bar. The whole view is filled with a background color, and a bar in
 * a second color is drawn from the left edge at a width proportional to percent, from 0 to 100.
 * setProgress stores the value and asks for a redraw.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class WallpaperProgressViewGroup extends View {

    private Rect rect;

    public WallpaperProgressViewGroup(Context context) {
        super(context);
        initView();
    }

    public WallpaperProgressViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WallpaperProgressViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        this.rect =new Rect();
        this.paint = new Paint();
    }

    private Paint paint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = Color.parseColor("#4C2B79F7");
        canvas.drawColor(color);
        color = Color.parseColor("#992B79F7");
        paint.setColor(color);
        // If percent is zero or negative, only the background is drawn.
        if (percent>0) {
            rect.left = 0;
            // Bar width is percent/100 of the view width, rounded; for example, 25 on a 400 px
            // view gives 100 px.
            rect.right = Math.round(percent/100*getWidth());
            rect.top = 0;
            rect.bottom =getHeight();
            canvas.drawRect(rect,paint);
        }
    }

    private float percent;
    public void setProgress(float percent){
        this.percent =percent;
        // invalidate schedules onDraw, so the new width appears on the next frame.
        invalidate();
    }
}
