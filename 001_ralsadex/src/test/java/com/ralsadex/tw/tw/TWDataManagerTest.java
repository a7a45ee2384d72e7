package com.ralsadex.tw.tw;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.wallpaper.network.NetworkWallpaperItem;
import com.ralsadex.tw.tw.wallpaper.network.NetworkWallpaperLauncherSet;
import com.ralsadex.tw.tw.wallpaper.network.NetworkWallpaperSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWDataManagerTest {

	@Test
	public void pathsRouteToTheirObjectsAndOnePathKeepsOneObject() {
		TWEnvHelp.initEnv(RuntimeEnvironment.getApplication());
		TWDataManager manager = TWEnvHelp.getTWDataManager();

		assertTrue(manager.getTWObject("/NW/all") instanceof NetworkWallpaperSet);
		assertTrue(manager.getTWObject("/NW/all/launcher/5") instanceof NetworkWallpaperLauncherSet);
		TWObject item = manager.getTWObject("/NW/item/5");
		assertTrue(item instanceof NetworkWallpaperItem);
		assertSame(item, manager.getTWObject(TWPath.fromString("/NW/item").getChild("5")));
		assertSame(item, manager.peekTWObject(TWPath.fromString("/NW/item/5")));

		try {
			manager.getTWObject("/NW/other/5");
			fail("a path no route matches is refused");
		} catch (RuntimeException expected) {
		}
	}
}
