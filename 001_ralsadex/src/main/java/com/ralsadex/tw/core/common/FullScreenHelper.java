/*
 * Switches a screen into or out of full-screen mode by one of two means, chosen by
 * FeatureFlags.useSystemUiFlags: the window's FLAG_FULLSCREEN, or system UI visibility bits on the
 * given content view. enterFullScreen and exitFullScreen only pick the direction and pass it to
 * applyFullScreen.
 */
package com.ralsadex.tw.core.common;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralsadex.hawk.wallpaper.FeatureFlags;
import com.ralsadex.hawk.wallpaper.IoUtils;

/**
 * 提供全屏支持。
 */
public final class FullScreenHelper {
  public static void exitFullScreen(Window window, View contentView) {
    applyFullScreen(false, window, contentView);
  }

  public static void enterFullScreen(Window window, View contentView) {
    applyFullScreen(true, window, contentView);
  }

  private static void applyFullScreen(boolean fullScreen, Window window, View contentView) {
    if (FeatureFlags.useSystemUiFlags) {
      applySystemUiFlags(fullScreen, contentView);
    } else {
      if (fullScreen) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      } else {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
    }
  }

  private static void applySystemUiFlags(boolean fullScreen, View contentView) {
    // Starts from the view's current bits so unrelated system UI flags survive the update.
    int uiOptions = contentView.getSystemUiVisibility();
    if (fullScreen) {
      uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
      uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
      // Immersive bits are set and cleared only under useExtendedSystemUiFlags, so both directions
      // touch the same set of bits.
      if (FeatureFlags.useExtendedSystemUiFlags) {
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      }
    } else {
      uiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
      // When IoUtils.shouldKeepNavigationHidden() is true, leaving full screen clears only the
      // full-screen bit and keeps the navigation bar hidden.
      if (IoUtils.shouldKeepNavigationHidden()) {
        // 保留隐藏导航栏的标志
      } else {
        uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
      }
      if (FeatureFlags.useExtendedSystemUiFlags) {
        uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE;
        uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      }
    }
    contentView.setSystemUiVisibility(uiOptions);
  }
}
