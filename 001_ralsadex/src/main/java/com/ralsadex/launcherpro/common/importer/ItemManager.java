package com.ralsadex.launcherpro.common.importer;

import java.util.ArrayList;
import java.util.List;

/**
 * The item sources of the launcher (apps, widgets, contacts, folders).
 */
public class ItemManager {

    private static final ItemManager instance = new ItemManager();

    private final List<ItemSource> sources = new ArrayList<>();

    public static ItemManager getInstance() {
        return instance;
    }

    public synchronized void addSource(ItemSource source) {
        if (!sources.contains(source)) {
            sources.add(source);
        }
    }

    public synchronized void clear() {
        for (ItemSource source : sources) {
            source.clear();
        }
    }
}
