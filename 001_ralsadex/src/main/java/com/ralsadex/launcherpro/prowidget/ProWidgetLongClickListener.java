package com.ralsadex.launcherpro.prowidget;

/**
 * Marks a listener the host hands to a pro widget for its long presses.
 */
public interface ProWidgetLongClickListener {
}
