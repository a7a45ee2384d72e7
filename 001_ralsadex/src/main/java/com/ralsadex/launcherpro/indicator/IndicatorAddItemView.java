package com.ralsadex.launcherpro.indicator;

import android.content.Context;

import com.graphics.engine.graphics.GLDrawable;
import com.ralsadex.hawk.launcherpro.R;

/**
 * The trailing indicator item that stands for a screen yet to be added.
 */
public class IndicatorAddItemView extends IndicatorItemView {

    public IndicatorAddItemView(Context context) {
        super(context);
        refresh();
    }

    public void refresh() {
        drawable.clear();
        drawable = GLDrawable.getDrawable(getResources(), R.drawable.indicator_add);
        invalidate();
    }
}
