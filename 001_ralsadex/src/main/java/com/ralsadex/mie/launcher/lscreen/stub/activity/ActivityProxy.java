package com.ralsadex.mie.launcher.lscreen.stub.activity;

import android.app.Activity;

/**
 * Host activity that a plugin context starts in place of a PluginActivity; the plugin class name
 * is in PluginConstant.EXTRA_CLASS.
 */
public class ActivityProxy extends Activity {
}
