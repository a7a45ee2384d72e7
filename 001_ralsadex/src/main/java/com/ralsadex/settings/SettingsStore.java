/*
 * Contract for the string-keyed settings store and the key names shared by its users.
 */
package com.ralsadex.settings;

import android.content.Context;

public interface SettingsStore {

    String KEY_ICON_LAYOUT_TYPE = "key_icon_layout_type";

    String KEY_AUTO_SHORTCUT = "key_auto_shortcut";

    String KEY_SHOW_SEARCHBAR = "key_show_searchbar";

    /**
     * 是否显示左侧屏
     */
    String KEY_SHOW_LEFT_SCREEN = "key_show_left_screen";

    String KEY_DEV_DEBUG = "key_dev_debug";

    void addListener(OnSettingChangeListener listener);

    void removeListener(OnSettingChangeListener listener);

    String getString(String settingName) throws SettingsReadException;

    void putString(String settingName, String value) throws SettingsReadException;

    boolean init(Context context) throws SettingsReadException;

    /**
     * origin and now are the values before and after a write; PreferenceSettingsStore passes
     * strings.
     */
    interface OnSettingChangeListener {
        void onSettingChanged(String settingName, Object origin, Object now);
    }

}
