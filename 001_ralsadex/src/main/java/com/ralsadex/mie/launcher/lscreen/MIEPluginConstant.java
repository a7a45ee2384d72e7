/*
 * Holds a plugin parent version number and a compile-time debug switch.
 */
package com.ralsadex.mie.launcher.lscreen;

public class MIEPluginConstant {
    public static int MIEPluginParentVersion = 103;

    public static final boolean DEBUG = false;
}
