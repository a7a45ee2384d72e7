/*
 * Holds a fixed integer resource identifier for the application name string.
 */
package com.ralsadex.hawk.ts.resources;

public final class ResourceIds {
    public static final class StringIds {
        public static final int app_name = 0x7f080073;
    }
}
