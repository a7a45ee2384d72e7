package com.ralsadex.launcherpro.model;

import android.content.ContentValues;

import com.ralsadex.launcherpro.db.table.ScreenTable;

/**
 * One workspace page. The first page (idx 0) is the home screen.
 */
public class Screen {
    private int id;
    private int idx;
    private int type;
    private boolean loadDB;

    public Screen(int id, int idx, int type) {
        this.id = id;
        this.idx = idx;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setLoadDB(boolean loadDB) {
        this.loadDB = loadDB;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ScreenTable.ID, id);
        values.put(ScreenTable.IDX, idx);
        values.put(ScreenTable.IS_HOME_SCREEN, idx == 0 ? 1 : 0);
        values.put(ScreenTable.SCREEN_TYPE, type);
        return values;
    }
}
