/*
 * Wraps one private SharedPreferences file holding three boolean flags (update, refresh and image
 * download), with a getter and a committing setter for each; the update flag can also be read
 * statically without an instance. When never saved, update and refresh read as true and image
 * download as false.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SystemSettingSharedPreference {

    private SharedPreferences mPreferences ;

    public SystemSettingSharedPreference(Context context){
        mPreferences = context.getSharedPreferences("sharedpreferences_name_system_setting", Context.MODE_PRIVATE);
    }

    public Boolean getUdateFlag(){
        return mPreferences.getBoolean("share_key_system_setting_update_flag",true);
    }

    /**
     * Reads the same file and key as getUdateFlag, so the two always agree, for callers that have
     * only a Context.
     */
    public static boolean getUdateFlagOuter(Context context){
        SharedPreferences preferences = context.getSharedPreferences("sharedpreferences_name_system_setting", Context.MODE_PRIVATE);
        return preferences.getBoolean("share_key_system_setting_update_flag",true);
    }

    /**
     * commit() writes synchronously on the calling thread; a null argument fails when it is
     * unboxed for putBoolean.
     */
    public void saveUpdateFlag(Boolean udateFlag){
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("share_key_system_setting_update_flag", udateFlag);
        editor.commit();
    }

    public Boolean getRefreshFlag(){
        return mPreferences.getBoolean("share_key_system_setting_refresh_flag",true);
    }

    public void saveRefreshFlag(Boolean refreshFlag){
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("share_key_system_setting_refresh_flag", refreshFlag);
        editor.commit();
    }

    public Boolean getImageDownloadFlag(){
        return mPreferences.getBoolean("share_key_system_setting_image_download_flag",false);
    }

    public void saveImageDownloadFlag(Boolean ImageDownloadFlag){
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("share_key_system_setting_image_download_flag", ImageDownloadFlag);
        editor.commit();
    }
}
