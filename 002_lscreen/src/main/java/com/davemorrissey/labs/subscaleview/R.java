/*
 * The R class of the SubsamplingScaleImageView library (AAR) inside the plug-in, as the Android build generates it
 * for a library an app bundles: the library's attributes with the plug-in's ids (its R.java, attributes in the
 * library's order).
 */
package com.davemorrissey.labs.subscaleview;

public final class R {
    public static final class styleable {
        public static final int[] SubsamplingScaleImageView = com.ralsadex.mie.launcher.lscreen.R.styleable.SubsamplingScaleImageView;
        public static final int SubsamplingScaleImageView_src = com.ralsadex.mie.launcher.lscreen.R.styleable.SubsamplingScaleImageView_src;
        public static final int SubsamplingScaleImageView_assetName = com.ralsadex.mie.launcher.lscreen.R.styleable.SubsamplingScaleImageView_assetName;
        public static final int SubsamplingScaleImageView_panEnabled = com.ralsadex.mie.launcher.lscreen.R.styleable.SubsamplingScaleImageView_panEnabled;
        public static final int SubsamplingScaleImageView_zoomEnabled = com.ralsadex.mie.launcher.lscreen.R.styleable.SubsamplingScaleImageView_zoomEnabled;
        public static final int SubsamplingScaleImageView_quickScaleEnabled = com.ralsadex.mie.launcher.lscreen.R.styleable.SubsamplingScaleImageView_quickScaleEnabled;
        public static final int SubsamplingScaleImageView_tileBackgroundColor = com.ralsadex.mie.launcher.lscreen.R.styleable.SubsamplingScaleImageView_tileBackgroundColor;
    }
}
