package com.ralsadex.launcherpro.common.importer;

/**
 * A cache of launcher items that ItemManager empties when the items must be read again.
 */
public interface ItemSource {

    void clear();
}
