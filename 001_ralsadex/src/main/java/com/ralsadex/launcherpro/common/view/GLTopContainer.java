package com.ralsadex.launcherpro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.graphics.engine.graphics.GLCanvas;
import com.graphics.engine.view.GLFrameLayout;
import com.ralsadex.launcherpro.common.drag.DragController;

/**
 * The GL root of the home screen: workspace, dock, indicator, search bar and the layers above
 * them.
 */
public class GLTopContainer extends GLFrameLayout {

    private DragController dragController;

    public GLTopContainer(Context context) {
        super(context);
    }

    public GLTopContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLTopContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Where the last touch went down, on the screen.
     */
    private int[] lastTouch = new int[2];

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    public int[] getLastTouch() {
        return lastTouch;
    }

    /**
     * Takes the touches while a drag runs, so that they move the dragged item; the one taken here,
     * which onTouchEvent does not get, goes to the drag too, so that a lift without a move drops.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouch[0] = (int) ev.getRawX();
            lastTouch[1] = (int) ev.getRawY();
        }
        return dragController != null && dragController.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return dragController != null && dragController.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        super.dispatchDraw(canvas);
        if (dragController != null) {
            dragController.drawDragView(canvas);
        }
    }
}
