/*
 * A fixed 4×4 CellLayout page that carries a ScreenInfo and draws a translucent preview of a
 * dragged view at its target cell. setDragView stores the dragged view and a cell array.
 * dispatchDraw records when the target cell last changed and paints the preview beneath the
 * children only after the cell has stayed the same for more than 150 ms. clearItemStates removes
 * touch listeners from ItemView children, and addView sends a dispatcher message whenever a child
 * is added during a drag.
 */
package com.ralsadex.launcherpro.workspace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.graphics.engine.graphics.GLCanvas;
import com.graphics.engine.view.GLView;
import com.ralsadex.launcherpro.common.control.listener.ItemTouchListener;
import com.ralsadex.launcherpro.common.dispatch.EventDispatcher;
import com.ralsadex.launcherpro.common.drag.DragController;
import com.ralsadex.launcherpro.common.view.celllayout.CellLayout;
import com.ralsadex.launcherpro.common.view.item.ItemView;

public class ScreenFragment extends CellLayout {

    /**
     * Time in milliseconds when the drag target cell last changed; -1 until the first drag is
     * seen.
     */
    private long lastChangeTime = -1;
    /**
     * Last target cell seen; -1 means none, so the first cell of a drag counts as a change and
     * starts the timer.
     */
    private int lastCellX = -1;
    private int lastCellY = -1;

    public ScreenFragment(Context context) {
        super(context);
    }

    public ScreenFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getCellCountX() {
        return 4;
    }

    @Override
    public int getCellCountY() {
        return 4;
    }

    private ScreenInfo info;

    public void setInfo(ScreenInfo info) {
        this.info = info;
    }

    public ScreenInfo getInfo() {
        return info;
    }

    private GLView dragView;
    /**
     * Entries 0 and 1 are the cell position; 2 and 3 are multiplied by half a cell size to centre
     * the preview over that many cells.
     */
    private int[] dragCell;

    public static class ScreenInfo {
        private int page;
        private boolean locked;
        private int index;
        /**
         * Page, index, locked and home take their Java defaults until set; only index comes from
         * the constructor.
         */
        private int level = 0;
        private boolean home;

        public ScreenInfo(int index) {
            this.index = index;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public boolean isLocked() {
            return locked;
        }

        public boolean isHome() {
            return home;
        }

        public void setHome(boolean home) {
            this.home = home;
        }
    }

    public void setDragView(GLView dragView, int[] dragCell) {
        this.dragView = dragView;
        this.dragCell = dragCell;

        // Clearing the last cell makes the next drag wait out the delay again, even when it starts
        // on the same cell.
        if (dragCell == null) {
            lastCellX = -1;
            lastCellY = -1;
        }


        invalidate();
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        if (dragView != null && dragCell != null) {
            // A new cell restarts the timer, which hides the preview until the drag settles.
            if (lastCellX != dragCell[0] || lastCellY != dragCell[1]) {
                lastChangeTime = System.currentTimeMillis();
                lastCellX = dragCell[0];
                lastCellY = dragCell[1];
            }

            // the drag preview appears once the target cell has been stable for a moment
            if (System.currentTimeMillis() - lastChangeTime > 150) {
                // Cell width 100, cell x 1, span 2, view width 80 and left padding 10 give 100 +
                // 100 − 40 + 10 = 170, centring the view over columns 1 to 2.
                int left = (int) (dragCell[0] * cellMetrics.getCellWidth() + dragCell[2] * cellMetrics.getCellWidth() / 2
                        - dragView.getWidth() / 2 + getPaddingLeft());
                int top = (int) (dragCell[1] * cellMetrics.getCellHeight() + dragCell[3] * cellMetrics.getCellHeight() / 2
                        - dragView.getHeight() / 2 + getPaddingTop());

                canvas.save();
                canvas.translate(left, top);
                int alpha = canvas.getAlpha();
                // Alpha 100 out of 255 makes the preview translucent.
                canvas.setAlpha(100);
                dragView.draw(canvas);
                canvas.setAlpha(alpha);
                canvas.restore();
            }
        }
        // The preview is drawn first, so the real children paint over it.
        super.dispatchDraw(canvas);
    }

    public void clearItemStates() {
        GLView item = null;
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            item = getChildAt(i);
            if (item instanceof ItemView) {
                ((ItemView) item).setItemTouchListener((ItemTouchListener) null);
            }
        }
    }

    @Override
    public void addView(GLView item, int index, ViewGroup.LayoutParams params) {
        super.addView(item, index, params);
        // The message is sent only while DragController.dragging is set; adds outside a drag send
        // nothing.
        if (DragController.dragging) {
            EventDispatcher.getInstance().sendMessage(-1, 7, 21, null);
        }
    }
}
