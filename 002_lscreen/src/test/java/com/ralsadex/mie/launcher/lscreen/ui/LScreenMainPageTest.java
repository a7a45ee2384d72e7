package com.ralsadex.mie.launcher.lscreen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.calendar.CalendarProvider;
import com.ralsadex.framework.util.PrefsUtils;
import com.ralsadex.launcherpro.lscreen.LScreenContainer;
import com.ralsadex.launcherpro.lscreen.LScreenManager2;
import com.ralsadex.mie.launcher.lscreen.LScreen;
import com.ralsadex.mie.launcher.lscreen.LScreenFactory;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.ZoneConfig;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.SearchCityEntity;
import com.ralsadex.mie.launcher.lscreen.stub.PluginManager;
import com.ralsadex.mie.launcher.lscreen.utils.TimeUtils;
import com.ralsadex.mie.launcher.lscreen.view.calendar.CalendarDbHelper;
import com.ralsadex.mie.launcher.lscreen.view.calendar.CalendarEvent;
import com.ralsadex.mie.launcher.lscreen.widgets.InnSnackbar;
import com.ralsadex.mie.launcher.lscreen.widgets.WeatherContainer;
import com.tct.weather.WeatherInfoProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import stubs.server.StubServer;

/**
 * The left screen as the launcher shows it: LScreenWrapper loads the bundled plug-in, whose welcome page opens
 * onto the main page with the weather card from the weather app's provider and the calendar card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LScreenMainPageTest {

	@After
	public void tearDown() {
		StubServer.stop();
		PluginManager.clearPluginManagers();
	}

	private static View waitFor(View root, int id) throws Exception {
		for (int i = 0; i < 2000 && (root.findViewById(id) == null || !root.findViewById(id).isShown()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return root.findViewById(id);
	}

	/** The stand-in server, the weather and calendar apps with their permissions, and an activity. */
	private static Activity start() throws Exception {
		StubServer.start();
		Robolectric.setupContentProvider(WeatherInfoProvider.class, WeatherInfoProvider.AUTHORITY);
		Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The welcome page's Open, and the phone-state permission it asks for granted. */
	private static void open(Activity activity, LScreen screen, View root) throws Exception {
		View open = waitFor(root, R.id.btn_open);
		assertNotNull(open);
		open.performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), Arrays.asList(asked.requestedPermissions));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED});
	}

	@Test
	public void theLaunchersSlideTowardTheLeftScreenPageFadesTheOpenedPageByIt() throws Exception {
		Activity activity = start();
		PrefsUtils.savePrefBoolean(activity, LScreenManager2.PREF_LSCREEN_HIDE, false);
		LScreenContainer container = new LScreenContainer(activity);
		activity.setContentView(container);
		LScreen screen = container.loadScreenView();
		open(activity, screen, container);
		assertNotNull(waitFor(container, R.id.lscreen_top));
		ViewGroup wrapper = (ViewGroup) container.getChildAt(0);
		View page = ((ViewGroup) wrapper.getChildAt(wrapper.getChildCount() - 1)).getChildAt(0);

		// half way from the left screen page: half of it shows
		container.onScreenScroll(container.getWidth() / 2, 3);
		assertEquals(0.25f, page.getAlpha(), 0.01f);
		container.onScreenScroll(0, 3);
		assertEquals(1f, page.getAlpha(), 0.01f);
		screen.onDestroy();
	}

	@Test
	public void theWelcomePageOpensOntoTheMainPageWithTheWeatherAndCalendarCards() throws Exception {
		Activity activity = start();
		LScreen screen = LScreenFactory.generatorScreen(activity, new ZoneConfig(ZoneConfig.Zone.OVERSEA));
		View root = screen.getScreenView();
		activity.setContentView(root);

		open(activity, screen, root);

		TextView city = (TextView) waitFor(root, R.id.weather_city);
		for (int i = 0; i < 1000 && !"London".contentEquals(city.getText()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("London", city.getText().toString());
		assertEquals("14", ((TextView) root.findViewById(R.id.weather_temp_now)).getText().toString().trim());
		assertNotNull(waitFor(root, R.id.calendar_title_layout));
		assertNotNull(root.findViewById(R.id.setting_btn));
		screen.onDestroy();
	}

	/** Idles the main looper until the view id shows text, or gives up after about ten seconds. */
	private static TextView showing(View root, int id, String text) throws Exception {
		TextView view = (TextView) root.findViewById(id);
		for (int i = 0; i < 1000 && !text.contentEquals(view.getText()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view;
	}

	/** The opened main page's weather card once London's weather and forecast, from the weather app, are shown. */
	private static WeatherContainer londonWeather(View root) throws Exception {
		assertNotNull(waitFor(root, R.id.weather_city));
		assertEquals("14", showing(root, R.id.weather_temp_now, "14").getText().toString());
		assertEquals("17°/9°", showing(root, R.id.weather_temp_today, "17°/9°").getText().toString());
		View view = root.findViewById(R.id.weather_temp_now);
		while (!(view instanceof WeatherContainer)) {
			view = (View) view.getParent();
		}
		return (WeatherContainer) view;
	}

	/** The plug-in's screen as the launcher makes it, shown in the activity and opened from its welcome page. */
	private static LScreen openedMainPage(Activity activity) throws Exception {
		LScreen screen = LScreenFactory.generatorScreen(activity, new ZoneConfig(ZoneConfig.Zone.OVERSEA));
		activity.setContentView(screen.getScreenView());
		open(activity, screen, screen.getScreenView());
		return screen;
	}

	/** The weather app's second city. */
	private static SearchCityEntity berlin() {
		SearchCityEntity city = new SearchCityEntity();
		city.Key = "178087";
		city.LocalizedName = "Berlin";
		return city;
	}

	@Test
	public void theUnitTurnedWhileTheCitysKeptForecastIsShownRedrawsThatForecastInTheNewUnit() throws Exception {
		LScreen screen = openedMainPage(start());
		View root = screen.getScreenView();
		WeatherContainer weather = londonWeather(root);
		SearchCityEntity london = weather.mCity;
		weather.onCityRefresh(berlin());
		assertEquals("8°/1°", showing(root, R.id.weather_temp_today, "8°/1°").getText().toString());

		// back to London, whose kept forecast shows while its fetch is on its way: °F from 13 °C and 8 °C
		weather.onCityRefresh(london);
		root.findViewById(R.id.weather_change_temp_type).performClick();
		assertEquals("°F", ((TextView) root.findViewById(R.id.weather_temp_type)).getText().toString());
		assertEquals("55°/46°", ((TextView) root.findViewById(R.id.weather_item_1)
				.findViewById(R.id.weather_item_temp)).getText().toString());
		screen.onDestroy();
	}

	@Test
	public void aCityChosenWhileTheLastCitysWeatherIsOnItsWayShowsItsOwnWeather() throws Exception {
		LScreen screen = openedMainPage(start());
		View root = screen.getScreenView();
		WeatherContainer weather = londonWeather(root);
		SearchCityEntity london = weather.mCity;

		// the requests are answered at once, the answers wait for the main thread: Berlin's are on their way
		// when London is chosen again
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
		weather.onCityRefresh(berlin());
		weather.onCityRefresh(london);
		ShadowPausedAsyncTask.overrideExecutor(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("14", ((TextView) root.findViewById(R.id.weather_temp_now)).getText().toString().trim());
		assertEquals("17°/9°", ((TextView) root.findViewById(R.id.weather_temp_today)).getText().toString());
		screen.onDestroy();
	}

	@Test
	public void aCityTheWeatherAppHasNoForecastForShowsNoneWithoutAFailingRequest() throws Exception {
		LScreen screen = openedMainPage(start());
		View root = screen.getScreenView();
		WeatherContainer weather = londonWeather(root);
		SearchCityEntity city = new SearchCityEntity();
		city.Key = "1";
		city.LocalizedName = "Nowhere";

		// what a request throws on its own thread, where a phone would end the app
		final List<Throwable> thrown = new ArrayList<Throwable>();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				try {
					command.run();
				} catch (RuntimeException e) {
					thrown.add(e);
				}
			}
		});
		weather.onCityRefresh(city);
		ShadowPausedAsyncTask.overrideExecutor(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[]", thrown.toString());
		assertEquals("None", ((TextView) root.findViewById(R.id.weather_temp_today)).getText().toString());
		screen.onDestroy();
	}

	@Test
	public void theWeatherPanelLetGoHalfWayGoesOnToTheEnd() throws Exception {
		Activity activity = start();
		LScreen screen = LScreenFactory.generatorScreen(activity, new ZoneConfig(ZoneConfig.Zone.OVERSEA));
		View root = screen.getScreenView();
		activity.setContentView(root);
		open(activity, screen, root);
		assertNotNull(waitFor(root, R.id.weather_city));
		MainWeatherScrollView panel = (MainWeatherScrollView) root.findViewById(R.id.scrollview);

		// the first touch finds the weather panel closed; pulled down half way and let go, it opens all the way
		long t = SystemClock.uptimeMillis();
		float y = panel.getHeight() / 4f;
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		int closed = panel.getScrollY();
		assertTrue(closed > 0);
		for (int i = 1; i <= 10; i++) {
			panel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y + i * closed / 20f, 0));
		}
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, y + closed / 2f, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(0, panel.getScrollY());
		screen.onDestroy();
	}

	@Test
	public void denyingThePhonePermissionOnTheWelcomePageShowsTheBarWithItsMessage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LScreen screen = LScreenFactory.generatorScreen(activity, new ZoneConfig(ZoneConfig.Zone.OVERSEA));
		View root = screen.getScreenView();
		activity.setContentView(root);

		waitFor(root, R.id.btn_open).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] {PackageManager.PERMISSION_DENIED});
		shadowOf(Looper.getMainLooper()).idle();

		Dialog bar = ShadowDialog.getLatestDialog();
		assertTrue(bar instanceof InnSnackbar);
		assertEquals(activity.getString(R.string.permission_request_phone),
				((TextView) bar.findViewById(R.id.text)).getText().toString());
		assertEquals(activity.getString(R.string.permission_settings),
				((TextView) bar.findViewById(R.id.buttonflat)).getText().toString());
		screen.onDestroy();
	}

	@Test
	public void theWeekListHoldsYesterdaysToNextWeeksEventsInOrder() {
		Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
		ArrayList<CalendarEvent> events = new CalendarDbHelper()
				.queryWeekCalendar(RuntimeEnvironment.getApplication().getContentResolver());

		ArrayList<String> titles = new ArrayList<String>();
		for (CalendarEvent event : events) {
			titles.add(event.title);
		}
		// yesterday's review ended yesterday; today's four come first, then the next days in turn
		assertEquals(titles.toString(), 7, titles.size());
		assertTrue(titles.toString(), titles.subList(0, 4).containsAll(Arrays.asList(
				"Team stand-up", "Lunch with Sam", "Football practice", "Call home")));
		assertEquals(Arrays.asList("Mum's birthday", "Dentist", "Concert"), titles.subList(4, 7));
		for (CalendarEvent event : events) {
			if ("Mum's birthday".equals(event.title)) {
				assertTrue(event.isAllDay);
				assertEquals(1, event.dayOffset);
			}
		}
	}

	@Test
	public void westOfUtcTomorrowsAllDayEventIsListedOnceUnderTomorrowFromItsLocalMidnight() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
			ArrayList<CalendarEvent> events = new CalendarDbHelper()
					.queryWeekCalendar(RuntimeEnvironment.getApplication().getContentResolver());

			ArrayList<CalendarEvent> birthdays = new ArrayList<CalendarEvent>();
			for (CalendarEvent event : events) {
				if ("Mum's birthday".equals(event.title)) {
					birthdays.add(event);
				}
			}
			assertEquals(1, birthdays.size());
			assertEquals(1, birthdays.get(0).dayOffset);
			assertEquals(TimeUtils.getOffdayStartEndTime(1)[0], birthdays.get(0).startTime);
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
