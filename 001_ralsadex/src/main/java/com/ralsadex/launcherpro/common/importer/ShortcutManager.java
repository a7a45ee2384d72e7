package com.ralsadex.launcherpro.common.importer;

import android.database.Cursor;

import com.graphics.engine.view.GLView;
import com.ralsadex.launcherpro.data.model.FolderRecord;
import com.ralsadex.launcherpro.db.table.FolderTable;

/**
 * Shortcuts on the screens; the folders among them are kept by the folder manager.
 */
public class ShortcutManager {

    private static final ShortcutManager instance = new ShortcutManager();

    private FolderManager folderManager;

    public static ShortcutManager getInstance() {
        return instance;
    }

    public void setFolderManager(FolderManager folderManager) {
        this.folderManager = folderManager;
    }

    /**
     * The folder table row with this id, or null.
     */
    public FolderRecord getFolderRecord(int folderId) {
        Cursor cursor = GLView.getApplicationContext().getContentResolver().query(FolderTable.CONTENT_URI,
                new String[]{FolderTable.TITLE, FolderTable.FOLDER_TYPE}, FolderTable.ID + "=?",
                new String[]{String.valueOf(folderId)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? new FolderRecord(cursor.getString(0), cursor.getInt(1)) : null;
        } finally {
            cursor.close();
        }
    }
}
