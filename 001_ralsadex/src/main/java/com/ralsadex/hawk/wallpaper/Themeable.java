package com.ralsadex.hawk.wallpaper;

/**
 * Marks the helpers that carry out a theme's parts (its wallpaper).
 */
public interface Themeable {
}
