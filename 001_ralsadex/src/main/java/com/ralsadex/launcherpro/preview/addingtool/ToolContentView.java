package com.ralsadex.launcherpro.preview.addingtool;

import android.content.Context;
import android.util.AttributeSet;

import com.graphics.engine.view.GLFrameLayout;
import com.graphics.engine.view.GLView;

import java.util.List;

/**
 * The content pane of the adding tool: the content of the item shown.
 */
public class ToolContentView extends GLFrameLayout {

    private List<ToolItem> items;

    public ToolContentView(Context context) {
        super(context);
    }

    public ToolContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<ToolItem> items) {
        this.items = items;
    }

    public void showItem(int index) {
        reset();
        if (items != null && index >= 0 && index < items.size()) {
            GLView content = items.get(index).createContentView(getContext());
            addView(content);
        }
    }

    public void reset() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            GLView child = getChildAt(i);
            removeView(child);
            child.cleanup();
        }
    }
}
