package com.ralsadex.launcherpro.model.info;

import android.content.ContentValues;
import android.content.Intent;

import com.ralsadex.launcherpro.db.table.ShortcutTable;

/**
 * An installed shortcut, saved in the shortcut table and linked to its screen item.
 */
public class ShortcutInfo extends ItemInfo {
    private int screenItemId;
    private Intent intent;
    private String title;

    public ShortcutInfo(int id, int screenItemId, Intent intent, String title) {
        this.id = id;
        this.screenItemId = screenItemId;
        this.intent = intent;
        this.title = title;
    }

    @Override
    public int getItemType() {
        return 6;
    }

    @Override
    public String getKey() {
        return intent.toUri(0);
    }

    @Override
    public String getTitle() {
        return title;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ShortcutTable.SCREEN_ITEM_ID, screenItemId);
        values.put(ShortcutTable.ID, id);
        if (intent.getComponent() != null) {
            values.put(ShortcutTable.PACKAGE_NAME, intent.getComponent().getPackageName());
            values.put(ShortcutTable.CLASS_NAME, intent.getComponent().getClassName());
        }
        values.put(ShortcutTable.INTENT, intent.toUri(0));
        values.put(ShortcutTable.TITLE, title);
        return values;
    }
}
