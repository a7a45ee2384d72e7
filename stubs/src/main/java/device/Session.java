/*
 * Stands in for the phone the launcher runs on (see Device): Robolectric boots the app from the
 * launcher's manifest, resources and assets (test_config.properties on the class path), a few
 * launchable apps are installed on its package manager, the stand-in server starts, then the HOME
 * activity. Commands, one a line:
 *   tap X Y | tap #id_name | tap TEXT          long (or longpress) X Y | #id_name | TEXT
 *   drag X1 Y1 X2 Y2 [HOLD_MS] (long press, move, hold at the end)
 *   swipe left | swipe right | swipe up | swipe down
 *   back | home | menu                          start ACTION [URI] | start PACKAGE/CLASS
 *   (either start may end with extras: --es KEY TEXT, --ei KEY NUMBER, --ez KEY true|false)
 *   allow | deny (answers the app's permission request, which is in front of the app meanwhile; back denies)
 *   server stop | server start (the stand-in server goes away or comes back)
 *   server stop after PATH (it goes away once it has answered a request for PATH)
 *   install APK-FILE | file://APK | PACKAGE (installs it as the package installer would, then sends PACKAGE_ADDED)
 *   wait [MS] (1000 by default)                 dump (visible views: class, #id name, "text", bounds)
 *   shot [FILE.png]                             quit
 *   widget (the user allows the launcher's bind request, or picks the stand-in clock widget)
 *   shortcut APP_LABEL (the user picks a shortcut to that app)
 *   type TEXT (typed as key presses into the view that has focus)
 *   poll [LOAD] (the stand-in server's left-screen switch set to LOAD, then the 600 s polling alarm goes off)
 *   uninstall PACKAGE (the stand-in app's provider goes: com.tct.weather)
 * With -Ddevice.data=DIR the app's data is kept in DIR between runs (see keepData).
 * Only the front activity's windows (its own, its dialogs' and popups') show and take input, and a view's
 * animation starts and ends as on a phone (see animations).
 * Each activity, service or broadcast the app starts is printed as "started ..."; the app's own services run
 * (one instance each, created at the first start), and its alarms go off when their time comes. The phone's
 * storage has 2 GB free.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alcatel.music5.featuredplaylist.FeaturedPlaylistService;
import com.android.providers.contacts.ContactsProvider;
import com.android.providers.calendar.CalendarProvider;
import com.example.clock.ClockWidgetProvider;
import com.tct.weather.WeatherInfoProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GlobalStoreHandler;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = DeviceMemory.class)
public class Session {

	/** package, launch activity, label, icon colour: the launchable apps installed on the device */
	private static final String[][] APPS = {
			{"com.android.dialer", "com.android.dialer.DialtactsActivity", "Phone", "#2E7D32"},
			{"com.android.contacts", "com.android.contacts.activities.PeopleActivity", "Contacts", "#1565C0"},
			{"com.android.messaging", "com.android.messaging.ui.conversationlist.ConversationListActivity", "Messages", "#F9A825"},
			{"com.android.browser", "com.android.browser.BrowserActivity", "Browser", "#EF6C00"},
			{"com.android.camera2", "com.android.camera.CameraLauncher", "Camera", "#455A64"},
			{"com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity", "Gallery", "#AD1457"},
			{"com.android.calendar", "com.android.calendar.AllInOneActivity", "Calendar", "#3949AB"},
			{"com.android.deskclock", "com.android.deskclock.DeskClock", "Clock", "#00838F"},
			{"com.android.settings", "com.android.settings.Settings", "Settings", "#546E7A"},
			{"com.android.email", "com.android.email.activity.Welcome", "Email", "#C62828"},
			{"com.android.music", "com.android.music.MusicBrowserActivity", "Music", "#6A1B9A"},
			{"com.android.calculator2", "com.android.calculator2.Calculator", "Calculator", "#4E342E"},
			{"com.example.books", "com.example.books.Main", "Books", "#5D4037"},
			{"com.example.fitness", "com.example.fitness.Main", "Fitness", "#2E7D32"},
			{"com.example.news", "com.example.news.Main", "News", "#37474F"},
			{"com.example.notes", "com.example.notes.Main", "Notes", "#F57F17"},
			{"com.example.puzzle", "com.example.puzzle.Main", "Puzzle", "#7B1FA2"},
			{"com.example.snake", "com.example.snake.Main", "Snake", "#558B2F"},
			{"com.example.tickets", "com.example.tickets.Main", "Tickets", "#0277BD"},
			{"com.example.trains", "com.example.trains.Main", "Trains", "#BF360C"},
	};

	private static final int WALLPAPER = Color.rgb(0x26, 0x32, 0x38);

	private static final long SETTLE_MS = 600;

	private static final int FRAME_MESSAGES = 500;

	private Application app;

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	private final Set<String> processes = new HashSet<>();

	/** views whose animation has started and not yet ended, with that animation (see animations) */
	private final Map<View, Animation> animating = new HashMap<>();

	private ShadowActivity.PermissionsRequest seenRequest;

	private ShadowActivity.PermissionsRequest asking;

	private Toast seenToast;

	@Test
	public void run() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
		installApps();
		ShadowAlarmManager.setAutoSchedule(true);
		// the phone is on Wi-Fi
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		keepData(true);
		StubServer.start();
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
				.setPackage(app.getPackageName());
		if (resolveOwn(home) == null) {
			// an app that is not a home screen (the left screen as an app) starts from its launcher activity
			home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		}
		launch(home);
		settle(SETTLE_MS);
		println("home: " + top().getClass().getName());

		if (Boolean.getBoolean("device.stdin")) {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while ((line = in.readLine()) != null && command(line.trim())) {
			}
		} else {
			for (String line : System.getProperty("device.args", "").split("\n")) {
				if (!command(line.trim())) {
					break;
				}
			}
		}
		while (!stack.isEmpty()) {
			stack.remove(stack.size() - 1).pause().stop().destroy();
		}
		keepData(false);
	}

	/**
	 * With -Ddevice.data=DIR (DEVICE_DATA=DIR stubs/device ...) the phone keeps the app's data (its
	 * database and preferences) there between runs, with what the phone itself keeps (in DIR/system: the ids of the
	 * widgets it has bound, the packages installed by the install command): restored before the start, saved after
	 * the end.
	 */
	private void keepData(boolean restore) throws Exception {
		String dir = System.getProperty("device.data", "");
		if (dir.isEmpty()) {
			return;
		}
		File kept = new File(dir).getAbsoluteFile();
		File data = app.getDataDir();
		File widgets = new File(kept, SYSTEM + "/appwidgets");
		File packages = new File(kept, SYSTEM + "/packages");
		if (restore) {
			if (kept.isDirectory()) {
				copy(kept, data);
				println("app data restored from " + kept);
			}
			if (widgets.isFile()) {
				for (String id : new String(java.nio.file.Files.readAllBytes(widgets.toPath())).split("\\D+")) {
					if (!id.isEmpty()) {
						bindWidget(Integer.parseInt(id));
					}
				}
			}
			if (packages.isFile()) {
				for (String line : java.nio.file.Files.readAllLines(packages.toPath())) {
					String[] p = line.split("\t");
					addPackage(p[0], p[1], p[2]);
					installed.add(line);
				}
			}
		} else {
			copy(data, kept);
			widgets.getParentFile().mkdirs();
			java.nio.file.Files.write(widgets.toPath(), boundWidgets.toString().getBytes());
			java.nio.file.Files.write(packages.toPath(), installed);
			println("app data kept in " + kept);
		}
	}

	private static void copy(File from, File to) throws Exception {
		if (from.isDirectory()) {
			to.mkdirs();
			for (String name : from.list()) {
				if (!SYSTEM.equals(name)) {
					copy(new File(from, name), new File(to, name));
				}
			}
		} else {
			java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private boolean command(String line) throws Exception {
		if (line.isEmpty() || line.startsWith("//")) {
			return true;
		}
		String[] w = line.split("\\s+");
		String rest = line.substring(w[0].length()).trim();
		println("> " + line);
		if (asking != null && Arrays.asList("tap", "long", "longpress", "drag", "swipe", "menu", "back").contains(w[0])) {
			if ("back".equals(w[0])) {
				answer(false);
			} else {
				println("the permission request is in front: allow | deny");
			}
			return true;
		}
		try {
			switch (w[0]) {
			case "tap":
				press(target(rest), 60);
				break;
			case "long":
			case "longpress":
				press(target(rest), ViewConfiguration.getLongPressTimeout() + 200);
				break;
			case "drag":
				drag(f(w[1]), f(w[2]), f(w[3]), f(w[4]), true, w.length > 5 ? Long.parseLong(w[5]) : 0);
				break;
			case "swipe":
				float y = height() / 2f;
				float left = width() * 0.15f;
				float right = width() * 0.85f;
				float x = width() / 2f;
				if ("left".equals(rest)) {
					drag(right, y, left, y, false, 0);
				} else if ("up".equals(rest)) {
					drag(x, height() * 0.75f, x, height() * 0.35f, false, 0);
				} else if ("down".equals(rest)) {
					drag(x, height() * 0.35f, x, height() * 0.75f, false, 0);
				} else {
					drag(left, y, right, y, false, 0);
				}
				break;
			case "back":
				key(KeyEvent.KEYCODE_BACK);
				break;
			case "menu":
				key(KeyEvent.KEYCODE_MENU);
				break;
			case "home":
				app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
				home(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				break;
			case "start":
				start(w);
				break;
			case "allow":
			case "deny":
				answer("allow".equals(w[0]));
				break;
			case "widget":
				pickWidget();
				break;
			case "shortcut":
				pickShortcut(rest);
				break;
			case "install":
				install(rest);
				break;
			case "server":
				if ("stop".equals(rest)) {
					StubServer.stop();
				} else if (w.length > 3 && "after".equals(w[2])) {
					StubServer.stopAfter(w[3]);
				} else {
					StubServer.start();
				}
				println("server " + rest);
				break;
			case "wait":
				waitFor(w.length > 1 ? Long.parseLong(w[1]) : 1000);
				break;
			case "dump":
				dump();
				break;
			case "shot":
				shot(w.length > 1 ? w[1] : "shot.png");
				break;
			case "type":
				type(rest);
				break;
			case "poll":
				poll(w);
				break;
			case "uninstall":
				uninstall(rest);
				break;
			case "quit":
				return false;
			default:
				println("unknown command: " + w[0]);
			}
		} catch (RuntimeException e) {
			println("error: " + e);
			e.printStackTrace(System.out);
		}
		return true;
	}

	// ---- the installed apps

	private void installApps() {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		for (String[] a : APPS) {
			PackageInfo info = new PackageInfo();
			info.packageName = a[0];
			info.versionCode = 1;
			info.versionName = "1.0";
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = a[0];
			info.applicationInfo.nonLocalizedLabel = a[2];
			info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED | ApplicationInfo.FLAG_SYSTEM;
			info.applicationInfo.enabled = true;
			pm.installPackage(info);

			ComponentName cn = new ComponentName(a[0], a[1]);
			ActivityInfo activity = pm.addActivityIfNotPresent(cn);
			activity.nonLocalizedLabel = a[2];
			activity.exported = true;
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			pm.addIntentFilterForActivity(cn, filter);
			if (a[0].equals("com.android.dialer")) {
				pm.addIntentFilterForActivity(cn, filter(Intent.ACTION_DIAL, "tel"));
			} else if (a[0].equals("com.android.messaging")) {
				pm.addIntentFilterForActivity(cn, filter(Intent.ACTION_SENDTO, "smsto"));
			} else if (a[0].equals("com.android.contacts")) {
				pm.addIntentFilterForActivity(cn, filter(Intent.ACTION_VIEW, "content"));
			} else if (a[0].equals("com.android.browser")) {
				pm.addIntentFilterForActivity(cn, filter(Intent.ACTION_VIEW, "http"));
				pm.addIntentFilterForActivity(cn, filter(Intent.ACTION_VIEW, "https"));
			}
			BitmapDrawable icon = icon(Color.parseColor(a[3]));
			pm.setApplicationIcon(a[0], icon);
			pm.addActivityIcon(cn, icon);
		}
		// another app's home-screen widget, which the system's widget picker offers
		shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(ClockWidgetProvider.info(app));
		// the phone's contacts, which the search lists once READ_CONTACTS is allowed
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		// the weather app's provider and the system calendar, which the left screen's weather and calendar cards read
		Robolectric.setupContentProvider(WeatherInfoProvider.class, WeatherInfoProvider.AUTHORITY);
		Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
		// the music app's featured-playlist service, which the left screen's mix music card binds to
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.alcatel.music5",
				FeaturedPlaylistService.class.getName()), new FeaturedPlaylistService().onBind(null));
		// the phone's memory: 3 GB, 1.1 GB free, and apps running beside the launcher (MB held, importance)
		((DeviceMemory) Shadow.extract(app.getSystemService(Context.ACTIVITY_SERVICE))).start(app.getPackageName(), 3072, 1130,
				new Object[][] {
						{"com.android.music", 95, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE},
						{"com.android.browser", 310, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED},
						{"com.android.gallery3d", 185, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED},
						{"com.android.email", 120, ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE},
						{"com.android.camera2", 150, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED},
				});
	}

	/** Installs an APK (its package, label and first activity, launchable) or a bare package name, then broadcasts it. */
	private void install(String what) throws Exception {
		String path = what.startsWith("file://") ? Uri.parse(what).getPath() : what;
		String pkg = what;
		String label = what;
		String activity = what + ".MainActivity";
		if (new File(path).isFile()) {
			PackageInfo archive = app.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			if (archive == null) {
				println("not an APK: " + path);
				return;
			}
			pkg = archive.packageName;
			label = archive.applicationInfo.nonLocalizedLabel != null ? archive.applicationInfo.nonLocalizedLabel.toString() : pkg;
			if (archive.activities != null && archive.activities.length > 0) {
				activity = archive.activities[0].name;
			}
		}
		ComponentName cn = addPackage(pkg, label, activity);
		installed.add(pkg + "\t" + label + "\t" + activity);
		println("installed " + pkg + " (" + label + ", " + cn.flattenToShortString() + ")");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		settle(SETTLE_MS);
	}

	/** The folder of DEVICE_DATA's DIR that holds what the phone keeps, not the app. */
	private static final String SYSTEM = "system";

	/** The packages the install command has installed, a line each: package, label, activity. */
	private final List<String> installed = new ArrayList<>();

	/** Installs the package with its activity, launchable. */
	private ComponentName addPackage(String pkg, String label, String activity) {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = 1;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		info.applicationInfo.enabled = true;
		pm.installPackage(info);
		ComponentName cn = new ComponentName(pkg, activity.startsWith(".") ? pkg + activity : activity);
		ActivityInfo main = pm.addActivityIfNotPresent(cn);
		main.nonLocalizedLabel = label;
		main.exported = true;
		main.applicationInfo = info.applicationInfo;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(cn, filter);
		pm.setApplicationIcon(pkg, icon(Color.rgb(0x8E, 0x24, 0xAA)));
		pm.addActivityIcon(cn, icon(Color.rgb(0x8E, 0x24, 0xAA)));
		return cn;
	}

	private IntentFilter filter(String action, String scheme) {
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		return filter;
	}

	private BitmapDrawable icon(int color) {
		int size = app.getResources().getDisplayMetrics().densityDpi * 48 / 160;
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return new BitmapDrawable(app.getResources(), bitmap);
	}

	// ---- the system's widget picker and shortcut picker

	/** Ids of the widgets the system has bound in this run. */
	private int widgetIds;

	/** The widgets the system has bound. */
	private final Set<Integer> boundWidgets = new HashSet<>();

	/** The widget host views that have their provider's view. */
	private final Set<View> shownWidgets = Collections.newSetFromMap(new java.util.WeakHashMap<View, Boolean>());

	/** The launcher's last request to bind a widget (ACTION_APPWIDGET_BIND), until it is answered. */
	private Intent bindRequest;

	/**
	 * Plays the system once the user has allowed the launcher's bind request, or (with none) picked the stand-in
	 * clock widget: binds the request's widget id (or a new one) to the provider and answers the launcher (code 5) with
	 * it; each of the launcher's host views of a bound widget then gets the provider's view, as the widget service
	 * gives it (showWidgets, after each step).
	 */
	private void pickWidget() throws Exception {
		AppWidgetProviderInfo info = ClockWidgetProvider.info(app);
		int id = bindRequest != null ? bindRequest.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) : ++widgetIds;
		bindRequest = null;
		bindWidget(id);
		println("picked widget " + info.label + " as id " + id);
		shadowOf(top()).callOnActivityResult(5, Activity.RESULT_OK,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		settle(SETTLE_MS);
	}

	private void bindWidget(int id) {
		shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(id, ClockWidgetProvider.info(app).provider);
		boundWidgets.add(id);
		widgetIds = Math.max(widgetIds, id);
	}

	private void showWidgets(View v) {
		if (v instanceof AppWidgetHostView && boundWidgets.contains(((AppWidgetHostView) v).getAppWidgetId())
				&& shownWidgets.add(v)) {
			((AppWidgetHostView) v).updateAppWidget(ClockWidgetProvider.views());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				showWidgets(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** Plays the shortcut picker: answers the launcher's request (code 4) with a shortcut that starts the named app. */
	private void pickShortcut(String label) throws Exception {
		for (String[] a : APPS) {
			if (a[2].equalsIgnoreCase(label)) {
				Intent data = new Intent()
						.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setClassName(a[0], a[1]))
						.putExtra(Intent.EXTRA_SHORTCUT_NAME, a[2] + " shortcut")
						.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon(Color.parseColor(a[3])).getBitmap());
				shadowOf(top()).callOnActivityResult(4, Activity.RESULT_OK, data);
				settle(SETTLE_MS);
				return;
			}
		}
		println("no app " + label);
	}

	// ---- activities

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	private ComponentName resolveOwn(Intent intent) {
		ComponentName cn = intent.getComponent();
		if (cn == null) {
			ResolveInfo ri = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (ri == null) {
				List<ResolveInfo> all = app.getPackageManager().queryIntentActivities(intent, 0);
				ri = all.isEmpty() ? null : all.get(0);
			}
			if (ri != null) {
				cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
			}
		}
		return cn;
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent) throws Exception {
		ComponentName cn = resolveOwn(intent);
		if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
			println(cn == null ? "no activity handles " + intent : "the stand-in app " + cn.flattenToShortString() + " shows");
			return;
		}
		for (ActivityController<? extends Activity> c : stack) {
			if (c.get().getClass().getName().equals(cn.getClassName())) {
				bringToFront(c, intent);
				return;
			}
		}
		startProcess(cn);
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause();
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent.setComponent(cn));
		stack.add(c);
		c.setup();
		if (stack.size() > 1) {
			stack.get(stack.size() - 2).stop();
		}
	}

	/**
	 * An activity of another of the app's processes (android:process) starts that process first: the
	 * application's onCreate runs once more, under that process's name. Robolectric has one process.
	 */
	private void startProcess(ComponentName cn) throws Exception {
		String process = app.getPackageManager().getActivityInfo(cn, 0).processName;
		if (process == null || process.equals(app.getPackageName()) || !processes.add(process)) {
			return;
		}
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> before = new ArrayList<>(am.getRunningAppProcesses());
		shadowOf(am).setProcesses(Collections.singletonList(
				new ActivityManager.RunningAppProcessInfo(process, android.os.Process.myPid(), null)));
		app.onCreate();
		shadowOf(am).setProcesses(before);
		println("started process " + process);
	}

	private void bringToFront(ActivityController<? extends Activity> c, Intent intent) {
		boolean wasTop = stack.get(stack.size() - 1) == c;
		while (stack.get(stack.size() - 1) != c) {
			ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
			above.pause().stop().destroy();
		}
		if (wasTop) {
			c.pause();
			c.newIntent(intent);
			c.resume();
		} else {
			c.restart();
			c.newIntent(intent);
			c.resume();
		}
	}

	private void home(Intent intent) throws Exception {
		launch(intent);
		settle(SETTLE_MS);
	}

	private void start(String[] w) throws Exception {
		Intent intent;
		if (w[1].contains("/")) {
			intent = new Intent().setComponent(ComponentName.unflattenFromString(w[1]));
		} else {
			intent = new Intent(w[1]);
			if (w.length > 2 && !w[2].startsWith("--e")) {
				intent.setData(Uri.parse(w[2]));
			}
		}
		for (int i = 2; i + 2 < w.length; i++) {
			if ("--es".equals(w[i])) {
				intent.putExtra(w[i + 1], w[i + 2]);
			} else if ("--ei".equals(w[i])) {
				intent.putExtra(w[i + 1], Integer.parseInt(w[i + 2]));
			} else if ("--ez".equals(w[i])) {
				intent.putExtra(w[i + 1], Boolean.parseBoolean(w[i + 2]));
			}
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launch(intent);
		settle(SETTLE_MS);
	}

	/** After each step: prints what the app started, shows its own activities and drops finished ones. */
	private void afterStep() throws Exception {
		Intent started;
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
				continue;
			}
			println("started activity: " + started.toUri(0) + describe(started));
			if (AppWidgetManager.ACTION_APPWIDGET_BIND.equals(started.getAction())) {
				bindRequest = started;
			}
			ComponentName cn = resolveOwn(started);
			if (cn != null && cn.getPackageName().equals(app.getPackageName())) {
				launch(started);
			}
		}
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			println("started service: " + started.toUri(0));
			runService(started);
		}
		for (Intent b : shadowOf(app).getBroadcastIntents()) {
			if (!b.hasExtra("device.seen")) {
				b.putExtra("device.seen", true);
				println("sent broadcast: " + b.toUri(0));
			}
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast != seenToast) {
			seenToast = toast;
			println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		for (View root : windows()) {
			showWidgets(root);
		}
		ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
		if (request != null && request != seenRequest && asking == null) {
			seenRequest = request;
			asking = request;
			println("asks permissions " + Arrays.toString(request.requestedPermissions) + ": allow | deny");
			stack.get(stack.size() - 1).pause();
		}
		while (stack.size() > 1 && top().isFinishing()) {
			stack.remove(stack.size() - 1).pause().stop().destroy();
			stack.get(stack.size() - 1).restart().resume();
		}
	}

	private void answer(boolean allow) throws Exception {
		if (asking == null) {
			println("no permission request");
			return;
		}
		String[] permissions = asking.requestedPermissions;
		int[] results = new int[permissions.length];
		if (allow) {
			shadowOf(app).grantPermissions(permissions);
		} else {
			shadowOf(app).denyPermissions(permissions);
			Arrays.fill(results, PackageManager.PERMISSION_DENIED);
		}
		int code = asking.requestCode;
		asking = null;
		top().onRequestPermissionsResult(code, permissions, results);
		stack.get(stack.size() - 1).resume();
		settle(SETTLE_MS);
	}

	/** The app's own service: created once, then given each start. */
	@SuppressWarnings("unchecked")
	private void runService(Intent intent) throws Exception {
		ComponentName cn = intent.getComponent();
		if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
			return;
		}
		ServiceController<? extends Service> c = services.get(cn.getClassName());
		if (c == null) {
			c = Robolectric.buildService((Class<? extends Service>) Class.forName(cn.getClassName()), intent).create();
			services.put(cn.getClassName(), c);
		}
		c.withIntent(intent).startCommand(0, services.size());
	}

	private void poll(String[] w) throws Exception {
		if (w.length > 1) {
			GlobalStoreHandler.setLoad(Integer.parseInt(w[1]));
		}
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			alarms.fireAlarm(alarm);
		}
		waitFor(1500);
	}

	private void uninstall(String pkg) throws Exception {
		if (!"com.tct.weather".equals(pkg)) {
			println("not a stand-in app: " + pkg);
			return;
		}
		ShadowContentResolver.registerProviderInternal(WeatherInfoProvider.AUTHORITY, null);
		settle(SETTLE_MS);
	}

	private String describe(Intent intent) {
		ComponentName cn = resolveOwn(intent);
		return cn == null ? "" : " -> " + cn.flattenToShortString();
	}

	/** Time passes on both clocks, so the app's threads and the server get it too. */
	private void waitFor(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		for (long t = 0; t < ms; t += 16) {
			frame(16);
			afterStep();
			long rest = end - (ms - t - 16) - System.currentTimeMillis();
			if (rest > 0) {
				Thread.sleep(rest);
			}
		}
		settle(0);
	}

	private void settle(long ms) throws Exception {
		for (long t = 0; t < ms; t += 16) {
			frame(16);
			if (t % 96 == 0) {
				Thread.sleep(3);
			}
			afterStep();
		}
		frame(0);
		afterStep();
	}

	/**
	 * One frame: the main thread's messages due by its end run, then the clock moves on to it. A message
	 * that posts itself again at once (an animation stepping by the clock) runs at most FRAME_MESSAGES times
	 * a frame, as on a phone, where time passes while it runs.
	 */
	private void frame(long ms) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = SystemClock.uptimeMillis() + ms;
		for (int i = 0; i < FRAME_MESSAGES; i++) {
			Duration next = looper.getNextScheduledTaskTime();
			if (next.isZero() || next.toMillis() > end) {
				break;
			}
			looper.runOneTask();
		}
		if (SystemClock.uptimeMillis() < end) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
		}
		animations();
	}

	/**
	 * As a phone draws a view's animation, it tells the view when the animation starts (onAnimationStart) and
	 * when it has run to its end (onAnimationEnd); Robolectric's animation runner only steps and clears it. One
	 * that the code clears or replaces before its end does not end the view's.
	 */
	private void animations() {
		for (Iterator<Map.Entry<View, Animation>> i = animating.entrySet().iterator(); i.hasNext();) {
			Map.Entry<View, Animation> e = i.next();
			View v = e.getKey();
			Animation a = e.getValue();
			if (a.hasEnded() || v.getAnimation() != a) {
				i.remove();
				if (a.hasEnded() && (v.getAnimation() == null || v.getAnimation() == a) && a.getRepeatCount() != Animation.INFINITE
						&& SystemClock.uptimeMillis() >= a.getStartTime() + a.computeDurationHint()) {
					call(v, "onAnimationEnd");
				}
			}
		}
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			animationsStarted(root);
		}
	}

	private void animationsStarted(View v) {
		Animation a = v.getAnimation();
		if (a != null && a.hasStarted() && !a.hasEnded() && !animating.containsKey(v)) {
			animating.put(v, a);
			call(v, "onAnimationStart");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				animationsStarted(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** Calls a view's protected callback, as the view system does. */
	private static void call(View v, String method) {
		try {
			Method m = View.class.getDeclaredMethod(method);
			m.setAccessible(true);
			m.invoke(v);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- windows and input

	private int width() {
		return app.getResources().getDisplayMetrics().widthPixels;
	}

	private int height() {
		return app.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Visible window roots, bottom first: the front activity's window under its dialogs and popups and the windows
	 * of no activity, each in the order added. The windows of the activities behind it neither show nor take input.
	 */
	private List<View> windows() {
		List<View> roots = new ArrayList<>();
		View front = top().getWindow().getDecorView();
		List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
		for (View v : all) {
			View base = base(v, all);
			if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow() && (base == front || base == null)) {
				roots.add(v);
			}
		}
		roots.sort((a, b) -> Boolean.compare(!isBase(a), !isBase(b)));
		return roots;
	}

	/** The activity window that a window belongs to: its own, its activity's (a dialog) or its parent's (a popup); null for none. */
	private View base(View root, List<View> all) {
		if (isBase(root)) {
			return root;
		}
		IBinder token = root.getLayoutParams() instanceof WindowManager.LayoutParams
				? ((WindowManager.LayoutParams) root.getLayoutParams()).token : null;
		for (View v : all) {
			if (token != null && v != root && (token == v.getWindowToken()
					|| isBase(v) && token == ((WindowManager.LayoutParams) v.getLayoutParams()).token)) {
				return base(v, all);
			}
		}
		return null;
	}

	private boolean isBase(View root) {
		return root.getLayoutParams() instanceof WindowManager.LayoutParams
				&& ((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
	}

	/** Top left of a window on the screen. */
	private int[] origin(View root) {
		Rect out = new Rect();
		int gravity = Gravity.TOP | Gravity.LEFT;
		int x = 0;
		int y = 0;
		if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
			gravity = lp.gravity == 0 ? Gravity.TOP | Gravity.LEFT : lp.gravity;
			x = lp.x;
			y = lp.y;
		}
		Gravity.apply(gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, width(), height()), x, y, out);
		return new int[] {out.left, out.top};
	}

	/** A target: the window to touch and the point in it. */
	private Object[] target(String what) {
		String[] w = what.split("\\s+");
		if (w.length == 2 && w[0].matches("\\d+") && w[1].matches("\\d+")) {
			float x = Float.parseFloat(w[0]);
			float y = Float.parseFloat(w[1]);
			List<View> roots = windows();
			for (int i = roots.size() - 1; i >= 0; i--) {
				View root = roots.get(i);
				int[] o = origin(root);
				if (x >= o[0] && y >= o[1] && x < o[0] + root.getWidth() && y < o[1] + root.getHeight() || i == 0) {
					return new Object[] {root, x - o[0], y - o[1]};
				}
			}
		}
		String text = what;
		if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
			text = text.substring(1, text.length() - 1);
		}
		List<View> roots = windows();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View found = find(roots.get(i), text);
			if (found != null) {
				Rect r = new Rect();
				found.getGlobalVisibleRect(r);
				println("at " + name(found));
				return new Object[] {roots.get(i), r.exactCenterX(), r.exactCenterY()};
			}
		}
		throw new IllegalArgumentException("no visible view " + what);
	}

	private View find(View v, String what) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View found = find(g.getChildAt(i), what);
				if (found != null) {
					return found;
				}
			}
		}
		if (what.startsWith("#") ? what.substring(1).equals(idName(v)) : what.equalsIgnoreCase(text(v))) {
			return v;
		}
		return null;
	}

	private void touch(View root, int action, float x, float y, long down) {
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		root.dispatchTouchEvent(e);
		e.recycle();
	}

	private void press(Object[] t, long holdMs) throws Exception {
		View root = (View) t[0];
		float x = (Float) t[1];
		float y = (Float) t[2];
		long down = SystemClock.uptimeMillis();
		touch(root, MotionEvent.ACTION_DOWN, x, y, down);
		settle(holdMs);
		touch(root, MotionEvent.ACTION_UP, x, y, down);
		settle(SETTLE_MS);
	}

	/** holdEndMs: how long the finger stays at the end before it lifts. */
	private void drag(float x1, float y1, float x2, float y2, boolean hold, long holdEndMs) throws Exception {
		Object[] t = target((int) x1 + " " + (int) y1);
		View root = (View) t[0];
		float dx = x1 - (Float) t[1];
		float dy = y1 - (Float) t[2];
		long down = SystemClock.uptimeMillis();
		touch(root, MotionEvent.ACTION_DOWN, x1 - dx, y1 - dy, down);
		settle(hold ? ViewConfiguration.getLongPressTimeout() + 200 : 16);
		int steps = hold ? 20 : 8;
		for (int i = 1; i <= steps; i++) {
			touch(root, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps - dx, y1 + (y2 - y1) * i / steps - dy, down);
			settle(16);
		}
		for (long held = 0; held < holdEndMs; held += 100) {
			touch(root, MotionEvent.ACTION_MOVE, x2 - dx, y2 - dy, down);
			settle(100);
		}
		touch(root, MotionEvent.ACTION_UP, x2 - dx, y2 - dy, down);
		settle(SETTLE_MS);
	}

	private void key(int code) throws Exception {
		List<View> roots = windows();
		View root = roots.get(roots.size() - 1);
		long now = SystemClock.uptimeMillis();
		root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
		settle(50);
		now = SystemClock.uptimeMillis();
		root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
		settle(SETTLE_MS);
	}

	private void type(String text) throws Exception {
		List<View> roots = windows();
		View root = roots.get(roots.size() - 1);
		if (root.findFocus() == null) {
			println("nothing has focus");
			return;
		}
		for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
			root.dispatchKeyEvent(e);
			settle(16);
		}
		settle(SETTLE_MS);
	}

	// ---- dump and shot

	private String idName(View v) {
		if (v.getId() == View.NO_ID) {
			return null;
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private String text(View v) {
		if (v instanceof TextView && ((TextView) v).getText() != null && ((TextView) v).getText().length() > 0) {
			return ((TextView) v).getText().toString();
		}
		return v.getContentDescription() == null ? null : v.getContentDescription().toString();
	}

	private String name(View v) {
		StringBuilder sb = new StringBuilder();
		String cls = v.getClass().getSimpleName();
		sb.append(cls.isEmpty() ? v.getClass().getName() : cls);
		String id = idName(v);
		if (id != null) {
			sb.append(" #").append(id);
		}
		String text = text(v);
		if (text != null) {
			sb.append(" \"").append(text.replace("\n", "\\n")).append('"');
		}
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		int[] o = origin(v.getRootView());
		sb.append(" [").append(loc[0] + o[0]).append(',').append(loc[1] + o[1]).append(' ')
				.append(v.getWidth()).append('x').append(v.getHeight()).append(']');
		return sb.toString();
	}

	private void dump() {
		for (View root : windows()) {
			CharSequence title = root.getLayoutParams() instanceof WindowManager.LayoutParams
					? ((WindowManager.LayoutParams) root.getLayoutParams()).getTitle() : "";
			println("window " + title);
			dump(root, "  ");
		}
	}

	private void dump(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0 && v.getHeight() == 0) {
			return;
		}
		println(indent + name(v));
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), indent + "  ");
			}
		}
	}

	private void shot(String file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		if (wallpaper != null) {
			canvas.drawBitmap(wallpaper, null, new Rect(0, 0, width(), height()), null);
		} else {
			canvas.drawColor(WALLPAPER);
		}
		List<View> roots = windows();
		for (int i = 0; i < roots.size(); i++) {
			View root = roots.get(i);
			if (i > 0 && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
				if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
					canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
				}
			}
			int[] o = origin(root);
			canvas.save();
			canvas.translate(o[0], o[1]);
			root.draw(canvas);
			canvas.restore();
		}
		File out = new File(file).getAbsoluteFile();
		try (OutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		println("saved " + out);
	}

	private static float f(String s) {
		return Float.parseFloat(s);
	}

	private static void println(String s) {
		System.out.println(s);
		System.out.flush();
	}
}
