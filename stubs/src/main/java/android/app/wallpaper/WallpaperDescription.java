// Stand-in for a class of the device's newer SDK: Robolectric 4.18.1's wallpaper shadow names
// android.app.wallpaper.WallpaperDescription (SDK 36), which the SDK 35 android-all jar lacks, so any
// WallpaperManager use failed to load. Nothing calls it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
