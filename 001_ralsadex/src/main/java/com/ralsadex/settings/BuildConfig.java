package com.ralsadex.settings;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.ralsadex.settings";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String FEEDBACK_URL = "https://api.launcher.example/launcher-api/api/set/feedback";
  public static final String KVP_URL = "https://api.launcher.example/launcher-api/api/kvp";
  public static final String UPGRADE_URL = "https://api.launcher.example/launcher-api/api/upgrade";
}
