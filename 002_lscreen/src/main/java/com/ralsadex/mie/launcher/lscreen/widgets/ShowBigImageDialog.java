/*
 * Shows the image at a URL in the PhotoViewerPopWindow base, with a 300 ms animation and
 * FIT_CENTER scaling, reusing the wallpaper viewer layout.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ralsadex.mie.launcher.lscreen.R;

public class ShowBigImageDialog extends PhotoViewerPopWindow {
    public ShowBigImageDialog(Context context, String url, ImageView animView) {
        super(context, url, animView);

        mAnimDuration = 300;
        mScaleType = ImageView.ScaleType.FIT_CENTER;
    }

    @Override
    protected void initView() {
        // Only the wait, setting and viewer sections are hidden; the rest of the inflated layout
        // is kept.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_wallpaperviewer, null);

        mContentView.findViewById(R.id.wallpaper_wait_layout).setVisibility(View.GONE);
        mContentView.findViewById(R.id.wallpaper_setting_layout).setVisibility(View.GONE);
        mContentView.findViewById(R.id.WallpaperViewer).setVisibility(View.GONE);
    }

}
