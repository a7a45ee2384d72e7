package com.ralsadex.launcherpro.appdrawer.fastsearch;

import android.content.Context;
import android.util.AttributeSet;

import com.graphics.engine.view.GLFrameLayout;
import com.ralsadex.launcherpro.common.drag.DragController;

/**
 * The app drawer's search layer; hidden until the drawer search is opened.
 */
public class FastSearchView extends GLFrameLayout {

    private DragController dragController;

    public FastSearchView(Context context) {
        super(context);
    }

    public FastSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setVisible(false);
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    public void onResume() {
        refreshData();
    }

    public void refreshData() {
        invalidate();
    }
}
