package com.ralsadex.launcherpro.common.importer;

import android.util.SparseArray;

import com.ralsadex.launcherpro.model.item.FolderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the items of each folder by folder id.
 */
public class FolderManager implements ItemSource {
    private static FolderManager instance;

    private SparseArray<List<FolderItem>> folderItems = new SparseArray<List<FolderItem>>();

    public static synchronized FolderManager getInstance() {
        if (instance == null) {
            instance = new FolderManager();
        }
        return instance;
    }

    public synchronized void addFolderItems(List<FolderItem> items, int folderId) {
        List<FolderItem> list = folderItems.get(folderId);
        if (list == null) {
            list = new ArrayList<FolderItem>();
            folderItems.put(folderId, list);
        }
        list.addAll(items);
    }

    @Override
    public synchronized void clear() {
        folderItems.clear();
    }
}
