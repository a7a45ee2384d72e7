package com.ralsadex.launcherpro.common.importer;

import android.util.SparseArray;

/**
 * The launcher's apps, cached by item id as they are read.
 */
public class AppImporter implements ItemSource {

    private static final AppImporter instance = new AppImporter();

    private final SparseArray<Object> items = new SparseArray<>();

    public static AppImporter getInstance() {
        return instance;
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }
}
