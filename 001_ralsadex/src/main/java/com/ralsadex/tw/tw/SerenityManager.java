package com.ralsadex.tw.tw;

import java.util.HashSet;

/**
 * Remembers which wallpapers' thumbnails or previews failed to load, so that their items read as
 * changed (and are loaded again) on the next update.
 */
public class SerenityManager {
    private final HashSet<String> mThumbnailFailed = new HashSet<String>();
    private final HashSet<String> mPreviewFailed = new HashSet<String>();

    public synchronized void notifyThumbnailFailed(TWPath path) {
        mThumbnailFailed.add(path.toString());
    }

    public synchronized void notifyPreviewFailed(TWPath path) {
        mPreviewFailed.add(path.toString());
    }

    /** True once after a recorded failure. */
    public synchronized boolean hasThumbnailFailed(TWPath path) {
        return mThumbnailFailed.remove(path.toString());
    }

    public synchronized boolean hasPreviewFailed(TWPath path) {
        return mPreviewFailed.remove(path.toString());
    }
}
