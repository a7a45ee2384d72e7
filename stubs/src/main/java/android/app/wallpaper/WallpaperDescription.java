// Stand-in for the device: android.app.wallpaper.WallpaperDescription is an API 36 class that SDK 35's
// android-all lacks, while Robolectric 4.18.1's ShadowWallpaperManager names it in its methods, so the
// shadow (and with it WallpaperManager) cannot load. This empty class lets it load; nothing uses it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
