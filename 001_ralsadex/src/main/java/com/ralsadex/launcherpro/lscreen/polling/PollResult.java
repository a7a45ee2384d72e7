/*
 * An async data event carrying a numeric result code and a message string.
 */
package com.ralsadex.launcherpro.lscreen.polling;

import com.ralsadex.framework.network.http.AsyncDataEvent;

public class PollResult extends AsyncDataEvent{
	public int resultCode;
	public String message;
}
