package com.ralsadex.mie.launcher.lscreen;

import android.content.Context;

/**
 * Entry point the plugin implements; the host loads it by name and asks it for the left screen.
 */
public interface ILScreenFactor {

    public LScreen getLScreen(Context context);
}
