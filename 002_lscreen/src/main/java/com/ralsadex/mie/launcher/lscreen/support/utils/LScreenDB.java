/*
 * Builds the shared SQLite database named LScreen and hands it out by name. When running as a
 * plugin, setInitDB opens it on the platform context and takes the plugin's version as the schema
 * version. Otherwise it uses the package versionCode. If the first build throws, it retries once
 * with a fixed version of 60000 and only logs a second failure. getDB looks up the instance under
 * the same DB_NAME.
 */
package com.ralsadex.mie.launcher.lscreen.support.utils;

import android.content.Context;
import android.util.Log;

import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginContextWrapper;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.SqliteUtility;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.SqliteUtilityBuilder;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;

public class LScreenDB {
	static final String DB_NAME = "LScreen";
	static final String ANALYSIS_DB_NAME = "LScreen_Analysis";

	public static void setInitDB(Context context) {
		Context dbContext = context;
		if(context instanceof PluginContextWrapper){
			dbContext = ((PluginContextWrapper)context).getPlatformContext();
		}
		// Used only if the version lookup below throws; the exception is printed and 5 is passed
		// on.
		int versionCode = 5;
		try {
			if(context instanceof PluginContextWrapper){
				versionCode = ((PluginContextWrapper)context).getPluginInfo().version;
			}else{
				versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Log.w("LScreenDB", "初始化 db versionCode = " + versionCode);
			new SqliteUtilityBuilder().configVersion(versionCode).configDBName(DB_NAME).build(dbContext);
		} catch (Throwable e) {
			// Second and last attempt; a failure here is logged and setInitDB returns normally.
			try {
				e.printStackTrace();
				Log.w("LScreenDB", "初始化 db versionCode = " + 60000);
				new SqliteUtilityBuilder().configVersion(60000).configDBName(DB_NAME).build(dbContext);
			} catch (Throwable e1) {
				Logger.printExc(LScreenDB.class, e1);
			}
		}
	}

	public static SqliteUtility getDB() {
		return SqliteUtility.getInstance(DB_NAME);
	}

	public static SqliteUtility getAnalysisDB() {
		return null;
	}

}
