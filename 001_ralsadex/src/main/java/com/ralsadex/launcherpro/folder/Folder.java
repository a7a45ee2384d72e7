package com.ralsadex.launcherpro.folder;

import android.content.Context;
import android.util.AttributeSet;

import com.graphics.engine.view.GLFrameLayout;
import com.ralsadex.launcherpro.common.drag.DragController;

/**
 * The layer an open folder shows its items on; hidden while no folder is open.
 */
public class Folder extends GLFrameLayout {

    private DragController dragController;

    public Folder(Context context) {
        super(context);
    }

    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Folder(Context context, AttributeSet attrs, int defStyle) {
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

    public void refreshFolder() {
        invalidate();
    }
}
