package com.ralsadex.hawk.ts.sdk;

/**
 * Theme icon names that are not to be used.
 */
interface PackageFilter {

    boolean isFiltered(String name);
}
