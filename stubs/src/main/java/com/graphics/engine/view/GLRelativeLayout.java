// Stand-in for com.graphics.engine.view.GLRelativeLayout (proprietary GL view engine): a GL container that places children by android.widget.RelativeLayout rules (parent and sibling edges, centring).
package com.graphics.engine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class GLRelativeLayout extends GLViewGroup {
    /** Child bounds worked out in onMeasure: left, top, right, bottom per child. */
    private int[] bounds = new int[0];
    private int extentRight;
    private int extentBottom;

    public GLRelativeLayout(Context context) {
        super(context);
    }

    public GLRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int n = getChildCount();
        if (bounds.length < n * 4) {
            bounds = new int[n * 4];
        }
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        // Places once to find the size the children need, then again against the final size.
        boolean exactWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        boolean exactHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
        place(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec), exactWidth, exactHeight);
        setMeasuredDimension(resolveSize(Math.max(extentRight + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(extentBottom + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec));
        place(getMeasuredWidth(), getMeasuredHeight(), true, true);
    }

    /** Works out each child's bounds and the right and bottom extent they reach. */
    private void place(int width, int height, boolean parentWidthKnown, boolean parentHeightKnown) {
        extentRight = 0;
        extentBottom = 0;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) child.getLayoutParams();
            int[] rules = lp.getRules();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;

            int anchor = indexOfId(rules[RelativeLayout.RIGHT_OF], i);
            if (anchor >= 0) {
                left = bounds[anchor * 4 + 2] + marginsOf(anchor)[2] + lp.leftMargin;
            }
            anchor = indexOfId(rules[RelativeLayout.LEFT_OF], i);
            if (anchor >= 0) {
                left = bounds[anchor * 4] - marginsOf(anchor)[0] - lp.rightMargin - w;
            } else if (rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0 && parentWidthKnown) {
                left = width - getPaddingRight() - lp.rightMargin - w;
            } else if ((rules[RelativeLayout.CENTER_IN_PARENT] != 0 || rules[RelativeLayout.CENTER_HORIZONTAL] != 0) && parentWidthKnown) {
                left = (width - w) / 2;
            }

            anchor = indexOfId(rules[RelativeLayout.BELOW], i);
            if (anchor >= 0) {
                top = bounds[anchor * 4 + 3] + marginsOf(anchor)[3] + lp.topMargin;
            }
            anchor = indexOfId(rules[RelativeLayout.ABOVE], i);
            if (anchor >= 0) {
                top = bounds[anchor * 4 + 1] - marginsOf(anchor)[1] - lp.bottomMargin - h;
            } else if (rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0 && parentHeightKnown) {
                top = height - getPaddingBottom() - lp.bottomMargin - h;
            } else if ((rules[RelativeLayout.CENTER_IN_PARENT] != 0 || rules[RelativeLayout.CENTER_VERTICAL] != 0) && parentHeightKnown) {
                top = (height - h) / 2;
            }

            bounds[i * 4] = left;
            bounds[i * 4 + 1] = top;
            bounds[i * 4 + 2] = left + w;
            bounds[i * 4 + 3] = top + h;
            extentRight = Math.max(extentRight, left + w + lp.rightMargin);
            extentBottom = Math.max(extentBottom, top + h + lp.bottomMargin);
        }
    }

    /** Index of the earlier child with this id, or -1. */
    private int indexOfId(int id, int before) {
        if (id == 0) {
            return -1;
        }
        for (int i = 0; i < before; i++) {
            if (getChildAt(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    private int[] marginsOf(int index) {
        MarginLayoutParams lp = (MarginLayoutParams) getChildAt(index).getLayoutParams();
        return new int[] { lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin };
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE && bounds.length >= (i + 1) * 4) {
                child.layout(bounds[i * 4], bounds[i * 4 + 1], bounds[i * 4 + 2], bounds[i * 4 + 3]);
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RelativeLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof RelativeLayout.LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new RelativeLayout.LayoutParams((MarginLayoutParams) p) : new RelativeLayout.LayoutParams(p);
    }
}
