package com.ralsadex.launcherpro.model.item;

import android.content.ContentValues;

import com.ralsadex.launcherpro.db.table.FolderItemTable;
import com.ralsadex.launcherpro.model.info.ItemInfo;

/**
 * An item inside a folder at a position from 0.
 */
public class FolderItem {
    private int id;
    private int folderId;
    private ItemInfo itemInfo;
    private int position;

    public FolderItem(int id, int folderId, ItemInfo itemInfo, int position) {
        this.id = id;
        this.folderId = folderId;
        this.itemInfo = itemInfo;
        this.position = position;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(FolderItemTable.ID, id);
        values.put(FolderItemTable.IDX, position);
        values.put(FolderItemTable.REF_ID, itemInfo.getId());
        values.put(FolderItemTable.ITEM_TYPE, itemInfo.getItemType());
        values.put(FolderItemTable.FOLDER_ID, folderId);
        values.put(FolderItemTable.TITLE, itemInfo.getTitle());
        return values;
    }
}
