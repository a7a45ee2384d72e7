package com.ralsadex.hawk.wallpaper;

/**
 * Marks the helpers that take part in applying a theme (its icons and wallpaper).
 */
public interface Themeable {
}
