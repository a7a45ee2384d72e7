package com.ralsadex.launcherpro.common.module;

/**
 * A part of the launcher screen with an id, a lifecycle state and key handling. The defaults
 * describe a module that is alive, started, resumed and visible and handles no key.
 */
public interface Module {

    int getModuleID();

    default boolean isResumed() {
        return true;
    }

    default boolean isVisible() {
        return true;
    }

    default boolean isStarted() {
        return true;
    }

    default boolean isHidden() {
        return !isVisible();
    }

    default boolean isPaused() {
        return !isResumed();
    }

    default boolean isAlive() {
        return true;
    }

    default boolean onMenuKey() {
        return false;
    }

    default boolean onSearchKey() {
        return false;
    }

    default boolean isFullScreen() {
        return false;
    }

    default boolean onBackKey() {
        return false;
    }

    default boolean blocksTouchBelow() {
        return false;
    }

    default boolean blocksKeysBelow() {
        return false;
    }
}
