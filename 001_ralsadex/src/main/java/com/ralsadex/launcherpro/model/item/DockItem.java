package com.ralsadex.launcherpro.model.item;

import android.content.ContentValues;

import com.ralsadex.launcherpro.db.table.DockItemTable;
import com.ralsadex.launcherpro.model.info.ItemInfo;

/**
 * An item in the dock at a position from 0.
 */
public class DockItem {
    private int id;
    private ItemInfo itemInfo;
    private int position;

    public DockItem(int id, ItemInfo itemInfo, int position) {
        this.id = id;
        this.itemInfo = itemInfo;
        this.position = position;
    }

    public String getKey() {
        return itemInfo.getKey();
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(DockItemTable.ID, id);
        values.put(DockItemTable.IDX, position);
        values.put(DockItemTable.REF_ID, itemInfo.getId());
        values.put(DockItemTable.ITEM_TYPE, itemInfo.getItemType());
        values.put(DockItemTable.TITLE, itemInfo.getTitle());
        return values;
    }
}
