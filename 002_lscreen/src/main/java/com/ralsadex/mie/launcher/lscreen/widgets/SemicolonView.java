/*
 * Draws one diagonal line from the bottom-left corner to the top-right corner over the view's
 * normal drawing, in a fixed translucent colour, with a stroke width of 1 sp converted to pixels.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;

public class SemicolonView extends View {
    public SemicolonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SemicolonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SemicolonView(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Paint paint = new Paint();
        paint.setStrokeWidth(InnAndroidUtil.sp2px(getContext(), 1));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#80ffffff"));
        int height = getHeight();
        int width = getWidth();
        // The line spans the whole view, so its slope follows the view's width-to-height ratio.
        canvas.drawLine(0,height,width,0,paint);
    }
}
