package com.ralsadex.launcherpro.dock.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.graphics.engine.view.GLLayoutInflater;
import com.graphics.engine.view.GLView;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.common.control.listener.ItemTouchListener;
import com.ralsadex.launcherpro.common.drag.DragCallback;
import com.ralsadex.launcherpro.common.drag.DragController;
import com.ralsadex.launcherpro.common.drag.DropTarget;
import com.ralsadex.launcherpro.common.util.IdGenerator;
import com.ralsadex.launcherpro.common.view.celllayout.CellLayout;
import com.ralsadex.launcherpro.common.view.item.ItemView;
import com.ralsadex.launcherpro.common.view.suppert.ScrollerViewGroup;
import com.ralsadex.launcherpro.db.table.DockItemTable;
import com.ralsadex.launcherpro.workspace.view.ItemLauncher;
import com.ralsadex.launcherpro.workspace.view.ScreenItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of dock items below the screens, in the order of the dock table.
 */
public class Dock extends CellLayout implements DragCallback, DragController.DragListener,
        ScrollerViewGroup.ScrollListener, DropTarget {

    private DragController dragController;

    private ItemTouchListener itemTouchListener = new ItemTouchListener() {
        @Override
        public void onItemClick(ItemView itemView) {
            ItemLauncher.launch(getContext(), ((ScreenItemView) itemView).getItemData());
        }
    };

    private GLView.OnLongClickListener itemLongClickListener = new GLView.OnLongClickListener() {
        @Override
        public boolean onLongClick(GLView view) {
            if (dragController == null) {
                return false;
            }
            dragController.startDrag(view, Dock.this, ((ScreenItemView) view).getItemData(), 0, null, 1.1f);
            return true;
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
                    view.setOnLongClickListener(itemLongClickListener);
                    addView(view, new CellLayout.LayoutParams(cell, 0, 1, 1));
                    cell++;
                }
            }
        } finally {
            cursor.close();
        }
    }

    // ---- drag and drop: the dock is written anew in its new order, then built anew from it

    @Override
    public void getDropHitRect(Rect outRect) {
        getGlobalVisibleRect(outRect);
    }

    @Override
    public boolean isDropEnabled() {
        return !DragController.inPreview;
    }

    /**
     * Takes apps and actions while it has fewer than its number of places.
     */
    @Override
    public boolean acceptDrop(DragCallback.DragInfo dragInfo) {
        int type = ((ScreenItemView.ScreenItemInfo) dragInfo.dragSource.getDragItem()).getType();
        return dragInfo.dragSource.getDragSource() == this
                || (type == 1 || type == 2) && getChildCount() < getResources().getInteger(R.integer.def_screen_col);
    }

    @Override
    public void onDrop(DragCallback.DragInfo dragInfo) {
        List<ScreenItemView.ScreenItemInfo> items = new ArrayList<ScreenItemView.ScreenItemInfo>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != dragInfo.dragSource.getDragView()) {
                items.add(((ScreenItemView) getChildAt(i)).getItemData());
            }
        }
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        // the place under the finger among the items that stay
        int index = (dragInfo.x - rect.left) * (items.size() + 1) / Math.max(1, rect.width());
        items.add(Math.max(0, Math.min(items.size(), index)),
                (ScreenItemView.ScreenItemInfo) dragInfo.dragSource.getDragItem());
        saveItems(items);
    }

    @Override
    public void onDropCompleted(GLView target, DragCallback.DragInfo dragInfo, boolean success, boolean flung) {
        if (success && target != this) {
            List<ScreenItemView.ScreenItemInfo> items = new ArrayList<ScreenItemView.ScreenItemInfo>();
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != dragInfo.dragSource.getDragView()) {
                    items.add(((ScreenItemView) getChildAt(i)).getItemData());
                }
            }
            saveItems(items);
        }
    }

    private void saveItems(List<ScreenItemView.ScreenItemInfo> items) {
        getContext().getContentResolver().delete(DockItemTable.CONTENT_URI, null, null);
        for (int i = 0; i < items.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(DockItemTable.ID, IdGenerator.nextId(getContext()));
            values.put(DockItemTable.IDX, i);
            values.put(DockItemTable.REF_ID, items.get(i).getItemId());
            values.put(DockItemTable.ITEM_TYPE, items.get(i).getType());
            values.put(DockItemTable.TITLE, items.get(i).getTitle());
            getContext().getContentResolver().insert(DockItemTable.CONTENT_URI, values);
        }
        reloadItems();
    }
}
