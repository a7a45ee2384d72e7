package com.ralsadex.launcherpro.prowidget;

import android.content.Context;
import android.database.Cursor;

import com.graphics.engine.view.GLLayoutInflater;
import com.graphics.engine.view.GLView;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.db.table.WidgetItemTable;

/**
 * Makes the view of a pro widget from its widget_item row: widget type 0 is the memory-clean widget.
 */
public class ProWidgetHost {

    private ProWidgetHost() {
    }

    /**
     * The widget of this widget id, or null when its row or its type is unknown.
     */
    public static ProWidgetCallback createWidget(Context context, int widgetId) {
        Cursor cursor = context.getContentResolver().query(WidgetItemTable.CONTENT_URI,
                new String[]{WidgetItemTable.WIDGET_TYPE}, WidgetItemTable.WIDGET_ID + "=?",
                new String[]{String.valueOf(widgetId)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst() || cursor.getInt(0) != 0) {
                return null;
            }
        } finally {
            cursor.close();
        }
        ProWidgetCallback widget = (ProWidgetCallback) GLLayoutInflater.from(context)
                .inflate(R.layout.pro_clean_widget, null);
        // a long press on the screen itself does nothing yet
        widget.getWidgetView().setOnLongClickListener(new GLView.OnLongClickListener() {
            @Override
            public boolean onLongClick(GLView v) {
                return false;
            }
        });
        return widget;
    }
}
