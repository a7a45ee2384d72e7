/*
 * Upgrade step that deletes the launcherpro.db file through the context and then kills its own
 * process, discarding the stored data instead of migrating it.
 */
package com.ralsadex.launcherpro.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import com.ralsadex.launcherpro.data.db.DatabaseHelper;

public class DatabaseResetUpgrade extends DatabaseUpgradeStep {
    private Context context;
    private DatabaseHelper helper;

    public DatabaseResetUpgrade(Context context, DatabaseHelper helper) {
        this.context = context;
        this.helper = helper;
    }

    @Override
    public boolean upgrade(SQLiteDatabase db) {
        context.deleteDatabase("launcherpro.db");
        // Ending the process means no later upgrade step or caller code in this process runs after
        // the delete.
        Process.killProcess(Process.myPid());
        return true;
    }
}
