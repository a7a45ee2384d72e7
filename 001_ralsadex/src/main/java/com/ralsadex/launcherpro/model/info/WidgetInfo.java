package com.ralsadex.launcherpro.model.info;

import android.content.ComponentName;
import android.content.ContentValues;

import com.ralsadex.launcherpro.db.table.WidgetItemTable;

/**
 * A widget on a screen, saved in widget_item and linked to its screen item.
 */
public class WidgetInfo extends ItemInfo {
    public int spanX;
    public int spanY;
    public int widgetType;

    private ComponentName componentName;
    private int screenItemId;

    public WidgetInfo(int widgetId, ComponentName componentName) {
        this.id = widgetId;
        this.componentName = componentName;
    }

    public void setScreenItemId(int screenItemId) {
        this.screenItemId = screenItemId;
    }

    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public String getKey() {
        return componentName.flattenToString();
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(WidgetItemTable.WIDGET_TYPE, widgetType);
        values.put(WidgetItemTable.SCREEN_ITEM_ID, screenItemId);
        values.put(WidgetItemTable.WIDGET_ID, id);
        values.put(WidgetItemTable.HAS_CONFIGURE, 0);
        values.put(WidgetItemTable.PACKAGE_NAME, componentName.getPackageName());
        values.put(WidgetItemTable.CLASS_NAME, componentName.getClassName());
        return values;
    }
}
