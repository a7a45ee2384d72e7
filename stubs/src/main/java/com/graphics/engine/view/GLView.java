// Stand-in for com.graphics.engine.view.GLView (proprietary GL view engine): a GL view mapped onto an Android ViewGroup.
package com.graphics.engine.view;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.graphics.engine.animation.Transformation3D;
import com.graphics.engine.graphics.GLCanvas;

public class GLView extends ViewGroup {

    public interface OnClickListener {
        void onClick(GLView v);
    }

    public interface OnLongClickListener {
        boolean onLongClick(GLView v);
    }

    private static Context applicationContext;

    /** The canvas the running dispatchDraw(GLCanvas) draws children on. */
    GLCanvas drawCanvas;

    public GLView(Context context) {
        super(context);
        init(context);
    }

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GLView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setApplicationContext(context);
        // GL views draw themselves through draw(GLCanvas), so Android must not skip draw(Canvas).
        setWillNotDraw(false);
    }

    static void setApplicationContext(Context context) {
        if (applicationContext == null && context != null && context.getApplicationContext() != null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public static Context getApplicationContext() {
        return applicationContext != null ? applicationContext : ActivityThread.currentApplication();
    }

    public GLViewGroup getGLParent() {
        ViewParent parent = getParent();
        return parent instanceof GLViewGroup ? (GLViewGroup) parent : null;
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(l == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(GLView.this);
            }
        });
    }

    public void setOnLongClickListener(final OnLongClickListener l) {
        super.setOnLongClickListener(l == null ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return l.onLongClick(GLView.this);
            }
        });
    }

    /** A hint to the GL renderer that the view hides what lies beneath it; Android needs none. */
    public void setHasPixelOverlayed(boolean overlayed) {
    }

    /** Where the GL renderer puts this view's drawing cache; Android places its caches itself. */
    public void setDrawingCacheAnchor(Point anchor) {
    }

    public void setDrawingCacheTransform(Transformation3D transform) {
    }

    /** Releases what the view holds; groups release their children too. */
    public void cleanup() {
        clearAnimation();
    }

    @Override
    public void draw(Canvas canvas) {
        draw(new GLCanvas(canvas, getDrawingTime()));
    }

    /** Draws the whole view (background, content, children) at the canvas alpha. */
    public void draw(GLCanvas canvas) {
        int count = canvas.saveAlphaLayer();
        super.draw(canvas.getCanvas());
        canvas.restoreAlphaLayer(count);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onDraw(new GLCanvas(canvas, getDrawingTime()));
    }

    protected void onDraw(GLCanvas canvas) {
        super.onDraw(canvas.getCanvas());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        dispatchDraw(new GLCanvas(canvas, getDrawingTime()));
    }

    protected void dispatchDraw(GLCanvas canvas) {
        GLCanvas previous = drawCanvas;
        drawCanvas = canvas;
        try {
            super.dispatchDraw(canvas.getCanvas());
        } finally {
            drawCanvas = previous;
        }
    }

    /** A plain GL view lays its children (an Android view it wraps) over its padded area. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
            }
        }
    }
}
