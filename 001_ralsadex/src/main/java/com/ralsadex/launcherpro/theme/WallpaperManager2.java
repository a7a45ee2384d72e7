package com.ralsadex.launcherpro.theme;

import android.graphics.drawable.Drawable;

import com.graphics.engine.view.GLView;
import com.ralsadex.hawk.launcherpro.R;

/**
 * The theme's art for launcher surfaces: the background a folder icon is drawn on.
 */
public class WallpaperManager2 {

    private static final WallpaperManager2 instance = new WallpaperManager2();

    public static WallpaperManager2 getInstance() {
        return instance;
    }

    public Drawable getFolderBackground() {
        return GLView.getApplicationContext().getResources().getDrawable(R.drawable.folder_background, null);
    }
}
