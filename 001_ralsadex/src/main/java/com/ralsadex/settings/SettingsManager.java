/*
 * Single shared SettingsStore that forwards every call to a delegate set through setDelegate.
 * SettingsInitializer sets the delegate, so every method needs setDelegate to have run before it
 * is called.
 */
package com.ralsadex.settings;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SettingsManager implements SettingsStore {

    private static final int LISTENER_CAPACITY = 2;
    private List<OnSettingChangeListener> listeners = new ArrayList<>(LISTENER_CAPACITY);

    private SettingsStore delegate;

    /**
     * The holder class creates the instance on first use of getInstance.
     */
    private static class SingletonHolder {
        private static SettingsManager INSTANCE = new SettingsManager();
    }

    private SettingsManager() {}

    public static SettingsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setDelegate(SettingsStore store) {
        delegate = store;
    }

    @Override
    public void addListener(OnSettingChangeListener listener) {
        delegate.addListener(listener);
    }

    @Override
    public void removeListener(OnSettingChangeListener listener) {
        delegate.removeListener(listener);
    }

    @Override
    public String getString(String settingName) throws SettingsReadException {
        return delegate.getString(settingName);
    }

    @Override
    public void putString(String settingName, String value) throws SettingsReadException {
        delegate.putString(settingName, value);
    }

    @Override
    public boolean init(Context context) throws SettingsReadException {
        // Forwards to the delegate and returns false whatever the delegate returns.
        delegate.init(context);
        return false;
    }
}
