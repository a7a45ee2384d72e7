package com.ralsadex.launcherpro.common.layout;

import com.graphics.engine.view.GLViewGroup;

/**
 * Lays every child of a group over its whole area.
 */
public class LayoutHelper {

    public static void measureChildren(int widthMeasureSpec, int heightMeasureSpec, GLViewGroup group) {
        for (int i = 0, count = group.getChildCount(); i < count; i++) {
            group.getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public static void layoutChildren(int l, int t, int r, int b, GLViewGroup group) {
        for (int i = 0, count = group.getChildCount(); i < count; i++) {
            group.getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }
}
