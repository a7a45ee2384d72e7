// Stand-in for the maker's update library class com.ralsadex.update.UpdateInfoProvider: it keeps when the
// remote configuration was last brought up to date (ServiceConfigurationRequest reports each success).
package com.ralsadex.update;

public class UpdateInfoProvider {

    private static long serviceConfigurationDate;

    public static synchronized void updateServiceConfigurationDate() {
        serviceConfigurationDate = System.currentTimeMillis();
    }
}
