/*
 * Switches the launcher theme by comparing the current and requested theme ids and choosing one of
 * four paths: reapply the built-in theme, reactivate previously stored versioned files for
 * "app_internal", reload only the wallpaper of an already active theme, or copy and verify a new
 * theme. A theme id is a path that is read directly when readable, and otherwise through the theme
 * package's content provider with the path appended. A new theme's text must equal the expected
 * name, both before and after it is copied. Activation also needs both versioned files to be
 * usable and the launcher theme provider to accept the new package name. Every path reports
 * success and changed in a ThemeSwitchResult, and failed installs delete the files they checked or
 * created.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.ralsadex.hawk.provider.ThemeProviderUris;
import com.ralsadex.hawk.ts.resources.ThemeUtils;
import com.ralsadex.hawk.wallpaper.FileUtils;
import com.ralsadex.hawk.wallpaper.IoUtils;
import com.ralsadex.hawk.wallpaper.StringUtils;
import com.ralsadex.hawk.wallpaper.WallpaperUtils;
import com.ralsadex.tw.core.base.TWEnvHelp;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import junit.framework.Assert;

final class ThemeSwitchHelp {
	private static final String TAG = "ThemeSwitchHelp";

	/**
	 * The equality check runs first, so selecting the current theme again never reaches the
	 * stored-theme or install paths.
	 */
	public static ThemeSwitchResult switchTheme(Context context, Context themePackage, String currentTheme, String newTheme, String newThemeName, String packageName) {
		if (StringUtils.isEqual(newTheme, currentTheme)) {
			return applyInternalTheme(context, newTheme);
		}
		
		if (StringUtils.isEqual(newTheme, "app_internal")) {
			return applyStoredTheme(context, themePackage, packageName);
		}
		
		return applyTheme(context, themePackage, newTheme, currentTheme, newThemeName, packageName);
	}

	private static ThemeSwitchResult applyTheme(Context context, Context themePackage, String newTheme,
			String currentTheme, String newThemeName, String packageName) {
		String newThemeText = readThemeText(context, themePackage, newTheme);
		// The text read from newTheme acts as the theme's identity; a mismatch with the expected
		// name rejects the switch before anything is written.
		if (!StringUtils.isEqual(newThemeName, newThemeText)) {
			return new ThemeSwitchResult(false, false);
		}
		// When the current theme already equals this text the theme is installed, so only its
		// wallpaper is reapplied and changed stays false.
		if (StringUtils.isEqual(currentTheme, newThemeText)) {
			return applyExternalTheme(context, newTheme);
		}
		return installTheme(context, themePackage, newThemeText, newTheme, packageName);
	}

	private static ThemeSwitchResult applyStoredTheme(Context context, Context themePackage, String packageName) {
		// A version of 0 or less means there are no versioned files, so the switch fails without
		// touching disk.
		int iconVersion = ThemeFiles.getThemeVersion(context);
		if (iconVersion > 0) {
			File themeDaxFile = ThemeFiles.getVersionedThemeDir(context, "app_internal", iconVersion);
			File themeApkFile = ThemeFiles.getVersionedThemeFile(context, packageName, iconVersion);
			// The provider is updated only after both files pass the check. If any of the three
			// steps fails, both versioned files are deleted.
			if (ComponentResolver.isUsableFile(themeDaxFile) && ComponentResolver.isUsableFile(themeApkFile) && updateProviderPackage(context, themePackage, packageName)) {
				boolean hasWallpaper = ThemeUtils.isWallpaperEnabled();
				if (hasWallpaper) {
					applyDefaultWallpaper(context);
				}
				return new ThemeSwitchResult(true, true);
			} else {
				themeDaxFile.delete();
				themeApkFile.delete();
			}
		}
		return new ThemeSwitchResult(false, false);
	}

	private static ThemeSwitchResult applyInternalTheme(Context context, String newTheme) {
		Assert.assertTrue(StringUtils.isEqual(newTheme, "app_internal"));
		boolean hasWallpaper = ThemeUtils.isWallpaperEnabled();
		if (hasWallpaper) {
			applyDefaultWallpaper(context);
		}
		return new ThemeSwitchResult(true, false);
	}

	private static ThemeSwitchResult applyExternalTheme(Context context, String newTheme) {
		boolean hasWallpaper = ThemeUtils.isWallpaperEnabled();
		if (hasWallpaper) {
			setWallpaperFile(context, newTheme);
		}
		return new ThemeSwitchResult(true, false);
	}

	private static ThemeSwitchResult installTheme(Context context, Context themePackage, String themeName,
			String newTheme, String packageName) {
		// The destination is named after the theme text rather than the source path.
		File destFile = ThemeFiles.getThemeDir(context, themeName);
		if (copyThemeFile(context, themePackage, newTheme, destFile)) {
			// The copy is read again so that a truncated or wrong copy is caught before it is
			// activated.
			String themeText = readThemeText(context, themePackage, destFile.getAbsolutePath());
			if (StringUtils.isEqual(themeText, themeName)) {
				int iconVersion = ThemeFiles.getThemeVersion(context);
				if (iconVersion > 0) {
					File themeDaxFile = ThemeFiles.getVersionedThemeDir(context, themeName, iconVersion);
					File themeApkFile = ThemeFiles.getVersionedThemeFile(context, packageName, iconVersion);
					if (ComponentResolver.isUsableFile(themeDaxFile) && ComponentResolver.isUsableFile(themeApkFile) && updateProviderPackage(context, themePackage, packageName)) {
						boolean hasWallpaper = ThemeUtils.isWallpaperEnabled();
						if (hasWallpaper) {
							setWallpaperFile(context, destFile.getAbsolutePath());
						}
						return new ThemeSwitchResult(true, true);
					} else {
						themeDaxFile.delete();
						themeApkFile.delete();
					}
				}
			}

			// Reached only on failure after a copy; a successful install has already returned, so
			// its copied file is kept.
			destFile.delete();
		}
		return new ThemeSwitchResult(false, false);
	}

	private static boolean copyThemeFile(Context context, Context themePackage, String newTheme, File destFile) {
		boolean result = false;

		// A readable local path is copied directly. Otherwise the same string is used as a path
		// under the theme package's provider URI, and any exception leaves the result false.
		File theme = new File(newTheme);
		if (theme.canRead()) {
			result = IoUtils.copyFile(newTheme, destFile);
		} else {
			Uri uri = ThemeProviderUris.getUri(themePackage);
			InputStream input = null;
			try {
				input = context.getContentResolver().openInputStream(
						uri.buildUpon().appendPath(newTheme).build());
				result = IoUtils.copyStream(input, destFile);
			} catch (Exception e) {
				Log.w(TAG, "error", e);
			} finally {
				IoUtils.closeQuietly(input);
			}
		}

		return result;
	}

	private static void applyDefaultWallpaper(Context context) {
        // Uses the same cached-theme test as ThemeStoreThemeResource, but without the fromApk
        // check.
        if (TWEnvHelp.isApkVersion() && IoUtils.getApkThemeSize(context) > 0) {
            WallpaperUtils.setCachedWallpaper(context);
        } else {
            WallpaperUtils.setWallpaperFromAsset(context,
                    "wallpaper/tp_wallpaper.jpg");
        }
	}

	private static void setWallpaperFile(Context context, String newTheme) {
		// The theme file is treated as a zip archive, and the wallpaper is read from an entry
		// inside it.
		WallpaperUtils.setWallpaperFromZip(context, newTheme, "assets/wallpaper/tp_wallpaper.jpg");
	}

	/**
	 * The constructor takes success first and changed second, which is the reverse of the field
	 * order.
	 */
	public static class ThemeSwitchResult {
		public boolean changed;
		public boolean success;

		public ThemeSwitchResult(boolean success, boolean changed) {
			this.success = success;
			this.changed = changed;
		}
	}
	
    public static Uri getThemeProviderUri(Context context) {
        // The authority comes from the running app's package name, so the URI always targets this
        // app's own provider.
        String authority = context.getPackageName() + ".launcher.tw.sdk.provider.LauncherThemeProvider";
        final String content = ContentResolver.SCHEME_CONTENT + "://";
        return Uri.parse(content + authority + "/launcherTheme");
    }

    /**
     * Succeeds only when the provider reports at least one updated row; themePackage plays no part
     * in the call.
     */
    public static boolean updateProviderPackage(Context context, Context themePackage, String packageName) {
    	ContentValues values = new ContentValues();
    	values.put("packageName", packageName);
    	return context.getContentResolver().update(getThemeProviderUri(context), values, null, null) > 0;
    }
    
	private static String readThemeText(Context context, Context themePackage, String newTheme) {
		// Stays null if opening or reading fails, because exceptions are logged and swallowed.
		String result = null;

		InputStream input = null;
		try {

			File theme = new File(newTheme);
			if (theme.canRead()) {
				input = new FileInputStream(newTheme);
			} else {
				Uri uri = ThemeProviderUris.getUri(themePackage);
				input = context.getContentResolver().openInputStream(
						uri.buildUpon().appendPath(newTheme).build());
			}
			result = FileUtils.readText(input);

		} catch (Exception e) {
			Log.w(TAG, e);
		} finally {
			IoUtils.closeQuietly(input);
		}
		return result;
	}

}
