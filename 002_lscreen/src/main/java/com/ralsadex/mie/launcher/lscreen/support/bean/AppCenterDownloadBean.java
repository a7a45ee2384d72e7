package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation.PrimaryKey;

/**
 * Stored row of an app-center download, keyed by the app's package.
 */
public class AppCenterDownloadBean implements Keepable {

    @PrimaryKey(column = "appPkg")
    public String appPkg;
}
