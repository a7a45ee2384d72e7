/*
 * Describes which zone, china or oversea, the screen plugin uses. From the zone it derives the
 * version file name, plugin apk name, update url and strategy url. The zone and any extra
 * parameters live in one Bundle, and equality and hash depend only on the zone string. Url getters
 * first look for an override read from a config file and fall back to the zone's built-in url.
 */
package com.ralsadex.mie.launcher.lscreen;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralsadex.mie.launcher.lscreen.stub.utils.FileUtil;

public class ZoneConfig {
    private static final String ZONE = "zone";

    private static final String OVERSEA = "oversea";

    private static final String CHINA = "china";

    private static final String STRATEGY_URL_OVERSE = "http://global-store.example/ostore-api/api/load/miescreen";

    private static final String STRATEGY_URL_CHAIN = "http://cn-stream.example/api/load/miescreen";

    private static final String L_SCREEN_APK = "LScreen.apk";

    private static final String L_SCREEN_CHINA_APK = "LScreenCN.apk";

    private static final String LSCREEN_VERSION = "lscreen.version";

    private static final String LSCREEN_VERSION_CHINA = "lscreen.version.cn";

    private static final String UPDATE_URL_OVERSEA = "http://global-store.example/ostore-api/api/screen1update";

    private static final String UPDATE_URL_CHINA = "http://cn-stream.example/api/screen1update";

    private String mConfigUrl = null;

    private String mStrategyConfigUrl = null;

    public enum Zone {
        CHINA, OVERSEA
    }

    private Bundle mConfigBundle;

    /**
     * Keeps the builder's own Bundle, not a copy, so later builder calls also change this config.
     */
    public ZoneConfig(ZoneConfigBuilder builder) {
        super();
        this.mConfigBundle = builder.mConfig;
    }

    public ZoneConfig(Zone zone) {
        mConfigBundle = new Bundle();
        setZone(zone, mConfigBundle);
    }

    /**
     * Hash and equals use only the zone, so configs that differ only in extra params are equal.
     */
    @Override
    public int hashCode() {
        String zone = getZone();
        return zone == null ? 0 : zone.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ZoneConfig) {
            return TextUtils.equals(getZone(), ((ZoneConfig) o).getZone());
        }
        return false;
    }

    public String getZone() {
        return mConfigBundle.getString(ZONE);
    }

    /**
     * Anything but china, including no zone at all, gives the oversea name.
     */
    public String getVersionFileName() {
        return isChina() ? LSCREEN_VERSION_CHINA : isOverSea() ? LSCREEN_VERSION
                : LSCREEN_VERSION;
    }

    public String getPluginApkName() {
        return isChina() ? L_SCREEN_CHINA_APK : isOverSea() ? L_SCREEN_APK
                : L_SCREEN_APK;
    }

    /**
     * A non-null string read from the file is cached and reused. A null read leaves mConfigUrl
     * null, so the file is read again on the next call. An empty override falls back to the zone
     * url: with no override and zone china, the result is UPDATE_URL_CHINA.
     */
    public String getUpdateUrl() {
        if (mConfigUrl == null) {
            mConfigUrl = loadConfig();
        }
        return !TextUtils.isEmpty(mConfigUrl) ? mConfigUrl : isChina() ? UPDATE_URL_CHINA
                : isOverSea() ? UPDATE_URL_OVERSEA : UPDATE_URL_OVERSEA;
    }

    /**
     * Same override-then-zone rule as getUpdateUrl, using its own file and cache.
     */
    public String getStrategyUrl() {
        if (mStrategyConfigUrl == null) {
            mStrategyConfigUrl = loadStrategyUrlConfig();
        }
        return !TextUtils.isEmpty(mStrategyConfigUrl) ? mStrategyConfigUrl : isChina() ? STRATEGY_URL_CHAIN
                : isOverSea() ? STRATEGY_URL_OVERSE : STRATEGY_URL_OVERSE;
    }

    private static String loadConfig() {
        return FileUtil.readConfigParams("configurl.txt");
    }

    private static String loadStrategyUrlConfig() {
        return FileUtil.readConfigParams("loadconfigurl.txt");
    }

    public boolean isChina() {
        return CHINA.equals(mConfigBundle.getString(ZONE));
    }

    /**
     * A missing zone counts as oversea while isChina is false for it, so a config built without
     * setZone behaves as oversea.
     */
    public boolean isOverSea() {
        return OVERSEA.equals(mConfigBundle.getString(ZONE, OVERSEA));
    }

    /**
     * zone must not be null, since switching on a null enum throws NullPointerException.
     */
    private static void setZone(Zone zone, Bundle bundle) {

        switch (zone) {
            case CHINA:
                bundle.putString(ZONE, CHINA);
                break;
            case OVERSEA:
                bundle.putString(ZONE, OVERSEA);
                break;

            default:
                bundle.putString(ZONE, OVERSEA);
                break;
        }
    }

    public static class ZoneConfigBuilder {

        private Bundle mConfig = new Bundle();

        public ZoneConfigBuilder() {
            super();
        }

        public ZoneConfigBuilder setZone(Zone zone) {
            ZoneConfig.setZone(zone, mConfig);

            return this;
        }

        /**
         * Extra params share the Bundle with the zone, so addParam("zone", "china") also sets the
         * zone.
         */
        public ZoneConfigBuilder addParam(String key, String value) {
            mConfig.putString(key, value);
            return this;
        }

        public ZoneConfigBuilder addParam(String key, long value) {
            mConfig.putLong(key, value);
            return this;
        }

        public ZoneConfigBuilder addParam(String key, boolean value) {
            mConfig.putBoolean(key, value);
            return this;
        }

        public ZoneConfigBuilder addParam(String key, byte[] bytes) {
            mConfig.putByteArray(key, bytes);
            return this;
        }

        public ZoneConfig build() {
            return new ZoneConfig(this);
        }
    }

}
