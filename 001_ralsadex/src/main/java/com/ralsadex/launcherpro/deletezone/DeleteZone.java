package com.ralsadex.launcherpro.deletezone;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.graphics.engine.view.GLFrameLayout;
import com.ralsadex.launcherpro.common.drag.DragCallback;
import com.ralsadex.launcherpro.common.drag.DragController;
import com.ralsadex.launcherpro.common.drag.DropTarget;

/**
 * The bar an item is dropped on to remove it. It shows only while a drag is in progress.
 */
public class DeleteZone extends GLFrameLayout implements DragCallback, DragController.DragListener, DropTarget {

    public DeleteZone(Context context) {
        super(context);
    }

    public DeleteZone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeleteZone(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setVisible(false);
    }

    @Override
    public void onDragStart(DropTarget target, Object dragInfo, int fromPosition) {
        setVisible(!DragController.inPreview);
    }

    @Override
    public void onDragEnd() {
        setVisible(false);
    }

    /**
     * The source removes the dropped item; the zone only takes it while it shows.
     */
    @Override
    public boolean isDropEnabled() {
        return isVisible();
    }

    @Override
    public void onDrop(DragCallback.DragInfo dragInfo) {
    }

    @Override
    public void getDropHitRect(Rect outRect) {
        getGlobalVisibleRect(outRect);
    }
}
