package com.ralsadex.download;

import android.net.NetworkInfo;

/**
 * What a download needs of the system: free space, permissions and the network.
 */
interface SystemFacade {

    long getAvailableBytes(String fileStorageDirectory);

    boolean hasWriteExternalPermission();

    NetworkInfo getActiveNetworkInfo();

    boolean hasPermissionsGranted();
}
