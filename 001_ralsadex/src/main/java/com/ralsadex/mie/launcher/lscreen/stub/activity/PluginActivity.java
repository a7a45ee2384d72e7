package com.ralsadex.mie.launcher.lscreen.stub.activity;

import android.app.Activity;

/**
 * Base of plugin activities; a plugin context starts them through ActivityProxy.
 */
public abstract class PluginActivity extends Activity {
}
