package com.ralsadex.launcherpro.search;

import android.content.Context;
import android.util.AttributeSet;

import com.graphics.engine.view.GLFrameLayout;
import com.ralsadex.launcherpro.LauncherActivity;
import com.ralsadex.launcherpro.common.view.suppert.ScrollerViewGroup;

/**
 * The search bar above the screens, shown while the setting key_show_searchbar is on.
 */
public class SearchBarView extends GLFrameLayout implements ScrollerViewGroup.ScrollListener {

    public SearchBarView(Context context) {
        super(context);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSearchBarShown(boolean shown) {
        setVisible(shown);
    }

    public void refreshSearchBar() {
        setSearchBarShown(LauncherActivity.isSearchBarShown());
    }
}
