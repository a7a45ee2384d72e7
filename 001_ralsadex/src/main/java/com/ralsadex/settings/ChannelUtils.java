package com.ralsadex.settings;

public class ChannelUtils {

    /**
     * The build flavor names the distribution channel.
     */
    public static String getChannel() {
        return BuildConfig.FLAVOR;
    }
}
