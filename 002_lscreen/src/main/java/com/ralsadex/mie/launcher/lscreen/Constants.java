package com.ralsadex.mie.launcher.lscreen;

public class Constants {

    /** The plug-in's version name, set when the screen starts. */
    public static String versionName;

    /** Read by the launcher through reflection; empty means the launcher's own update address. */
    public static String LSCREEN_UPDATE_URL;
}
