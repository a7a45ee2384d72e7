/*
 * Source of a left screen object and of a GL view wrapping it.
 */
package com.ralsadex.launcherpro.lscreen;

import com.graphics.engine.view.GLView;
import com.ralsadex.mie.launcher.lscreen.LScreen;

public interface LScreenProvider {
    LScreen getScreen();
    GLView createScreenView();
}
