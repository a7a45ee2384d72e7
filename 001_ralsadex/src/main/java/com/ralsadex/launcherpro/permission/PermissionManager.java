package com.ralsadex.launcherpro.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One manager per request code: asks for the permissions not yet granted and passes the answer, which
 * the activity hands back through handleResult, to the callback of that request.
 */
public class PermissionManager {

	private static final SparseArray<PermissionManager> managers = new SparseArray<>();

	private final int requestCode;

	private PermissionCallback callback;

	public interface PermissionCallback {
		void onGranted(String[] permissions);

		void onAllGranted();

		void onDenied(String[] permissions);
	}

	private PermissionManager(int requestCode) {
		this.requestCode = requestCode;
	}

	public static synchronized PermissionManager forRequest(int requestCode) {
		PermissionManager manager = managers.get(requestCode);
		if (manager == null) {
			manager = new PermissionManager(requestCode);
			managers.put(requestCode, manager);
		}
		return manager;
	}

	public static boolean isGranted(Context context, String permission) {
		return Build.VERSION.SDK_INT < 23
				|| context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Returns true when every permission is granted already; the callback is then not called.
	 */
	public boolean requestPermissions(Activity activity, PermissionCallback callback, String[] permissions) {
		return requestPermissions(activity, callback, 0, permissions);
	}

	/**
	 * As above, asking after delayMillis.
	 */
	public boolean requestPermissions(final Activity activity, PermissionCallback callback, int delayMillis,
			String[] permissions) {
		final List<String> missing = new ArrayList<>();
		for (String permission : permissions) {
			if (!isGranted(activity, permission)) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			return true;
		}
		this.callback = callback;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!activity.isFinishing()) {
					activity.requestPermissions(missing.toArray(new String[0]), requestCode);
				}
			}
		}, delayMillis);
		return false;
	}

	public void handleResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != this.requestCode || callback == null) {
			return;
		}
		PermissionCallback cb = callback;
		callback = null;
		List<String> granted = new ArrayList<>();
		List<String> denied = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++) {
			if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
			}
		}
		if (!granted.isEmpty()) {
			cb.onGranted(granted.toArray(new String[0]));
		}
		if (denied.isEmpty() && !granted.isEmpty()) {
			cb.onAllGranted();
		} else {
			cb.onDenied(denied.toArray(new String[0]));
		}
	}
}
