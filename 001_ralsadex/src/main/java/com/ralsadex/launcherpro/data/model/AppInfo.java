package com.ralsadex.launcherpro.data.model;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

/**
 * An installed app as the item views show it: its launch component and its icon.
 */
public class AppInfo {
    private ComponentName component;
    private Drawable icon;

    public AppInfo(ComponentName component, Drawable icon) {
        this.component = component;
        this.icon = icon;
    }

    public ComponentName getComponent() {
        return component;
    }

    public Drawable getIcon() {
        return icon;
    }
}
