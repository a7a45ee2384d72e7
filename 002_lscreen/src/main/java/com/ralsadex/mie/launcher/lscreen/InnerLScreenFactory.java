package com.ralsadex.mie.launcher.lscreen;

import android.content.Context;

import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;

/**
 * The plug-in's entry point: the host loads it by name and asks it for the left screen.
 */
public class InnerLScreenFactory implements ILScreenFactor {

    @Override
    public LScreen getLScreen(Context context) {
        return new LScreenManager(context);
    }
}
