/*
 * Holds the polling interval in seconds, 10 * 60 = 600; the private constructor blocks
 * instantiation.
 */
package com.ralsadex.launcherpro.lscreen.polling;

public class PollingConfig {
	public static final int INTERVAL = 10 * 60;
	private PollingConfig() {
	}
}
