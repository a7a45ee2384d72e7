package com.ralsadex.launcherpro.cleanmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.graphics.engine.view.GLView;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import device.DeviceMemory;

/**
 * The memory-clean widget of the default layout, on a phone of 1000 MB with 400 MB free.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMemory.class)
public class ProCleanWidgetViewTest {

	@Test
	public void theRingShowsTheMemoryInUseAndATapShowsWhatTheCleanFreedThenCloses() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		((DeviceMemory) Shadow.extract(app.getSystemService(Context.ACTIVITY_SERVICE))).start(app.getPackageName(), 1000, 400,
				new Object[][] {
						{"com.example.player", 50, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE},
						{"com.example.reader", 100, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED},
				});
		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		for (int i = 0; i < 500 && !activity.isWorkspaceReady(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		GLView workspace = activity.findGLViewById(R.id.workspace);
		GLView item = (GLView) workspace.findViewById(R.id.item_view);
		assertEquals("60%", text(workspace.findViewById(R.id.persent_text)));

		item.performClick();
		Dialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			dialog = ShadowDialog.getLatestDialog();
		}
		assertTrue(dialog.isShowing());
		assertEquals("100MB freed, 10% of the memory", text(dialog.findViewById(R.id.clean_result)));
		assertEquals("50%", text(workspace.findViewById(R.id.persent_text)));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(dialog.isShowing());
	}

	private static String text(Object view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		return ((TextView) ((ViewGroup) view).getChildAt(0)).getText().toString();
	}
}
