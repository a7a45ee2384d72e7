package com.ralsadex.launcherpro.dock.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;

import com.graphics.engine.view.GLLayoutInflater;
import com.graphics.engine.view.GLView;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.common.control.listener.ItemTouchListener;
import com.ralsadex.launcherpro.common.drag.DragCallback;
import com.ralsadex.launcherpro.common.drag.DragController;
import com.ralsadex.launcherpro.common.view.celllayout.CellLayout;
import com.ralsadex.launcherpro.common.view.item.ItemView;
import com.ralsadex.launcherpro.common.view.suppert.ScrollerViewGroup;
import com.ralsadex.launcherpro.db.table.DockItemTable;
import com.ralsadex.launcherpro.workspace.view.ItemLauncher;
import com.ralsadex.launcherpro.workspace.view.ScreenItemView;

/**
 * The row of dock items below the screens, in the order of the dock table.
 */
public class Dock extends CellLayout implements DragCallback, DragController.DragListener,
        ScrollerViewGroup.ScrollListener {

    private DragController dragController;

    private ItemTouchListener itemTouchListener = new ItemTouchListener() {
        @Override
        public void onItemClick(ItemView itemView) {
            ItemLauncher.launch(getContext(), ((ScreenItemView) itemView).getItemData());
        }
    };

    public Dock(Context context) {
        super(context);
    }

    public Dock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Dock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getCellCountX() {
        return Math.max(1, getChildCount());
    }

    @Override
    public int getCellCountY() {
        return 1;
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    public void reloadItems() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            GLView child = getChildAt(i);
            removeView(child);
            child.cleanup();
        }
        Cursor cursor = getContext().getContentResolver().query(DockItemTable.CONTENT_URI,
                new String[]{DockItemTable.REF_ID, DockItemTable.ITEM_TYPE}, null, null, DockItemTable.IDX);
        if (cursor == null) {
            return;
        }
        try {
            int cell = 0;
            while (cursor.moveToNext()) {
                ScreenItemView.ScreenItemInfo info = new ScreenItemView.ScreenItemInfo(cursor.getInt(0),
                        cursor.getInt(1), cell, 0, 1);
                if (ItemLauncher.fill(getContext(), info)) {
                    ScreenItemView view = (ScreenItemView) GLLayoutInflater.from(getContext())
                            .inflate(R.layout.screen_item_view, null);
                    view.bindData(info);
                    view.setItemTouchListener(itemTouchListener);
                    addView(view, new CellLayout.LayoutParams(cell, 0, 1, 1));
                    cell++;
                }
            }
        } finally {
            cursor.close();
        }
    }
}
