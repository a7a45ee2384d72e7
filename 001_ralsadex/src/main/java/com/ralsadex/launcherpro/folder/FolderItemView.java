package com.ralsadex.launcherpro.folder;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsadex.launcherpro.workspace.view.ScreenFolderView;
import com.ralsadex.launcherpro.workspace.view.ScreenItemView;

/**
 * An item of an open folder: its icon with the title below, as on a screen.
 */
public class FolderItemView extends ScreenItemView {

    public FolderItemView(Context context) {
        super(context);
    }

    public FolderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An item of a folder: what it shows (type 1 an app, 2 an action, as on a screen), the folder
     * it is in and its position there from 0.
     */
    public static class FolderItemData extends ScreenItemView.ScreenItemInfo {
        private ScreenFolderView.FolderInfo folder;
        private int position;

        public FolderItemData(int itemId, int type) {
            super(itemId, type, 0, 0, 1);
        }

        public int getItemType() {
            return getType();
        }

        public void setFolder(ScreenFolderView.FolderInfo folder) {
            this.folder = folder;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
