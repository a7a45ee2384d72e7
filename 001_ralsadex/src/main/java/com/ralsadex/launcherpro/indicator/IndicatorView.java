/*
 * Draws a horizontal row of page dots for the scrolling screen, plus an optional trailing add-page
 * dot, and keeps them in step with page-change callbacks. setItemCount rebuilds the dot children:
 * it takes the add dot off first and puts it back last when it is to be shown, so it stays at the
 * end. setSelectedIndex marks one dot current. onMeasure sizes each dot exactly and has its layout
 * params work out a centred slot, which onLayout then applies. Screen-scroll callbacks set a
 * shared alpha that fades the whole row when drawn and refuses touches while it is faint.
 */
package com.ralsadex.launcherpro.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.graphics.engine.graphics.GLCanvas;
import com.graphics.engine.view.GLView;
import com.graphics.engine.view.GLViewGroup;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.common.dispatch.EventDispatcher;
import com.ralsadex.launcherpro.common.view.suppert.ScrollerViewGroup;

public class IndicatorView extends GLViewGroup implements ScrollerViewGroup.ScrollListener, ScrollerViewGroup.PageChangeListener {

    /**
     * Layout params that also hold the pixel offset worked out for the child during measure;
     * onLayout reads left and top from here.
     */
    public static class IndicatorLayoutParams extends ViewGroup.MarginLayoutParams {
        private int left;
        private int top;

        public IndicatorLayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Centres a row of count equal-sized dots in the container box and places this dot at slot
         * index; width and height are the container's, while this.width and this.height are the
         * dot's. Example: dot width 10, spacing 5, count 3 and a box 100 wide give a row 15*3-5 =
         * 40 wide, so left is 30 + 15*index, that is 30, 45 and 60, and top centres the dot
         * vertically.
         */
        public void layoutInGrid(int count, int index, int spacing, int width, int height) {
            final int rowWidth = (this.width + spacing) * count - spacing;
            final int clampedWidth = rowWidth < 0 ? 0 : rowWidth;
            int columnWidth = width/count;
            left = (width - clampedWidth)/2 + (this.width + spacing) * index;
            top = (height - this.height) / 2;
        }
    }

    /**
     * The single add-page dot, created once at inflate and then only attached or detached.
     */
    private GLView addItemView;

    /**
     * Count last passed to setItemCount; updateVisibility hides the row when it is exactly 1 and
     * no add dot is shown.
     */
    private int itemCount;
    /**
     * Current dot index, also used by setAddItemShown to step back off the add dot once it is
     * removed.
     */
    private int selectedIndex;

    private boolean addItemShown = false;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Must run before any setItemCount or setAddItemShown call, because both of those test and
        // move addItemView.
        addItemView = createAddItemView();

        // A long press on the row posts a dispatcher message only while the add dot is hidden, and
        // the press is consumed either way.
        setOnLongClickListener(new GLView.OnLongClickListener() {

            @Override
            public boolean onLongClick(GLView v) {
                if (!addItemShown) {
                    EventDispatcher.getInstance().sendMessage(-1, 7, 0, null);
                }
                return true;
            }

        });
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;

        updateVisibility();

        // Detaching the add dot first makes getChildCount below count only page dots, so new dots
        // are appended ahead of it.
        if (indexOfChild(addItemView) >= 0) {
            removeAddItem();
        }

        int childCount = getChildCount();
        // Missing dots are appended; surplus ones are removed from the end.
        if (itemCount > childCount) {
            for (int i = 0, count = itemCount - childCount; i < count; i++) {
                addView(createItemView());
            }
        } else {
            for (int i = 0, count = childCount - itemCount; i < count; i++) {
                detachView(getChildAt(getChildCount() - 1));
            }
        }

        // Re-appended last, subject to the nine-page limit in canAddItem.
        if (addItemShown) {
            showAddItem();
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Every child is cast, so each must be an IndicatorItemView; the add dot qualifies because
        // it is built as a subclass of it.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            ((IndicatorItemView) getChildAt(i)).setCurrent(selectedIndex == i);
        }
    }

    public void insertItem(int index) {
        // itemCount is left unchanged, so visibility is not re-evaluated here.
        addView(createItemView(), index);
    }

    public void showAddItem() {
        if (!canAddItem()) {
            return;
        }

        // Removing it first means a repeated call moves the add dot to the end instead of adding
        // it twice.
        if (addItemView.getGLParent() != null) {
            removeAddItem();
        }

        IndicatorAddItemView view = ((IndicatorAddItemView) addItemView);

        addView(addItemView);
        addItemView.setTag(Integer.valueOf(10));
        view.refresh();
    }

    private void removeAddItem() {
        detachView(addItemView);
    }

    private void detachView(GLView view) {
        view.clearAnimation();
        removeView(view);
    }


    public void removeItemAt(int index) {
        detachView(getChildAt(index));
    }

    private GLView createItemView() {
        IndicatorItemView item = new IndicatorItemView(getContext());

        final int itemSize = getResources().getDimensionPixelSize(R.dimen.indicator_item_size);
        item.setLayoutParams(new IndicatorLayoutParams(itemSize, itemSize));

        return item;
    }

    private GLView createAddItemView() {
        IndicatorItemView item = new IndicatorAddItemView(getContext());

        final int itemSize = getResources().getDimensionPixelSize(R.dimen.indicator_item_size);
        item.setLayoutParams(new IndicatorLayoutParams(itemSize, itemSize));

        return item;
    }

    public void setAddItemShown(boolean addItemShown) {
        this.addItemShown = addItemShown;
        if (this.addItemShown) {
            showAddItem();
        } else {
            if (indexOfChild(addItemView) >= 0) {
                removeAddItem();
            }

            // If the selection was on the add dot, its index now equals the page-dot count, so it
            // moves to the last page dot.
            if (selectedIndex == getChildCount()) {
                setSelectedIndex(getChildCount() - 1);
            }
        }

        updateVisibility();
    }

    private void updateVisibility() {
        if (!addItemShown) {
            // A single page with no add dot shows no row; INVISIBLE still keeps the view's space
            // in layout.
            if (itemCount == 1) {
                setVisibility(View.INVISIBLE);
            } else {
                setVisibility(View.VISIBLE);
            }
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    private boolean canAddItem() {
        int count = getChildCount();

        // Counts page dots only, leaving out the add dot when it is attached: with 8 pages the add
        // dot may be added, with 9 it may not.
        int realPageCount = indexOfChild(addItemView) >= 0 ? count - 1 : count;
        return realPageCount < 9;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the offsets stored by layoutInGrid during onMeasure, so measure must have run with
        // the current children.
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            GLView child = getChildAt(i);
            IndicatorLayoutParams lp = (IndicatorLayoutParams) child.getLayoutParams();

            int childLeft = lp.left;
            int childTop = lp.top;
            child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent offers, whatever the spec mode.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        final int spacing = getResources().getDimensionPixelSize(R.dimen.indicator_item_space);
        final int count = getChildCount();
        
        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            IndicatorLayoutParams lp = (IndicatorLayoutParams) child.getLayoutParams();

            child.measure(View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY));
            // The total child count, add dot included, is passed, so the add dot takes a slot in
            // the centred row.
            lp.layoutInGrid(count, i, spacing, width, height);
        }
    }

    /**
     * Cleared by the first onPageChangeStart; each later call rebuilds the dots and the selection.
     */
    private boolean ignoreNextPageChange = true;

    @Override
    public void onPageChangeStart(int totalChild, int childIndex) {
        // the first notification is skipped
        if (ignoreNextPageChange) {
            ignoreNextPageChange = false;
        } else {
            setItemCount(totalChild);
            setSelectedIndex(childIndex);
        }
    }

    @Override
    public void onPageChangeEnd(int childIndex, int totalChild) {
        // Arguments arrive here as childIndex then totalChild, the reverse of onPageChangeStart.
        setSelectedIndex(childIndex);
    }

    @Override
    public void onScrollStart() {
    }

    /**
     * Row opacity 0 to 255, set by onScreenScroll and read by touch dispatch and drawing; it
     * starts fully opaque.
     */
    private int alpha = 255;

    @Override
    public void onScreenScroll(int dx, int totalChild) {

        // alpha ends up as 255 * dx / width, clamped to 0..255: with width 1000, dx 500 gives
        // input 0.5 and alpha 127, dx 0 gives 0, and dx at or past the width gives 255.
        float input = 1.0f - (float) dx / getWidth();

        if (input > 1.0f) {
            input = 1f;
        }

        if (input < 0) {
            input = 0f;
        }

        alpha = (int) (255.0f - input * 255.0f);
    }

    @Override
    public void onScrollEnd() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Below 200, about 78% of full opacity, touches are refused so the faded row can't be
        // tapped.
        if (alpha < 200) {
            return false;
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        canvas.save();


        int originAlpha = canvas.getAlpha();

        // The row's alpha is applied only when the canvas is fully opaque, e.g. 127 * 255 / 255 =
        // 127; otherwise the inherited alpha is used as it is.
        if (originAlpha == 255) {
            canvas.setAlpha((int) (alpha * originAlpha / 255.0f));
        }

        // Children are drawn only when there are two or more, so a lone dot, including a lone add
        // dot, is not drawn.
        if (getChildCount() > 1) {
            super.dispatchDraw(canvas);
        }

        canvas.restore();

        // Sets the original alpha back explicitly after restore, leaving the canvas alpha as it
        // was found.
        canvas.setAlpha(originAlpha);
    }
}
