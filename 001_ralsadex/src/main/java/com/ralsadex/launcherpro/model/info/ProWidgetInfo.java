package com.ralsadex.launcherpro.model.info;

import android.content.ComponentName;

/**
 * A widget of the launcher itself. Its own item type keeps saveScreenItems from writing its
 * widget_item row a second time: saveProWidgets writes it.
 */
public class ProWidgetInfo extends WidgetInfo {

    public ProWidgetInfo(int widgetId, ComponentName componentName) {
        super(widgetId, componentName);
    }

    @Override
    public int getItemType() {
        return 5;
    }
}
