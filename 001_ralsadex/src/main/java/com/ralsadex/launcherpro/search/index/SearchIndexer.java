package com.ralsadex.launcherpro.search.index;

import android.content.Context;
import android.os.Handler;

/**
 * Builds the search index on the handler's thread and then sends the handler a message.
 */
public class SearchIndexer {

	private final Handler handler;

	private final Runnable indexTask = new Runnable() {
		@Override
		public void run() {
			SearchIndexManager.getInstance().load();
			handler.sendEmptyMessage(0);
		}
	};

	public SearchIndexer(Context context, Handler handler) {
		this.handler = handler;
	}

	public void start() {
		handler.post(indexTask);
	}

	public void stop() {
		handler.removeCallbacks(indexTask);
		handler.removeMessages(0);
	}
}
