package com.ralsadex.launcherpro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.guide.GuideDialog;
import com.ralsadex.settings.PrivacyPrefs;
import com.ralsadex.settings.dialog.PrivacyDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class LauncherActivityPrivacyTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static Dialog awaitDialog(Class<? extends Dialog> type) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (type.isInstance(dialog) && dialog.isShowing()) {
				return dialog;
			}
			Thread.sleep(20);
			idle(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " showing");
	}

	@Test
	public void guideThenPrivacyDialogThenTheFeedbackOnTheNextResume() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS",
				"android.permission.READ_CALL_LOG", "android.permission.READ_SMS",
				"android.permission.ACCESS_COARSE_LOCATION");
		ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();

		Dialog guide = awaitDialog(GuideDialog.class);
		guide.findViewById(R.id.btn_guide_confirm).performClick();
		idle(100);
		assertFalse(guide.isShowing());

		controller.pause().resume();
		Dialog privacy = awaitDialog(PrivacyDialog.class);
		privacy.findViewById(R.id.btn_privacy_agree).performClick();
		idle(100);
		assertFalse(privacy.isShowing());

		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(seen, true));
		try {
			controller.pause().resume();
			for (int i = 0; i < 100 && !seen.toString().contains("POST feedback-api.example/api/set/feedback"); i++) {
				Thread.sleep(100);
				idle(100);
			}
		} finally {
			System.setOut(out);
		}
		assertTrue(seen.toString(), seen.toString().contains("POST feedback-api.example/api/set/feedback"));
	}

	@Test
	public void agreedAtStartShowsNeitherDialog() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS",
				"android.permission.READ_CALL_LOG", "android.permission.READ_SMS",
				"android.permission.ACCESS_COARSE_LOCATION");
		PrivacyPrefs.setAgreed(RuntimeEnvironment.getApplication());
		ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
		controller.get().setGuideShown();
		for (int i = 0; i < 30; i++) {
			Thread.sleep(20);
			idle(100);
		}
		controller.pause().resume();
		idle(1000);
		assertFalse(ShadowDialog.getLatestDialog() instanceof GuideDialog);
		assertFalse(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
	}
}
