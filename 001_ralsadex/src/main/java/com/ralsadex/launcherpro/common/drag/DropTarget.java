package com.ralsadex.launcherpro.common.drag;

import android.graphics.PointF;
import android.graphics.Rect;

import com.ralsadex.launcherpro.common.drag.DragCallback.DragInfo;

/**
 * A view that a dragged item can be dropped on.
 */
public interface DropTarget {

    default boolean isDropEnabled() {
        return true;
    }

    void onDrop(DragInfo dragInfo);

    default void onDragEnter(DragInfo dragInfo) {
    }

    default void onDragOver(DragInfo dragInfo) {
    }

    default void onDragExit(DragInfo dragInfo) {
    }

    default void onFling(DragInfo dragInfo, int x, int y, PointF velocity) {
    }

    default boolean acceptDrop(DragInfo dragInfo) {
        return true;
    }

    /**
     * The area, on the screen, that takes drops.
     */
    void getDropHitRect(Rect outRect);

    default void getLocationInDragLayer(int[] location) {
    }
}
