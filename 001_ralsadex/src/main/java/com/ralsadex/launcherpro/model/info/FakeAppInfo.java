package com.ralsadex.launcherpro.model.info;

import android.graphics.drawable.Drawable;

import com.graphics.engine.view.GLView;
import com.ralsadex.launcherpro.workspace.view.ItemLauncher;
import com.ralsadex.launcherpro.workspace.view.ScreenItemView;

/**
 * Stands for an app kind (dialer, messages) when no app of that kind was found; its id is the
 * fake id of default_favorite.xml.
 */
public class FakeAppInfo extends ItemInfo {
    private String intentAction;
    private int titleRes;

    public FakeAppInfo(int id, String intentAction, int titleRes) {
        this.id = id;
        this.intentAction = intentAction;
        this.titleRes = titleRes;
    }

    public String getIntentAction() {
        return intentAction;
    }

    /**
     * The icon of the app that handles the action, as a screen item of this fake app shows it.
     */
    public Drawable getIcon() {
        ScreenItemView.ScreenItemInfo info = new ScreenItemView.ScreenItemInfo(id, 2, 0, 0, 1);
        ItemLauncher.fill(GLView.getApplicationContext(), info);
        return info.getIcon();
    }

    public int getTitleRes() {
        return titleRes;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public String getKey() {
        return intentAction;
    }
}
