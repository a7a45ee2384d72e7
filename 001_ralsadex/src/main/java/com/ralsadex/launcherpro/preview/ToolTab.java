package com.ralsadex.launcherpro.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.graphics.engine.view.GLLayoutInflater;
import com.graphics.engine.view.GLLinearLayout;
import com.graphics.engine.view.GLView;
import com.graphics.engine.widget.GLTextView;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.preview.addingtool.ToolContentView;
import com.ralsadex.launcherpro.preview.addingtool.ToolItem;

import java.util.List;

/**
 * The tab strip of the adding tool: a tab a tool item; a tap opens its content.
 */
public class ToolTab extends GLLinearLayout {

    private ToolContentView contentView;

    private List<ToolItem> items;

    private int selectedIndex;

    public ToolTab(Context context) {
        super(context);
    }

    public ToolTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindContentView(ToolContentView contentView) {
        this.contentView = contentView;
    }

    public void setItems(List<ToolItem> items) {
        this.items = items;
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            GLTextView tab = (GLTextView) GLLayoutInflater.from(getContext()).inflate(R.layout.tool_tab_item, null);
            tab.setText(items.get(i).getTitle(getContext()));
            tab.setOnClickListener(new GLView.OnClickListener() {
                @Override
                public void onClick(GLView v) {
                    selectedIndex = index;
                    ((AddingTool) getGLParent()).showContent(index);
                }
            });
            addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    public List<ToolItem> getItems() {
        return items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void reset() {
        selectedIndex = 0;
        setVisible(true);
        if (contentView != null) {
            contentView.setVisible(false);
        }
    }
}
