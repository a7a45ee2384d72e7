package com.ralsadex.launcherpro.common.importer;

import android.util.SparseArray;

/**
 * The launcher's contact shortcuts, cached by item id as they are read.
 */
public class ContactImporter implements ItemSource {

    private static final ContactImporter instance = new ContactImporter();

    private final SparseArray<Object> items = new SparseArray<>();

    public static ContactImporter getInstance() {
        return instance;
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }
}
