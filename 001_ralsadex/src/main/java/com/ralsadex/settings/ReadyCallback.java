package com.ralsadex.settings;

/**
 * The form the application passes to SettingsInitializer.init.
 */
public interface ReadyCallback extends SettingsReadyListener {
}
