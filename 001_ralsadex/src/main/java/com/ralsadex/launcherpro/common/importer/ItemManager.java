package com.ralsadex.launcherpro.common.importer;

import com.graphics.engine.view.GLView;
import com.ralsadex.launcherpro.data.model.AppInfo;
import com.ralsadex.launcherpro.workspace.view.ItemLauncher;
import com.ralsadex.launcherpro.workspace.view.ScreenItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The item sources of the launcher (apps, widgets, contacts, folders).
 */
public class ItemManager {

    private static final ItemManager instance = new ItemManager();

    private final List<ItemSource> sources = new ArrayList<>();

    public static ItemManager getInstance() {
        return instance;
    }

    public synchronized void addSource(ItemSource source) {
        if (!sources.contains(source)) {
            sources.add(source);
        }
    }

    public synchronized void clear() {
        for (ItemSource source : sources) {
            source.clear();
        }
    }

    /**
     * The app of the app table row with this id, or null when it is gone.
     */
    public AppInfo getAppInfo(int appId) {
        ScreenItemView.ScreenItemInfo info = new ScreenItemView.ScreenItemInfo(appId, 1, 0, 0, 1);
        if (!ItemLauncher.fill(GLView.getApplicationContext(), info)) {
            return null;
        }
        return new AppInfo(info.getIntent().getComponent(), info.getIcon());
    }
}
