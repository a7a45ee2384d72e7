package com.ralsadex.launcherpro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of the launcher window: holds the GL surface beneath the Android views of the launcher.
 */
public class LauncherTopContainer extends FrameLayout {

    public LauncherTopContainer(Context context) {
        super(context);
    }

    public LauncherTopContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LauncherTopContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
