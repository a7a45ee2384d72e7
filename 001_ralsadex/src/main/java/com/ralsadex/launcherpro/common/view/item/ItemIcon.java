package com.ralsadex.launcherpro.common.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.graphics.engine.graphics.GLCanvas;
import com.graphics.engine.graphics.GLDrawable;
import com.graphics.engine.view.GLViewGroup;
import com.ralsadex.hawk.launcherpro.R;

/**
 * The square icon of an item, as large as the icon size allows within the offered space.
 */
public class ItemIcon extends GLViewGroup {

    protected int iconWidth;
    protected int iconHeight;

    private GLDrawable icon;

    public ItemIcon(Context context) {
        super(context);
    }

    public ItemIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIcon(GLDrawable icon) {
        if (this.icon != null && this.icon != icon) {
            this.icon.clear();
        }
        this.icon = icon;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = getResources().getDimensionPixelSize(R.dimen.item_icon_size);
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, View.MeasureSpec.getSize(widthMeasureSpec));
        }
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, View.MeasureSpec.getSize(heightMeasureSpec));
        }
        iconWidth = size;
        iconHeight = size;
        setMeasuredDimension(iconWidth, iconHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        if (icon != null) {
            icon.setBounds(0, 0, getWidth(), getHeight());
            icon.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void cleanup() {
        super.cleanup();
        if (icon != null) {
            icon.clear();
            icon = null;
        }
    }
}
