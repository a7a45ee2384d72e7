package com.ralsadex.mie.launcher.lscreen.stub;

import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import com.ralsadex.mie.launcher.lscreen.LScreen;
import com.ralsadex.mie.launcher.lscreen.LScreenFactory;
import com.ralsadex.mie.launcher.lscreen.ZoneConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LScreenWrapperTest {

	@Test
	public void stopsQuietlyWithoutABundledPlugin() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LScreen screen = LScreenFactory.generatorScreen(activity, new ZoneConfig(ZoneConfig.Zone.OVERSEA));

		screen.onStop();

		assertNull(PluginManager.getInstance(activity, new ZoneConfig(ZoneConfig.Zone.OVERSEA)));
	}
}
