package com.ralsadex.settings;

public class SettingsReadException extends Exception {

    public SettingsReadException(String message) {
        super(message);
    }
}
