/*
 * Stands in for the phone's memory and running apps (the system side of ActivityManager under Robolectric):
 * its total and free memory and the apps that run besides the launcher, each holding some memory at an
 * importance. killBackgroundProcesses ends an app's process only while it runs in the background (service
 * or cached), as the system does, and that app's memory comes free. Session sets it up.
 */
package device;

import android.app.ActivityManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class DeviceMemory extends ShadowActivityManager {

	static final long MB = 1024 * 1024;

	private static long totalMem;

	private static long availMem;

	/** package → {memory held, importance} of the apps running besides the launcher */
	private static final Map<String, long[]> running = new LinkedHashMap<String, long[]>();

	private static String launcherPackage;

	/** apps: {package, MB held, importance} */
	public void start(String launcher, long totalMb, long freeMb, Object[][] apps) {
		launcherPackage = launcher;
		totalMem = totalMb * MB;
		availMem = freeMb * MB;
		running.clear();
		for (Object[] app : apps) {
			running.put((String) app[0], new long[] {((Integer) app[1]) * MB, (Integer) app[2]});
		}
		publish();
	}

	@Implementation
	@Override
	protected void killBackgroundProcesses(String packageName) {
		super.killBackgroundProcesses(packageName);
		long[] app = running.get(packageName);
		if (app != null && app[1] >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
			running.remove(packageName);
			availMem += app[0];
			publish();
		}
	}

	private void publish() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.totalMem = totalMem;
		info.availMem = availMem;
		info.threshold = totalMem / 10;
		info.lowMemory = availMem < info.threshold;
		setMemoryInfo(info);
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		processes.add(process(launcherPackage, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
		for (Map.Entry<String, long[]> app : running.entrySet()) {
			processes.add(process(app.getKey(), (int) app.getValue()[1]));
		}
		setProcesses(processes);
	}

	private static ActivityManager.RunningAppProcessInfo process(String packageName, int importance) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName,
				packageName.hashCode() & 0x7fff, new String[] {packageName});
		process.importance = importance;
		return process;
	}
}
