/*
 * Names the private directories and intent extra keys that the plug-in stub code shares. The
 * directory helpers resolve through Context.getDir, which creates the named app-private directory
 * if it is missing, or through the external files directory.
 */
package com.ralsadex.mie.launcher.lscreen.stub.plugin;

import android.content.Context;

import java.io.File;

public class PluginConstant {
    private static final String PLUGIN_INSTALL_DIR = "plugin";
    /**
     * Package-private, unlike the install directory name, so only classes in this package can use
     * these names.
     */
    static final String PLUGIN_LIB_DIR = "lib";
    static final String PLUGIN_DEX_OPT_DIR = "dex_opt";

    public static final String PLUGIN_CLASS_NAME = "com.ralsadex.mie.launcher.lscreen.InnerLScreenFactory";
    public static final String EXTRA_COMMAND = "extra.command";
    public static final String COMMAND_STOP_SERVICE = "stopService";
    public static final String EXTRA_CLASS = "extra.class";
    public static final String EXTRA_PACKAGE = "extra.package";
    public static final String EXTRA_DEX_PATH = "extra.dex.path";
    public static final String correctSignature = "679561ad308725edd49efe214583de82"; // 插件签名

    public static File getInstallDir(Context context) {
        return context.getDir(PLUGIN_INSTALL_DIR, Context.MODE_PRIVATE);
    }

    public static File getExtraDir(Context context) {
        // getExternalFilesDir(null) can return null when shared storage is not mounted, so callers
        // must check for null.
        return context.getExternalFilesDir(null);
    }
    public static String getPluginDexOptimizeDir(Context context) {
        final File dir = context.getDir(PLUGIN_DEX_OPT_DIR, Context.MODE_PRIVATE);
        return dir.getAbsolutePath();
    }
}
