package com.ralsadex.serviceconfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralsadex.mie.launcher.basehttp.NetworkHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceConfigurationTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** The clean ring's style: 0 until the kvp reply, then the stand-in server's value, decoded and decrypted. */
	@Test
	public void requestStoresTheDecryptedValueOfTheKey() throws Exception {
		NetworkHelper.getInstance().init(RuntimeEnvironment.getApplication());
		ServiceConfiguration.getInstance().init(RuntimeEnvironment.getApplication());
		// a launcher started by an earlier test in this JVM may have stored a reply already
		ConfigurationAnalysis.addServicesConfiguration(HiboostStyle.getKey(), null);
		assertEquals(0, ServiceConfiguration.getInstance().getVaule(HiboostStyle.class).getValue());

		final CountDownLatch done = new CountDownLatch(1);
		ServiceConfiguration.getInstance().request(HiboostStyle.getKey(), new ServiceConfiguration.RequestCallBack() {
			@Override
			public void onLoadfinished(ServiceConfigurationInfo info) {
				done.countDown();
			}
		});
		assertTrue("no configuration", done.await(30, TimeUnit.SECONDS));
		assertEquals(2, ServiceConfiguration.getInstance().getVaule(HiboostStyle.class).getValue());
	}
}
