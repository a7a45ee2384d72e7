package com.ralsadex.launcherpro.common.view;

import android.content.Context;
import android.util.AttributeSet;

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

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }
}
