package com.ralsadex.settings;

public class SettingsWriteException extends Exception {

    public SettingsWriteException() {
        super("settings are not initialized");
    }
}
