/*
 * Build-time constants: package name, build type, upgrade channel, version code and name, debug
 * and testing flags, and two API endpoints.
 */
package com.ralsadex.launcherpro;

public final class AppConfig {
  public static final String PACKAGE_NAME = "com.ralsadex.hawk.launcherpro";
  public static final String BUILD_TYPE = "release";
  public static final String UPGRADE_CHANNEL = "searchupgrade";
  public static final int VERSION_CODE = 168;
  public static final String VERSION_NAME = "1.1.2";

  public static final boolean DEBUG = false;
  public static final String LOCATION_API_URL = "https://api.launcher.example/launcher-api/api/getlocation";
  public static final String CATEGORIES_API_URL = "https://api.launcher.example/launcher-api/api/app/categories";

  public static final boolean IS_TESTING = false;
  /**
   * Joins VERSION_NAME, VERSION_CODE, a further number and UPGRADE_CHANNEL with underscores;
   * LauncherApplication records it as the upgrade version.
   */
  public static final String FULL_VERSION = "1.1.2_168_201612192205_searchupgrade";
}
