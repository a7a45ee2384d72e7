package com.ralsadex.launcherpro.preview;

import android.content.Context;
import android.util.AttributeSet;

import com.graphics.engine.graphics.GLCanvas;
import com.graphics.engine.view.GLView;

/**
 * A screen drawn scaled down into this view, keeping its shape.
 */
public class ScreenPreItemView extends GLView {

    private GLView screen;

    public ScreenPreItemView(Context context) {
        super(context);
    }

    public ScreenPreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScreen(GLView screen) {
        this.screen = screen;
        invalidate();
    }

    public GLView getScreen() {
        return screen;
    }

    @Override
    protected void onDraw(GLCanvas canvas) {
        if (screen == null || screen.getWidth() == 0 || screen.getHeight() == 0) {
            return;
        }
        final float scale = Math.min((float) getWidth() / screen.getWidth(), (float) getHeight() / screen.getHeight());
        canvas.save();
        canvas.translate((getWidth() - screen.getWidth() * scale) / 2, (getHeight() - screen.getHeight() * scale) / 2);
        canvas.scale(scale, scale);
        canvas.translate(-screen.getScrollX(), -screen.getScrollY());
        screen.draw(canvas);
        canvas.restore();
    }
}
