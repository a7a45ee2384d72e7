package com.ralsadex.settings;

public interface SettingsReadyListener {

    void onReady();
}
