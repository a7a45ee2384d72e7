package com.ralsadex.mie.launcher.lscreen;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedIdsTest {

	@Test
	public void resourceTableKeepsTheIdsOfRJava() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		assertEquals("layoutContent", res.getResourceEntryName(R.id.layoutContent));
		assertEquals("swipyRefreshList", res.getResourceEntryName(R.id.swipyRefreshList));
	}
}
