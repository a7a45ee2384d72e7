// Stand-in for com.graphics.engine.view.GLLinearLayout (proprietary GL view engine): a GL container that lines its children up as android.widget.LinearLayout does.
package com.graphics.engine.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class GLLinearLayout extends GLViewGroup {
    /** Sorted as obtainStyledAttributes needs: gravity, orientation. */
    private static final int[] ATTRS = new int[] { android.R.attr.gravity, android.R.attr.orientation };

    private int orientation = LinearLayout.HORIZONTAL;
    private int gravity = Gravity.TOP | Gravity.START;

    public GLLinearLayout(Context context) {
        super(context);
    }

    public GLLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GLLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
        gravity = a.getInt(0, gravity);
        orientation = a.getInt(1, orientation);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final boolean vertical = orientation == LinearLayout.VERTICAL;
        final int mainSpec = vertical ? heightMeasureSpec : widthMeasureSpec;
        final int mainPadding = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int used = 0;
        int cross = 0;
        float totalWeight = 0;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            totalWeight += lp.weight;
            if (vertical) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, used);
                used += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else {
                measureChildWithMargins(child, widthMeasureSpec, used, heightMeasureSpec, 0);
                used += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
        }
        // Space left along the main axis is shared out by weight.
        int free = MeasureSpec.getSize(mainSpec) - mainPadding - used;
        if (totalWeight > 0 && MeasureSpec.getMode(mainSpec) != MeasureSpec.UNSPECIFIED) {
            used = 0;
            for (int i = 0, n = getChildCount(); i < n; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                if (lp.weight > 0) {
                    int share = (int) (free * lp.weight / totalWeight);
                    if (vertical) {
                        int size = Math.max(0, child.getMeasuredHeight() + share);
                        child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width),
                                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
                    } else {
                        int size = Math.max(0, child.getMeasuredWidth() + share);
                        child.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                                getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height));
                    }
                }
                used += vertical ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                        : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
        }
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            cross = Math.max(cross, vertical ? child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                    : child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        int width = vertical ? cross + getPaddingLeft() + getPaddingRight() : used + mainPadding;
        int height = vertical ? used + mainPadding : cross + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final boolean vertical = orientation == LinearLayout.VERTICAL;
        final int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
        final int innerHeight = b - t - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int g = lp.gravity >= 0 ? lp.gravity : gravity;
            if (vertical) {
                int left = getPaddingLeft() + lp.leftMargin;
                int horizontal = Gravity.getAbsoluteGravity(g, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
                if (horizontal == Gravity.CENTER_HORIZONTAL) {
                    left = getPaddingLeft() + (innerWidth - w) / 2 + lp.leftMargin - lp.rightMargin;
                } else if (horizontal == Gravity.RIGHT) {
                    left = getPaddingLeft() + innerWidth - w - lp.rightMargin;
                }
                y += lp.topMargin;
                child.layout(left, y, left + w, y + h);
                y += h + lp.bottomMargin;
            } else {
                int top = getPaddingTop() + lp.topMargin;
                int verticalGravity = g & Gravity.VERTICAL_GRAVITY_MASK;
                if (verticalGravity == Gravity.CENTER_VERTICAL) {
                    top = getPaddingTop() + (innerHeight - h) / 2 + lp.topMargin - lp.bottomMargin;
                } else if (verticalGravity == Gravity.BOTTOM) {
                    top = getPaddingTop() + innerHeight - h - lp.bottomMargin;
                }
                x += lp.leftMargin;
                child.layout(x, top, x + w, top + h);
                x += w + lp.rightMargin;
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LinearLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return orientation == LinearLayout.VERTICAL
                ? new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof LinearLayout.LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LinearLayout.LayoutParams((MarginLayoutParams) p) : new LinearLayout.LayoutParams(p);
    }
}
