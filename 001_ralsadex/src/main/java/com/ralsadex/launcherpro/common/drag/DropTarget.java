package com.ralsadex.launcherpro.common.drag;

import android.graphics.PointF;
import android.graphics.Rect;

import com.ralsadex.launcherpro.common.drag.DragCallback.DragInfo;

/**
 * A view that a dragged item can be dropped on.
 */
public interface DropTarget {

    boolean isDropEnabled();

    void onDrop(DragInfo dragInfo);

    void onDragEnter(DragInfo dragInfo);

    void onDragOver(DragInfo dragInfo);

    void onDragExit(DragInfo dragInfo);

    void onFling(DragInfo dragInfo, int x, int y, PointF velocity);

    boolean acceptDrop(DragInfo dragInfo);

    void getDropHitRect(Rect outRect);

    void getLocationInDragLayer(int[] location);
}
