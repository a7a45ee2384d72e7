package com.ralsadex.mie.launcher.lscreen.widgets.subscaleview;

import android.net.Uri;

/**
 * The images a {@link SubsamplingScaleImageView} shows, as its library makes them.
 */
public final class ImageSource {

    private ImageSource() {
    }

    public static com.davemorrissey.labs.subscaleview.ImageSource uri(Uri uri) {
        return com.davemorrissey.labs.subscaleview.ImageSource.uri(uri);
    }
}
