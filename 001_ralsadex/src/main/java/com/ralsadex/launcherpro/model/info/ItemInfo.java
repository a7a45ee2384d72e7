package com.ralsadex.launcherpro.model.info;

/**
 * What a screen, dock, drawer or folder item refers to. The item rows store getId() as ref_id and
 * getItemType() as item_type: 1 app, 2 action (fake app), 3 folder, 4 widget, 5 pro widget, 6 shortcut.
 */
public abstract class ItemInfo {
    protected int id;

    public int getId() {
        return id;
    }

    public abstract int getItemType();

    /**
     * Tells placed items apart from installed apps: an app's key is its package name.
     */
    public abstract String getKey();

    public String getTitle() {
        return null;
    }
}
