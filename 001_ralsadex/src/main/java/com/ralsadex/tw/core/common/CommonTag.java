/*
 * Declares no members; it is implemented by AnalyticsReporter, EventKeys and ThemeStoreTracker.
 */
package com.ralsadex.tw.core.common;

public interface CommonTag {
}
