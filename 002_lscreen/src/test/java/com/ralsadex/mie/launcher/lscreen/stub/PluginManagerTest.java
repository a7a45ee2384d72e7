package com.ralsadex.mie.launcher.lscreen.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.mie.launcher.lscreen.ILScreenFactor;
import com.ralsadex.mie.launcher.lscreen.InnerLScreenFactory;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.ZoneConfig;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginContextWrapper;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URLClassLoader;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginManagerTest {

	@After
	public void tearDown() {
		PluginManager.clearPluginManagers();
	}

	@Test
	public void installsParsesAndLoadsTheBundledPlugin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PluginManager manager = PluginManager.getInstance(app, new ZoneConfig(ZoneConfig.Zone.OVERSEA));
		assertNotNull(manager);

		PluginInfo info = manager.getPluginInfo();
		File installed = new File(app.getDir("plugin", Context.MODE_PRIVATE), "LScreen.apk");
		assertEquals(installed.getAbsolutePath(), info.installPath);
		assertTrue(installed.isFile());
		assertEquals("com.ralsadex.mie.launcher.lscreen", info.packageName);
		BufferedReader reader = new BufferedReader(new InputStreamReader(app.getAssets().open("lscreen.version"), "utf-8"));
		assertEquals(Integer.parseInt(reader.readLine().trim()), info.version);
		reader.close();

		ClassLoader loader = manager.getClassLoader().getClassLoader();
		assertSame(ILScreenFactor.class, manager.getClassLoader().loadClass(ILScreenFactor.class.getName()));
		assertNotNull(((URLClassLoader) loader).findResource("com/ralsadex/mie/launcher/lscreen/R.class"));
		assertEquals("layoutContent", manager.getPluginResources().getResourceEntryName(R.id.layoutContent));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		manager.setContext(activity);
		PluginContextWrapper pluginContext = (PluginContextWrapper) manager.getContext();
		assertEquals("com.ralsadex.mie.launcher.lscreen", pluginContext.getPackageName());
		assertSame(loader, pluginContext.getClassLoader());
		assertEquals("swipyRefreshList", pluginContext.getResources().getResourceEntryName(R.id.swipyRefreshList));
		assertSame(activity, PluginContextWrapper.getPlatfromContext(pluginContext));
		assertSame(InnerLScreenFactory.class, manager.getFactoryClass());

		// the plug-in's own class is started in the host's package; another app's keeps its component
		ComponentName own = pluginContext.fixedIntent(new Intent().setClassName("x", InnerLScreenFactory.class.getName())).getComponent();
		assertEquals(activity.getPackageName(), own.getPackageName());
		ComponentName other = new ComponentName("com.example.app01", "com.example.app01.MainActivity");
		assertEquals(other, pluginContext.fixedIntent(new Intent().setComponent(other)).getComponent());
	}
}
