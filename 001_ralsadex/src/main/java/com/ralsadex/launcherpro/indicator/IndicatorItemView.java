package com.ralsadex.launcherpro.indicator;

import android.content.Context;

import com.graphics.engine.graphics.GLCanvas;
import com.graphics.engine.graphics.GLDrawable;
import com.graphics.engine.view.GLView;
import com.ralsadex.hawk.launcherpro.R;

/**
 * One dot of the page indicator, opaque for the current page and faint for the others.
 */
public class IndicatorItemView extends GLView {

    private static final int ALPHA_CURRENT = 255;
    private static final int ALPHA_OTHER = 90;

    protected GLDrawable drawable;

    private boolean current;

    public IndicatorItemView(Context context) {
        super(context);
        drawable = GLDrawable.getDrawable(getResources(), R.drawable.indicator_dot);
    }

    public void setCurrent(boolean current) {
        this.current = current;
        invalidate();
    }

    public boolean isCurrent() {
        return current;
    }

    @Override
    public void draw(GLCanvas canvas) {
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.setAlpha(current ? ALPHA_CURRENT : ALPHA_OTHER);
        drawable.draw(canvas);
    }

    @Override
    public void cleanup() {
        super.cleanup();
        drawable.clear();
    }
}
