package com.ralsadex.launcherpro.preview;

import android.content.Context;
import android.util.AttributeSet;

import com.graphics.engine.view.GLFrameLayout;
import com.ralsadex.launcherpro.common.drag.DragController;
import com.ralsadex.launcherpro.indicator.IndicatorView;
import com.ralsadex.launcherpro.workspace.view.Workspace;

/**
 * The screen edit layer above the workspace; hidden until edit mode opens it.
 */
public class AddingPreview extends GLFrameLayout {

    private Workspace workspace;

    private IndicatorView indicator;

    private DragController dragController;

    private boolean addEnabled = true;

    public AddingPreview(Context context) {
        super(context);
    }

    public AddingPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddingPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setVisible(false);
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    public void setIndicator(IndicatorView indicator) {
        this.indicator = indicator;
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    public void setAddEnabled(boolean enabled) {
        this.addEnabled = enabled;
    }

    public void refreshPreview() {
        invalidate();
    }
}
