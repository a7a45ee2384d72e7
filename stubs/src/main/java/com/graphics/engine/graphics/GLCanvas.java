// Stand-in for com.graphics.engine.graphics.GLCanvas (proprietary GL view engine): wraps an android.graphics.Canvas and carries the GL alpha.
package com.graphics.engine.graphics;

import android.graphics.Canvas;

public class GLCanvas {
    private final Canvas canvas;
    private final long drawingTime;
    private int alpha = 255;

    public GLCanvas(Canvas canvas, long drawingTime) {
        this.canvas = canvas;
        this.drawingTime = drawingTime;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public long getDrawingTime() {
        return drawingTime;
    }

    /** The alpha (0-255) that the next views and drawables are drawn with. */
    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha < 0 ? 0 : (alpha > 255 ? 255 : alpha);
    }

    public int save() {
        return canvas.save();
    }

    public void restore() {
        canvas.restore();
    }

    public void translate(float dx, float dy) {
        canvas.translate(dx, dy);
    }

    public void scale(float sx, float sy) {
        canvas.scale(sx, sy);
    }

    public void scale(float sx, float sy, float px, float py) {
        canvas.scale(sx, sy, px, py);
    }

    public void rotate(float degrees, float px, float py) {
        canvas.rotate(degrees, px, py);
    }

    public boolean clipRect(float left, float top, float right, float bottom) {
        return canvas.clipRect(left, top, right, bottom);
    }

    /** Starts a layer that fades what is drawn into it by the current alpha; -1 when opaque. */
    public int saveAlphaLayer() {
        return alpha < 255 ? canvas.saveLayerAlpha(null, alpha) : -1;
    }

    public void restoreAlphaLayer(int count) {
        if (count >= 0) {
            canvas.restoreToCount(count);
        }
    }
}
