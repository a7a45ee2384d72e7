package com.ralsadex.launcherpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.ralsadex.launcherpro.common.receivers.AppMonitor;
import com.ralsadex.launcherpro.common.utils.UpgradeUtils;
import com.ralsadex.settings.SettingsInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class LauncherApplicationTest {

	@Test
	public void mainProcessReadiesSettingsRecordsTheVersionAndWatchesPackages() throws Exception {
		LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		assertSame(app, LauncherApplication.getInstance());

		assertEquals("true", SettingsInitializer.getSettings().getString("key_show_searchbar"));
		SharedPreferences upgrade = app.getSharedPreferences("upgrade", 0);
		assertEquals(AppConfig.FULL_VERSION, upgrade.getString(UpgradeUtils.KEY_VERSION, null));

		boolean watched = false;
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.getBroadcastReceiver() instanceof AppMonitor
					&& wrapper.getIntentFilter().hasAction(Intent.ACTION_PACKAGE_ADDED)
					&& wrapper.getIntentFilter().hasDataScheme("package")) {
				watched = true;
			}
		}
		assertTrue(watched);
	}

	@Test
	public void anUpgradeKeepsThePreviousVersionAndARestartChangesNothing() {
		LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		SharedPreferences upgrade = app.getSharedPreferences("upgrade", 0);
		long recorded = upgrade.getLong(UpgradeUtils.KEY_UPGRADE_TIME, 0);

		UpgradeUtils.recordUpgrade(app, AppConfig.FULL_VERSION, 1);
		assertEquals(recorded, upgrade.getLong(UpgradeUtils.KEY_UPGRADE_TIME, 0));

		UpgradeUtils.recordUpgrade(app, "1.1.3_169", 2);
		assertEquals("1.1.3_169", upgrade.getString(UpgradeUtils.KEY_VERSION, null));
		assertEquals(AppConfig.FULL_VERSION, upgrade.getString(UpgradeUtils.KEY_PREVIOUS_VERSION, null));
		assertEquals(2, upgrade.getInt(UpgradeUtils.KEY_SOURCE, 0));
	}
}
