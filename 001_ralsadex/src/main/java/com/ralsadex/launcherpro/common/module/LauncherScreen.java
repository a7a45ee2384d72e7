package com.ralsadex.launcherpro.common.module;

/**
 * A module that ModuleMap can look up by its id.
 */
public interface LauncherScreen extends Module {
}
