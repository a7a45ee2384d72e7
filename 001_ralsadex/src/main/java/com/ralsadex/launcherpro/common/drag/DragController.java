package com.ralsadex.launcherpro.common.drag;

import com.ralsadex.launcherpro.common.view.GLTopContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the drag sources and listeners of the top container and the drag state flags.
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

    public DragController(GLTopContainer topContainer) {
        this.topContainer = topContainer;
    }

    public void addDragCallback(DragCallback callback) {
        dragCallbacks.add(callback);
    }

    public void addDragListener(DragListener listener) {
        dragListeners.add(listener);
    }

    public boolean isDragging() {
        return dragging;
    }

    public void release() {
        dragCallbacks.clear();
        dragListeners.clear();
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
