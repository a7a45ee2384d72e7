package com.ralsadex.launcherpro.common.view.celllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.graphics.engine.view.GLView;
import com.graphics.engine.view.GLViewGroup;

/**
 * A grid of equal cells. Each child sits on the cells its LayoutParams name.
 */
public abstract class CellLayout extends GLViewGroup {

    protected CellMetrics cellMetrics = new CellMetrics();

    public CellLayout(Context context) {
        super(context);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract int getCellCountX();

    public abstract int getCellCountY();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        cellMetrics.cellWidth = (width - getPaddingLeft() - getPaddingRight()) / getCellCountX();
        cellMetrics.cellHeight = (height - getPaddingTop() - getPaddingBottom()) / getCellCountY();

        for (int i = 0, count = getChildCount(); i < count; i++) {
            GLView child = getChildAt(i);
            LayoutParams lp = getCellParams(child);
            child.measure(View.MeasureSpec.makeMeasureSpec(lp.spanX * cellMetrics.cellWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(lp.spanY * cellMetrics.cellHeight, View.MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            GLView child = getChildAt(i);
            LayoutParams lp = getCellParams(child);
            final int left = getPaddingLeft() + lp.cellX * cellMetrics.cellWidth;
            final int top = getPaddingTop() + lp.cellY * cellMetrics.cellHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    private LayoutParams getCellParams(GLView child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof LayoutParams) {
            return (LayoutParams) lp;
        }
        return new LayoutParams(0, 0, 1, 1);
    }

    /**
     * Size of one cell in pixels, known after the first measure.
     */
    public static class CellMetrics {
        private int cellWidth;
        private int cellHeight;

        public int getCellWidth() {
            return cellWidth;
        }

        public int getCellHeight() {
            return cellHeight;
        }
    }

    /**
     * The first cell a child takes and how many cells it spans each way.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX;
        public int cellY;
        public int spanX;
        public int spanY;

        public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
            super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.spanX = spanX;
            this.spanY = spanY;
        }
    }
}
