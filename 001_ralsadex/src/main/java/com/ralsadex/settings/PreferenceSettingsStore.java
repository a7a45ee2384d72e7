/*
 * Keeps settings as strings in preferences through PreferenceUtils and tells registered listeners
 * of each write. init must run first; it keeps the application context and creates the listener
 * list that putString and the listener methods use. The auto shortcut, search bar and left screen
 * keys read as true when never set; every other key reads as empty.
 */
package com.ralsadex.settings;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PreferenceSettingsStore implements SettingsStore {

    private static final String TRUE_VALUE = "true";
    private static final String DEFAULT_VALUE = "";
    private List<OnSettingChangeListener> listeners;

    private Context context;

    private static final int LISTENER_CAPACITY = 2;

    @Override
    public String getString(String settingName) throws SecurityException {
        if (KEY_AUTO_SHORTCUT.equals(settingName)
                || KEY_SHOW_SEARCHBAR.equals(settingName)
                || KEY_SHOW_LEFT_SCREEN.equals(settingName)) {
            return (String) PreferenceUtils.get(context, settingName, TRUE_VALUE);
        }
        return (String) PreferenceUtils.get(context, settingName, DEFAULT_VALUE);
    }

    @Override
    public boolean init(Context context) throws SettingsReadException {
        if (context == null) {
            throw new SettingsReadException("context is null");
        }
        // The application context is kept rather than the caller's, so the store can outlive any
        // activity.
        this.context = context.getApplicationContext();
        listeners = new ArrayList<>(LISTENER_CAPACITY);
        // Returns false even on success; failure is signalled only by the exception.
        return false;
    }

    @Override
    public void putString(String settingName, String value) throws SettingsReadException {
        // Reads the previous value, with its default, before writing, so listeners receive both
        // the old and the new value.
        String origin = getString(settingName);
        PreferenceUtils.put(context,
                settingName, value);
        // Listeners are told even when the new value equals the old one.
        notifyListeners(settingName, origin, value);
    }

    private void notifyListeners(String settingName, Object originValue, Object nowValue) {
        for (OnSettingChangeListener listener : listeners) {
            listener.onSettingChanged(settingName, originValue, nowValue);
        }
    }

    @Override
    public void addListener(OnSettingChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(OnSettingChangeListener listener) {
        listeners.remove(listener);
    }
}
