package com.ralsadex.launcherpro.controller;

import android.content.Context;
import android.database.Cursor;

import com.ralsadex.launcherpro.LauncherActivity;
import com.ralsadex.launcherpro.appdrawer.fastsearch.FastSearchView;
import com.ralsadex.launcherpro.common.importer.ThreadUtil;
import com.ralsadex.launcherpro.db.table.ScreenTable;
import com.ralsadex.launcherpro.dock.view.Dock;
import com.ralsadex.launcherpro.workspace.view.Workspace;

/**
 * Binds the launcher database to the views of the home screen. The database is opened off the
 * main thread (the first start imports the default layout there); then the activity hears
 * onDataReady, the views are filled and the activity hears onReady.
 */
public class UiController {

    private LauncherActivity activity;

    private Workspace workspace;

    private Dock dock;

    private FastSearchView fastSearchView;

    private boolean loading;

    private boolean ready;

    public UiController(LauncherActivity activity) {
        this.activity = activity;
    }

    public void bindView(Workspace workspace) {
        this.workspace = workspace;
        load();
    }

    public void bindView(Dock dock) {
        this.dock = dock;
        load();
    }

    public void bindView(FastSearchView fastSearchView) {
        this.fastSearchView = fastSearchView;
        load();
    }

    public boolean isReady() {
        return ready;
    }

    public void release() {
        activity = null;
        workspace = null;
        dock = null;
        fastSearchView = null;
        ready = false;
    }

    private void load() {
        if (loading) {
            return;
        }
        loading = true;
        final Context context = activity.getApplicationContext();
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = context.getContentResolver().query(ScreenTable.CONTENT_URI,
                        new String[]{ScreenTable.ID}, null, null, null);
                if (cursor != null) {
                    cursor.close();
                }
                ThreadUtil.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        bindData();
                    }
                });
            }
        });
    }

    private void bindData() {
        if (activity == null) {
            return;
        }
        activity.onDataReady();
        if (workspace != null) {
            workspace.reloadData();
        }
        if (dock != null) {
            dock.reloadItems();
        }
        if (fastSearchView != null) {
            fastSearchView.refreshData();
        }
        ready = true;
        activity.onReady();
    }
}
