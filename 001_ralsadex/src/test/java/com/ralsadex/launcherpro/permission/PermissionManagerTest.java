package com.ralsadex.launcherpro.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionManagerTest {

	private final List<String> calls = new ArrayList<>();

	private final PermissionManager.PermissionCallback callback = new PermissionManager.PermissionCallback() {
		@Override
		public void onGranted(String[] permissions) {
			calls.add("granted " + String.join(",", permissions));
		}

		@Override
		public void onAllGranted() {
			calls.add("all");
		}

		@Override
		public void onDenied(String[] permissions) {
			calls.add("denied " + String.join(",", permissions));
		}
	};

	@Test
	public void asksOnlyForMissingPermissionsAfterTheDelayAndSplitsTheAnswer() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_SMS");
		String[] asked = {"android.permission.READ_SMS", "android.permission.READ_CONTACTS",
				"android.permission.READ_CALL_LOG"};

		assertFalse(PermissionManager.forRequest(1).requestPermissions(activity, callback, 1000, asked));
		assertNull(shadow.getLastRequestedPermission());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		assertArrayEquals(new String[] {"android.permission.READ_CONTACTS", "android.permission.READ_CALL_LOG"},
				request.requestedPermissions);

		PermissionManager.forRequest(2).handleResult(1, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		assertTrue(calls.isEmpty());
		PermissionManager.forRequest(1).handleResult(1, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		assertEquals("[granted android.permission.READ_CONTACTS, denied android.permission.READ_CALL_LOG]",
				calls.toString());
	}

	@Test
	public void grantedAlreadyAsksNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_CONTACTS");

		assertTrue(PermissionManager.forRequest(3).requestPermissions(activity, callback,
				new String[] {"android.permission.READ_CONTACTS"}));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getLastRequestedPermission());
		assertTrue(calls.isEmpty());
	}
}
