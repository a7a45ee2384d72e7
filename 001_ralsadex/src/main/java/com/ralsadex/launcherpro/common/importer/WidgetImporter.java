package com.ralsadex.launcherpro.common.importer;

import android.util.SparseArray;

/**
 * The launcher's widgets, cached by item id as they are read.
 */
public class WidgetImporter implements ItemSource {

    private static final WidgetImporter instance = new WidgetImporter();

    private final SparseArray<Object> items = new SparseArray<>();

    public static WidgetImporter getInstance() {
        return instance;
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }
}
