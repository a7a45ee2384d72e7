package com.ralsadex.launcherpro.model.info;

import android.content.ContentValues;

import com.ralsadex.launcherpro.db.table.FolderTable;

/**
 * A folder row; index is the folder's category (CategoryLoader.Category ordinal), stored as its
 * folder type.
 */
public class FolderInfo extends ItemInfo {
    private int index;

    public FolderInfo(int id, int index) {
        this.id = id;
        this.index = index;
    }

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public String getKey() {
        return "folder:" + id;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(FolderTable.ID, id);
        values.put(FolderTable.FOLDER_TYPE, index);
        values.put(FolderTable.CREATE_DATE_TIME, System.currentTimeMillis());
        values.put(FolderTable.SORT_TYPE, 0);
        values.put(FolderTable.SORT_DIRECTION, 0);
        return values;
    }
}
