// Stand-in for com.graphics.engine.view.GLViewGroup (proprietary GL view engine): a GL view that holds GL children, drawn through Android's ViewGroup.
package com.graphics.engine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.graphics.engine.graphics.GLCanvas;

public abstract class GLViewGroup extends GLView {

    public GLViewGroup(Context context) {
        super(context);
    }

    public GLViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public GLView getChildAt(int index) {
        return (GLView) super.getChildAt(index);
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        if (child instanceof GLView) {
            addView((GLView) child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    /** Every way of adding a GL child ends here. */
    public void addView(GLView child, int index, LayoutParams params) {
        super.addView(child, index, params);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child instanceof GLView) {
            GLCanvas glCanvas = drawCanvas != null && drawCanvas.getCanvas() == canvas
                    ? drawCanvas : new GLCanvas(canvas, drawingTime);
            return drawChild(glCanvas, (GLView) child, drawingTime);
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    /** Draws one child, with its animation and position, at the canvas alpha. */
    protected boolean drawChild(GLCanvas canvas, GLView child, long drawingTime) {
        int count = canvas.saveAlphaLayer();
        boolean more = super.drawChild(canvas.getCanvas(), child, drawingTime);
        canvas.restoreAlphaLayer(count);
        return more;
    }

    @Override
    protected abstract void onLayout(boolean changed, int l, int t, int r, int b);

    @Override
    public void cleanup() {
        for (int i = 0, n = getChildCount(); i < n; i++) {
            getChildAt(i).cleanup();
        }
        super.cleanup();
    }
}
