/*
 * Switches a tool panel between a tab strip and a content area that share one item list, which
 * setItems passes to both. showContent hides the tab and shows the chosen item with a
 * slide-and-fade, and collapseContent reverses this and notifies the selected item.
 * onFinishInflate must run before any of these, because it binds the tab to the content view.
 */
package com.ralsadex.launcherpro.preview;

import android.content.Context;
import android.util.AttributeSet;

import com.graphics.engine.animation.AlphaAnimation;
import com.graphics.engine.animation.Animation;
import com.graphics.engine.animation.AnimationSet;
import com.graphics.engine.animation.TranslateAnimation;
import com.graphics.engine.view.GLFrameLayout;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.preview.addingtool.ToolContentView;
import com.ralsadex.launcherpro.preview.addingtool.ToolItem;

import java.util.List;

public class AddingTool extends GLFrameLayout {
    private ToolTab tab;
    private ToolContentView content;

    public AddingTool(Context context) {
        super(context);
    }

    public AddingTool(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tab = (ToolTab)findViewById(R.id.tool_tab);
        content = (ToolContentView)findViewById(R.id.tool_content);
        // Both children are looked up by id, so the layout must contain a ToolTab and a
        // ToolContentView with these ids.
        tab.bindContentView(content);
    }
    
    public void setItems(List<ToolItem> items) {
        tab.setItems(items);
        content.setItems(items);
        // The tab is shown and the content hidden after every call, whatever the previous state.
        tab.setVisible(true);
        content.setVisible(false);
    }
    
    public void showContent(int index) {
        tab.setVisible(false);
        content.setVisible(true);
        content.showItem(index);
        tab.setHasPixelOverlayed(false);
        content.setHasPixelOverlayed(false);
        tab.startAnimation(createHideAnimation());
        content.startAnimation(createShowAnimation());
    }

    private Animation createHideAnimation() {
        // Moves down by this layout's own height while fading out over 300 ms; false lets each
        // animation keep its own interpolator.
        TranslateAnimation translate = new TranslateAnimation(0, 0, 0, getHeight());
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(translate);
        set.addAnimation(alpha);
        set.setDuration(300);
        return set;
    }
    
    private Animation createShowAnimation() {
        // The reverse of the hide animation: it slides up from one layout height below while
        // fading in.
        TranslateAnimation translate = new TranslateAnimation(0, 0, getHeight(), 0);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(translate);
        set.addAnimation(alpha);
        set.setDuration(300);
        return set;
    }
    
    public boolean collapseContent() {
        // Does nothing and returns false when the content is already hidden. Otherwise the
        // selected item's onCollapsed runs, so the tab's selected index must be valid in its list.
        if (content.isVisible()) {
            tab.setVisible(true);
            content.setVisible(false);
            tab.startAnimation(createShowAnimation());
            content.startAnimation(createHideAnimation());
            List<ToolItem> items = tab.getItems();
            int index = tab.getSelectedIndex();
            if (items != null) {
                items.get(index).onCollapsed();
            }
            return true;
        }
        return false;
    }
    
    public void reset() {
        tab.reset();
        content.reset();
    }
}
