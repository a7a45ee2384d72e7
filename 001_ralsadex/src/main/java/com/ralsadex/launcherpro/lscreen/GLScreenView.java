/*
 * Wraps an Android view as a GL view; the constructor taking a view attaches it through setView,
 * while the attribute constructors attach nothing.
 */
package com.ralsadex.launcherpro.lscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.graphics.engine.view.GLViewWrapper;

public class GLScreenView extends GLViewWrapper {
    public GLScreenView(Context context, View glRootView) {
        super(context);
        this.setView(glRootView, null);
    }

    public GLScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
