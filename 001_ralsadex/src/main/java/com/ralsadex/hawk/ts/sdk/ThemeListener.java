package com.ralsadex.hawk.ts.sdk;

public interface ThemeListener {

    void onThemeSwitched();

    void onRefreshAll();

    void onClearCache();
}
