package com.ralsadex.launcherpro.common.dispatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

	private final List<String> received = new ArrayList<String>();

	@After
	public void tearDown() {
		EventDispatcher.getInstance().clearReceivers();
	}

	@Test
	public void aDelayedSendRunOnceReplacesOnlyItsOwnPendingSendAndNoOtherMessage() {
		register(7);
		register(17);
		EventDispatcher dispatcher = EventDispatcher.getInstance();
		dispatcher.sendMessage(-1, 7, 1, null);
		dispatcher.sendMessageDelayed(-1, 17, 2, null, 100, true);
		dispatcher.sendMessageDelayed(-1, 17, 2, null, 100, true);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("[7:1, 17:2]", received.toString());
	}

	private void register(final int moduleId) {
		EventDispatcher.getInstance().registerReceiver(new ContainerCallback() {
			@Override
			public int getModuleID() {
				return moduleId;
			}

			@Override
			public boolean onMessage(int sender, int event, Message message) {
				received.add(moduleId + ":" + event);
				return true;
			}
		});
	}
}
