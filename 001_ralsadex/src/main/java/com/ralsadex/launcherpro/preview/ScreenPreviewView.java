package com.ralsadex.launcherpro.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.graphics.engine.graphics.GLCanvas;
import com.graphics.engine.view.GLView;
import com.graphics.engine.view.GLViewGroup;

/**
 * A row of screen previews, one a page: each child sits where its PreviewLayoutParams put it, the
 * current page in the middle and its neighbours beside it.
 */
public abstract class ScreenPreviewView extends GLViewGroup {

    public ScreenPreviewView(Context context) {
        super(context);
    }

    public ScreenPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Width of one page: a preview and the padding on each side.
     */
    protected int getPageWidth() {
        return getWidth() * 2 / 5;
    }

    protected abstract int getPreviewPadding();

    public void onChildCountChanged(int count) {
    }

    /**
     * Puts each child at the place of its index.
     */
    public void refreshLayout() {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            PreviewLayoutParams lp = getPreviewParams(getChildAt(i));
            lp.calculate(getWidth(), getHeight(), getPageWidth() - getPreviewPadding() * 2, getPreviewHeight(),
                    getPreviewPadding(), i);
            lp.left = lp.targetLeft;
        }
        requestLayout();
        invalidate();
    }

    protected int getPreviewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    protected PreviewLayoutParams getPreviewParams(GLView child) {
        if (!(child.getLayoutParams() instanceof PreviewLayoutParams)) {
            child.setLayoutParams(new PreviewLayoutParams());
        }
        return (PreviewLayoutParams) child.getLayoutParams();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        final int childWidth = Math.max(0, width * 2 / 5 - getPreviewPadding() * 2);
        final int childHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0, count = getChildCount(); i < count; i++) {
            getChildAt(i).measure(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            GLView child = getChildAt(i);
            PreviewLayoutParams lp = getPreviewParams(child);
            if (lp.index < 0) {
                lp.calculate(r - l, b - t, child.getMeasuredWidth(), child.getMeasuredHeight(), getPreviewPadding(), i);
                lp.left = lp.targetLeft;
            }
            child.layout(lp.left, lp.top, lp.left + child.getMeasuredWidth(), lp.top + child.getMeasuredHeight());
        }
    }

    /**
     * A child moved by an animation of its params is drawn, and touched, where they now say.
     */
    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            GLView child = getChildAt(i);
            PreviewLayoutParams lp = getPreviewParams(child);
            if (lp.index >= 0 && child.getLeft() != lp.left) {
                child.offsetLeftAndRight(lp.left - child.getLeft());
            }
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Where a preview goes: index is its page, targetLeft its left there (in the row, scrolled
     * with it), left where it is now drawn, startLeft where an animation to targetLeft started.
     */
    public static class PreviewLayoutParams extends ViewGroup.LayoutParams {
        public int index = -1;
        public int left;
        public int top;
        public int targetLeft;
        public int startLeft;

        public PreviewLayoutParams() {
            super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        /**
         * w and h: the row's size; screenWidth and screenHeight: a preview's; padding: beside each
         * preview; index: its page. The current page lies in the middle of the row.
         */
        public void calculate(int w, int h, int screenWidth, int screenHeight, int padding, int index) {
            this.index = index;
            final int page = screenWidth + padding * 2;
            targetLeft = index * page + (w - page) / 2 + padding;
            top = (h - screenHeight) / 2;
        }
    }
}
