package com.ralsadex.mie.launcher.lscreen;

/**
 * Receives the host activity's permission results, passed on by LScreenManager.
 */
public interface InnerOnRequestPermissionsResult {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
