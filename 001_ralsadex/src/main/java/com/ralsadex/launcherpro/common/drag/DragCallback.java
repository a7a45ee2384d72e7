package com.ralsadex.launcherpro.common.drag;

import com.graphics.engine.view.GLView;

/**
 * A source of drags, told how its drag ended.
 */
public interface DragCallback {

    default boolean supportsFling() {
        return false;
    }

    default void onFlingCompleted() {
    }

    default void onDropCompleted(GLView target, DragInfo dragInfo, boolean success, boolean flung) {
    }

    /**
     * Where the finger is, on the screen, and the drag it moves.
     */
    class DragInfo {
        public int x;
        public int y;
        public DragController dragSource;
    }
}
