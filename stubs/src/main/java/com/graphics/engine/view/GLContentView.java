// Stand-in for com.graphics.engine.view.GLContentView (proprietary GL view engine): the GL surface, here an Android FrameLayout holding the GL root views.
package com.graphics.engine.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class GLContentView extends FrameLayout {
    /** A translucent surface shows what lies behind it (the wallpaper); an opaque one is black. */
    public GLContentView(Context context, boolean translucent) {
        super(context);
        GLView.setApplicationContext(context);
        if (!translucent) {
            setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * The engine showed the Android views of GLViewWrappers in this group over the GL surface;
     * here a GLViewWrapper holds its Android view itself.
     */
    public void setOverlayedViewGroup(FrameLayout viewGroup) {
    }

    /** Makes the view the only GL root. */
    public void setContentGlView(GLView view) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof GLView) {
                removeViewAt(i);
            }
        }
        addContentGlView(view);
    }

    /** Adds a GL root above the others. */
    public void addContentGlView(GLView view) {
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public GLView findGLViewById(int id) {
        View view = findViewById(id);
        return view instanceof GLView ? (GLView) view : null;
    }
}
