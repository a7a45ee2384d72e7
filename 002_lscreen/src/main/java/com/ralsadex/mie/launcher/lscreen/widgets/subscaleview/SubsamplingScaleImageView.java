package com.ralsadex.mie.launcher.lscreen.widgets.subscaleview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The plug-in's large-image view: Dave Morrissey's SubsamplingScaleImageView, which decodes a big
 * image in tiles at the shown scale, pans and zooms it.
 */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
