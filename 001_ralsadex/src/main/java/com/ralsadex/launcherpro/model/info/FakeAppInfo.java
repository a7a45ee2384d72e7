package com.ralsadex.launcherpro.model.info;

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
