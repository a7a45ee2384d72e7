package com.ralsadex.launcherpro.search;

import android.content.Context;
import android.util.AttributeSet;

import com.graphics.engine.view.GLFrameLayout;
import com.graphics.engine.view.GLView;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.LauncherActivity;
import com.ralsadex.launcherpro.appdrawer.fastsearch.FastSearchView;
import com.ralsadex.launcherpro.common.view.suppert.ScrollerViewGroup;

/**
 * The search bar above the screens, shown while the setting key_show_searchbar is on; a tap opens
 * the search layer (FastSearchView, R.id.drawer_search, beside it in the home screen's container).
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

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(new GLView.OnClickListener() {
            @Override
            public void onClick(GLView v) {
                FastSearchView search = (FastSearchView) getGLParent().findViewById(R.id.drawer_search);
                if (search != null) {
                    search.show();
                }
            }
        });
    }

    public void setSearchBarShown(boolean shown) {
        setVisible(shown);
    }

    public void refreshSearchBar() {
        setSearchBarShown(LauncherActivity.isSearchBarShown());
    }
}
