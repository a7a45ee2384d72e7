package com.ralsadex.launcherpro.appdrawer.fastsearch;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsadex.launcherpro.folder.Folder;

/**
 * The app drawer's search layer; hidden until the drawer search is opened.
 */
public class FastSearchView extends Folder {

    public FastSearchView(Context context) {
        super(context);
    }

    public FastSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onResume() {
        refreshData();
    }

    public void refreshData() {
        invalidate();
    }
}
