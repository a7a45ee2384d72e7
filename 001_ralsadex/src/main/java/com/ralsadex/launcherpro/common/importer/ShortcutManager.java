package com.ralsadex.launcherpro.common.importer;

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
}
