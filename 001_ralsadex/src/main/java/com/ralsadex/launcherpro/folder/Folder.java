package com.ralsadex.launcherpro.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.graphics.engine.view.GLLayoutInflater;
import com.graphics.engine.view.GLView;
import com.graphics.engine.view.GLViewGroup;
import com.graphics.engine.widget.GLTextView;
import com.graphics.engine.view.GLFrameLayout;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.common.control.listener.ItemTouchListener;
import com.ralsadex.launcherpro.common.drag.DragCallback;
import com.ralsadex.launcherpro.common.drag.DragController;
import com.ralsadex.launcherpro.common.view.celllayout.CellLayout;
import com.ralsadex.launcherpro.common.view.item.ItemView;
import com.ralsadex.launcherpro.db.table.FolderItemTable;
import com.ralsadex.launcherpro.workspace.view.ItemLauncher;
import com.ralsadex.launcherpro.workspace.view.ScreenFolderView;
import com.ralsadex.launcherpro.workspace.view.Workspace;

import java.util.List;

/**
 * The layer an open folder shows its items on, three a row under its title; hidden while no
 * folder is open. A tap on an item starts it, a tap beside the panel closes the folder.
 */
public class Folder extends GLFrameLayout implements DragCallback {

    private static final int COLUMNS = 3;

    private DragController dragController;

    private ScreenFolderView folderView;

    private GLTextView titleView;

    private CellLayout itemsView;

    private ItemTouchListener itemTouchListener = new ItemTouchListener() {
        @Override
        public void onItemClick(ItemView itemView) {
            close();
            ItemLauncher.launch(getContext(), ((FolderItemView) itemView).getItemData());
        }
    };

    /**
     * An item dragged out of the folder closes it; dropped elsewhere, it leaves the folder.
     */
    private GLView.OnLongClickListener itemLongClickListener = new GLView.OnLongClickListener() {
        @Override
        public boolean onLongClick(GLView view) {
            if (dragController == null) {
                return false;
            }
            setVisible(false);
            dragController.startDrag(view, Folder.this, ((FolderItemView) view).getItemData(), 0, null, 1.1f);
            return true;
        }
    };

    public Folder(Context context) {
        super(context);
    }

    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Folder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setVisible(false);
        // the drawer search layer is a Folder too, without the folder's panel
        GLViewGroup content = (GLViewGroup) findViewById(R.id.folder_content);
        if (content == null) {
            return;
        }
        titleView = (GLTextView) findViewById(R.id.folder_title);
        itemsView = new CellLayout(getContext()) {
            @Override
            public int getCellCountX() {
                return COLUMNS;
            }

            @Override
            public int getCellCountY() {
                return Math.max(1, (getChildCount() + COLUMNS - 1) / COLUMNS);
            }
        };
        content.addView(itemsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        setOnClickListener(new GLView.OnClickListener() {
            @Override
            public void onClick(GLView v) {
                close();
            }
        });
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    public boolean isOpen() {
        return folderView != null;
    }

    /**
     * Shows the items of the folder of this view.
     */
    public void open(ScreenFolderView view) {
        folderView = view;
        refreshFolder();
        setVisible(true);
    }

    public void close() {
        folderView = null;
        setVisible(false);
    }

    public void refreshFolder() {
        if (folderView != null) {
            for (int i = itemsView.getChildCount() - 1; i >= 0; i--) {
                GLView child = itemsView.getChildAt(i);
                itemsView.removeView(child);
                child.cleanup();
            }
            ScreenFolderView.FolderInfo info = (ScreenFolderView.FolderInfo) folderView.getItemData();
            titleView.setText(info.getTitle());
            List<FolderItemView.FolderItemData> items = info.getItems();
            for (int i = 0; i < items.size(); i++) {
                FolderItemView view = (FolderItemView) GLLayoutInflater.from(getContext())
                        .inflate(R.layout.folder_item_view, null);
                view.bindData(items.get(i));
                view.setItemTouchListener(itemTouchListener);
                view.setOnLongClickListener(itemLongClickListener);
                itemsView.addView(view, new CellLayout.LayoutParams(i % COLUMNS, i / COLUMNS, 1, 1));
            }
            itemsView.getLayoutParams().height = Math.max(1, (items.size() + COLUMNS - 1) / COLUMNS)
                    * getResources().getDimensionPixelSize(R.dimen.folder_item_height);
            itemsView.requestLayout();
        }
        invalidate();
    }

    @Override
    public void onDropCompleted(GLView target, DragInfo dragInfo, boolean success, boolean flung) {
        if (success && target != null && folderView != null) {
            FolderItemView.FolderItemData data = (FolderItemView.FolderItemData) dragInfo.dragSource.getDragItem();
            getContext().getContentResolver().delete(FolderItemTable.CONTENT_URI, FolderItemTable.FOLDER_ID + "=? AND "
                    + FolderItemTable.REF_ID + "=? AND " + FolderItemTable.ITEM_TYPE + "=?", new String[]{
                    String.valueOf(folderView.getItemData().getItemId()), String.valueOf(data.getItemId()),
                    String.valueOf(data.getType())});
            ((Workspace) getGLParent().findViewById(R.id.workspace)).reload();
        }
        close();
    }
}
