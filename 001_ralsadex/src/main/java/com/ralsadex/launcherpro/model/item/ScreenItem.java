package com.ralsadex.launcherpro.model.item;

import android.content.ContentValues;
import android.content.Context;

import com.ralsadex.launcherpro.db.table.ScreenItemTable;
import com.ralsadex.launcherpro.model.info.FakeAppInfo;
import com.ralsadex.launcherpro.model.info.ItemInfo;

/**
 * An item placed on a workspace screen.
 */
public class ScreenItem {
    private int id;
    private int screenId;
    private ItemInfo itemInfo;
    private int cellX;
    private int cellY;
    private int spanX = 1;
    private int spanY = 1;

    public ScreenItem(int id, int screenId, ItemInfo itemInfo) {
        this.id = id;
        this.screenId = screenId;
        this.itemInfo = itemInfo;
    }

    public void setPosition(int cellX, int cellY) {
        this.cellX = cellX;
        this.cellY = cellY;
    }

    public void setSpan(int spanX, int spanY) {
        this.spanX = spanX;
        this.spanY = spanY;
    }

    public int getItemType() {
        return itemInfo.getItemType();
    }

    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    public String getKey() {
        return itemInfo.getKey();
    }

    /**
     * A fake app's title is stored by its resource name, so it follows the language.
     */
    public ContentValues toContentValues(Context context) {
        ContentValues values = new ContentValues();
        values.put(ScreenItemTable.ID, id);
        values.put(ScreenItemTable.SCREEN_ID, screenId);
        values.put(ScreenItemTable.ITEM_TYPE, itemInfo.getItemType());
        values.put(ScreenItemTable.REF_ID, itemInfo.getId());
        values.put(ScreenItemTable.CELL_X, cellX);
        values.put(ScreenItemTable.CELL_Y, cellY);
        values.put(ScreenItemTable.SPAN_X, spanX);
        values.put(ScreenItemTable.SPAN_Y, spanY);
        values.put(ScreenItemTable.IS_AD, 0);
        values.put(ScreenItemTable.IS_USER_DEF, 0);
        values.put(ScreenItemTable.TITLE, itemInfo.getTitle());
        if (itemInfo instanceof FakeAppInfo) {
            values.put(ScreenItemTable.TITLE_RES, context.getResources()
                    .getResourceEntryName(((FakeAppInfo) itemInfo).getTitleRes()));
        }
        return values;
    }
}
