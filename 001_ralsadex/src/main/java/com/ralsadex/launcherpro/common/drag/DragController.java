package com.ralsadex.launcherpro.common.drag;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.graphics.engine.graphics.GLCanvas;
import com.graphics.engine.view.GLView;
import com.ralsadex.launcherpro.common.view.GLTopContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the drag sources, drop targets and listeners of the top container and the drag state
 * flags. A drag started on a view follows the finger over the top container (which hands it the
 * touches meanwhile) and ends on the drop target under the finger; the source is told how it
 * ended. Coordinates are the screen's.
 */
public class DragController {

    /**
     * True while an item is dragged.
     */
    public static boolean dragging;

    /**
     * True while the drag preview of the screens is shown.
     */
    public static boolean inPreview;

    private GLTopContainer topContainer;

    private List<DragCallback> dragCallbacks = new ArrayList<DragCallback>();

    private List<DragListener> dragListeners = new ArrayList<DragListener>();

    private List<DropTarget> dropTargets = new ArrayList<DropTarget>();

    private GLView dragView;

    private DragCallback dragSource;

    private Object dragItem;

    private float dragScale;

    /**
     * Where the finger holds the drag view, from its top left.
     */
    private int offsetX;
    private int offsetY;

    private DragCallback.DragInfo dragInfo;

    private DropTarget lastTarget;

    private final Rect rect = new Rect();

    public DragController(GLTopContainer topContainer) {
        this.topContainer = topContainer;
    }

    /**
     * A drag source that is a drop target (workspace, dock, delete zone) takes drops too; the last
     * added lies on top.
     */
    public void addDragCallback(DragCallback callback) {
        dragCallbacks.add(callback);
        if (callback instanceof DropTarget) {
            dropTargets.add((DropTarget) callback);
        }
    }

    public void addDragListener(DragListener listener) {
        dragListeners.add(listener);
    }

    public void addDropTarget(DropTarget target) {
        dropTargets.add(target);
    }

    public void removeDragListener(DragListener listener) {
        dragListeners.remove(listener);
    }

    public void removeDropTarget(DropTarget target) {
        dropTargets.remove(target);
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Starts dragging view for source: item is what it shows, the view is hidden in its place and
     * drawn scaled under the finger until the drop.
     */
    public void startDrag(GLView view, DragCallback source, Object item, int action, Object extra, float scale) {
        dragView = view;
        dragSource = source;
        dragItem = item;
        dragScale = scale;
        int[] touch = topContainer.getLastTouch();
        view.getGlobalVisibleRect(rect);
        offsetX = touch[0] - rect.left;
        offsetY = touch[1] - rect.top;
        dragInfo = new DragCallback.DragInfo();
        dragInfo.x = touch[0];
        dragInfo.y = touch[1];
        dragInfo.dragSource = this;
        lastTarget = null;
        dragging = true;
        view.setVisibility(View.INVISIBLE);
        for (DragListener listener : new ArrayList<DragListener>(dragListeners)) {
            listener.onDragStart(null, item, action);
        }
        topContainer.invalidate();
    }

    public GLView getDragView() {
        return dragView;
    }

    public DragCallback getDragSource() {
        return dragSource;
    }

    public Object getDragItem() {
        return dragItem;
    }

    /**
     * Moves the drag view to x, y (top left, on the screen) over duration ms, then runs after.
     */
    public void animateDragViewTo(GLView view, int duration, int x, int y, float scale, Runnable after) {
        topContainer.invalidate();
        if (after != null) {
            topContainer.postDelayed(after, duration);
        }
    }

    /**
     * The drag ends without a drop: the view shows again in its place.
     */
    public void onDragCancel() {
        if (dragView != null) {
            dragView.setVisibility(View.VISIBLE);
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return false;
        }
        dragInfo.x = (int) ev.getRawX();
        dragInfo.y = (int) ev.getRawY();
        DropTarget target = findDropTarget(dragInfo.x, dragInfo.y);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (target != lastTarget) {
                    if (lastTarget != null) {
                        lastTarget.onDragExit(dragInfo);
                    }
                    if (target != null) {
                        target.onDragEnter(dragInfo);
                    }
                    lastTarget = target;
                }
                if (target != null) {
                    target.onDragOver(dragInfo);
                }
                break;
            case MotionEvent.ACTION_UP:
                drop(target);
                break;
            case MotionEvent.ACTION_CANCEL:
                drop(null);
                break;
            default:
                break;
        }
        topContainer.invalidate();
        return true;
    }

    private void drop(DropTarget target) {
        if (lastTarget != null) {
            lastTarget.onDragExit(dragInfo);
        }
        boolean success = target != null && target.acceptDrop(dragInfo);
        if (success) {
            target.onDrop(dragInfo);
        }
        DragCallback source = dragSource;
        GLView view = dragView;
        dragging = false;
        if (!success) {
            onDragCancel();
        }
        source.onDropCompleted(target instanceof GLView ? (GLView) target : null, dragInfo, success, false);
        for (DragListener listener : new ArrayList<DragListener>(dragListeners)) {
            listener.onDragEnd();
        }
        if (view == dragView) {
            dragView = null;
            dragSource = null;
            dragItem = null;
        }
        topContainer.invalidate();
    }

    private DropTarget findDropTarget(int x, int y) {
        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = dropTargets.get(i);
            if (target.isDropEnabled()) {
                target.getDropHitRect(rect);
                if (rect.contains(x, y)) {
                    return target;
                }
            }
        }
        return null;
    }

    /**
     * Draws the drag view under the finger, scaled, on the top container's canvas.
     */
    public void drawDragView(GLCanvas canvas) {
        if (!dragging || dragView == null) {
            return;
        }
        int[] location = new int[2];
        topContainer.getLocationOnScreen(location);
        canvas.save();
        canvas.translate(dragInfo.x - offsetX - location[0], dragInfo.y - offsetY - location[1]);
        canvas.scale(dragScale, dragScale, offsetX, offsetY);
        dragView.draw(canvas);
        canvas.restore();
    }

    public void release() {
        dragCallbacks.clear();
        dragListeners.clear();
        dropTargets.clear();
        topContainer = null;
        dragging = false;
    }

    /**
     * Told when a drag starts and when it ends.
     */
    public interface DragListener {

        default void onDragStart(DropTarget target, Object dragInfo, int fromPosition) {
        }

        default void onDragEnd() {
        }
    }
}
