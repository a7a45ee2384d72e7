package com.ralsadex.launcherpro.model.item;

import android.content.ContentValues;

import com.ralsadex.launcherpro.db.table.AppDrawerItemTable;
import com.ralsadex.launcherpro.model.info.ItemInfo;

/**
 * An item of the app drawer at a position from 0.
 */
public class AppDrawerItem {
    private int id;
    private ItemInfo itemInfo;
    private int position;

    public AppDrawerItem(int id, ItemInfo itemInfo) {
        this.id = id;
        this.itemInfo = itemInfo;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(AppDrawerItemTable.ID, id);
        values.put(AppDrawerItemTable.IDX, position);
        values.put(AppDrawerItemTable.REF_ID, itemInfo.getId());
        values.put(AppDrawerItemTable.ITEM_TYPE, itemInfo.getItemType());
        return values;
    }
}
