package com.ralsadex.launcherpro.preview.addingtool;

import android.content.Context;

import com.graphics.engine.view.GLView;

/**
 * One tab of the adding tool: its title on the tab strip and the content it opens.
 */
public abstract class ToolItem {

    public abstract String getTitle(Context context);

    public abstract GLView createContentView(Context context);

    /**
     * Told when its content closes.
     */
    public void onCollapsed() {
    }
}
