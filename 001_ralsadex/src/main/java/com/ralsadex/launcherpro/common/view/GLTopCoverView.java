package com.ralsadex.launcherpro.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.graphics.engine.view.GLFrameLayout;

/**
 * The GL layer above the launcher content, shown until the guide is done with.
 */
public class GLTopCoverView extends GLFrameLayout {

    public GLTopCoverView(Context context) {
        super(context);
    }

    public GLTopCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLTopCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void hide() {
        setVisible(false);
    }
}
