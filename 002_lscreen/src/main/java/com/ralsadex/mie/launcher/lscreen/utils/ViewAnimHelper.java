/*
 * Empty class: only a public no-argument constructor, with no fields or methods.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

public class ViewAnimHelper {

    public ViewAnimHelper() {
    }

}
