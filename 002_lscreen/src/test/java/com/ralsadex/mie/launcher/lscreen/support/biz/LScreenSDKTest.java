package com.ralsadex.mie.launcher.lscreen.support.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.CurrentWeatherForecastsEntity;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.GetLocationEntity;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.LaunchInfo;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.SearchCityEntity;
import com.ralsadex.mie.launcher.lscreen.support.bean.AppCenterBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.CategoryBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.CountryBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.DailyForecastsBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.EBooksBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.NewsBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.NewsBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.WallpaperBeans;
import com.ralsadex.mie.launcher.lscreen.support.cache.NewsCacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.ABizLogic.CacheMode;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.mie.launcher.lscreen.support.utils.LScreenDB;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/** The left screen's data calls, answered by the stand-in server for api-1.example. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LScreenSDKTest {

	static final String SERVER = "http://api-1.example/ostore-api/api/";
	/** A host no name resolves: any request there fails. */
	static final String NO_SERVER = "http://no-server.example/ostore-api/api/";

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Before
	public void setUp() {
		// The plug-in as the launcher makes it; its start-up then opens the database and sets the
		// error texts
		Application app = RuntimeEnvironment.getApplication();
		new LScreenManager(app);
		LScreenDB.setInitDB(app);
		TaskException.config(new LScreenExceptionDeclare());
		LScreenSDK.SDK_BASE_URL = SERVER;
	}

	@After
	public void tearDown() {
		// the weather app's source again, as the plug-in starts on this SDK, for the tests after these
		AppSettings.weatherFromWMD = true;
	}

	/** A card's task: records what it reported on the main thread. */
	static class Task<R> extends WorkTask<Void, Void, R> {
		final List<String> events = new ArrayList<String>();
		final Call<R> call;
		R result;
		TaskException exception;

		Task(Call<R> call) {
			this.call = call;
		}

		@Override
		public R workInBackground(Void... params) throws TaskException {
			return call.run();
		}

		@Override
		protected void onPrepare() {
			events.add("prepare");
		}

		@Override
		protected void onSuccess(R result) {
			this.result = result;
			events.add(Looper.myLooper() == Looper.getMainLooper() ? "success" : "success off main");
		}

		@Override
		protected void onFailure(TaskException exception) {
			this.exception = exception;
			events.add("failure");
		}

		@Override
		protected void onFinished() {
			events.add("finished");
		}

		Task<R> run() throws InterruptedException {
			execute();
			long end = System.currentTimeMillis() + 20000;
			while (!events.contains("finished") && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(5);
			}
			return this;
		}
	}

	interface Call<R> {
		R run() throws TaskException;
	}

	@Test
	public void newsCardGetsTheLatestNewsOfItsCountryThenOlderPages() throws Exception {
		Task<NewsBeans> task = new Task<NewsBeans>(new Call<NewsBeans>() {
			@Override
			public NewsBeans run() throws TaskException {
				return LScreenSDK.newInstance(CacheMode.disable, null).getNews(0, "up", 20, "US");
			}
		}).run();
		assertEquals("[prepare, success, finished]", task.events.toString());
		List<NewsBean> news = task.result.getData().getNews();
		assertEquals(20, news.size());
		assertEquals(1025, news.get(0).getId());
		assertEquals(1006, news.get(19).getId());
		assertTrue(news.get(0).getTitle().contains("(US #25)"));

		List<NewsBean> older = LScreenSDK.newInstance().getNews(1006, "up", 20, "US").getData().getNews();
		assertEquals(5, older.size());
		assertEquals(1005, older.get(0).getId());
		List<NewsBean> newer = LScreenSDK.newInstance().getNews(1040, "down", 20, "FR").getData().getNews();
		assertEquals(5, newer.size());
		assertEquals(1045, newer.get(0).getId());
	}

	@Test
	public void pagedCardsFollowTheOffsetTheServerReturns() throws Exception {
		AppCenterBeans apps = LScreenSDK.newInstance().getApps(0, 20);
		assertEquals(20, apps.getData().getApps().size());
		assertEquals(20, apps.getOffset());
		apps = LScreenSDK.newInstance().getApps(apps.getOffset(), 20);
		assertEquals(5, apps.getData().getApps().size());
		assertEquals("com.example.app21", apps.getData().getApps().get(0).appPkg);
		assertEquals(-1, apps.getOffset());

		WallpaperBeans wallpapers = LScreenSDK.newInstance().getWallpaper(20);
		assertEquals("w021", wallpapers.getData().getWallpapers().get(0).getId());
		assertEquals(-1, wallpapers.getOffset());
		EBooksBeans books = LScreenSDK.newInstance().getEBooks(0);
		assertEquals(20, books.getData().getEBooks().size());
		assertEquals("b001", books.getData().getEBooks().get(0).id);
	}

	@Test
	public void settingsAndScreenConfigurationComeFromTheServer() throws Exception {
		LaunchInfo info = LScreenSDK.newInstance().getLauncherInfo();
		assertEquals("1", info.data.news);
		assertEquals("0", info.data.store);
		assertEquals("weather", info.data.sequence[0]);
		assertEquals(3, LScreenSDK.newInstance(CacheMode.cachePriority, null).getCountrys().getData().size());
		CategoryBeans categories = LScreenSDK.newInstance(CacheMode.cachePriority, null).getCategories();
		assertEquals("Sports", categories.data.get(1).categoryName);
		assertEquals("0", LScreenSDK.newInstance().postCategories(new int[]{2, 5, 0}).status);
		assertTrue(LScreenSDK.newInstance().getSearchEngineUrl().data.url.contains("[%s]"));
		try {
			LScreenSDK.newInstance().postCategories(new int[]{2, 99});
			fail();
		} catch (TaskException e) {
			assertEquals("400", e.getCode());
		}

		LScreenSDK.SDK_BASE_URL = NO_SERVER;
		CountryBeans countries = LScreenSDK.newInstance(CacheMode.cachePriority, null).getCountrys();
		assertTrue(countries.isCache());
		assertEquals("GB", countries.getData().get(1).countryCode);
		assertEquals("Sports", LScreenSDK.newInstance(CacheMode.cachePriority, null).getCategories().data.get(1).categoryName);
	}

	@Test
	public void weatherCardLocatesCitiesAndGetsTheirWeather() throws Exception {
		AppSettings.weatherFromWMD = false;
		GetLocationEntity location = LScreenSDK.newInstance().getLocationCity();
		SearchCityEntity city = LScreenSDK.newInstance().getCityByLBS(location.data.latitude, location.data.longitude, "en-us");
		assertEquals(location.data.countryCode, city.Country.ID);
		assertEquals("Paris", LScreenSDK.newInstance().getCityByLBS(48.0, 2.0, "en-us").LocalizedName);
		assertEquals("London", LScreenSDK.newInstance().getCityByLocationKey("328328", "en-us").getDisplayName());
		List<SearchCityEntity> found = LScreenSDK.newInstance().searchCicyByKey("l", "en-us");
		assertEquals(3, found.size());

		CurrentWeatherForecastsEntity[] now = LScreenSDK.newInstance().getCurrentWeather("623", "en-us");
		assertEquals("Mostly cloudy", now[0].WeatherText);
		assertEquals("51.8", now[0].Temperature.Imperial.Value);
		DailyForecastsBean daily = LScreenSDK.newInstance().getFutureWeather("623", "en-us");
		assertEquals(5, daily.DailyForecasts.size());
		assertEquals(86400, Long.parseLong(daily.DailyForecasts.get(1).EpochDate) - Long.parseLong(daily.DailyForecasts.get(0).EpochDate));
	}

	@Test
	public void secondCallWithinTheCacheTimeIsAnsweredFromTheDatabase() throws Exception {
		WallpaperBeans first = LScreenSDK.newInstance(CacheMode.auto, null).getWallpaper(0);
		assertFalse(first.isCache());

		LScreenSDK.SDK_BASE_URL = NO_SERVER;
		for (CacheMode mode : new CacheMode[]{CacheMode.auto, CacheMode.cachePriority}) {
			WallpaperBeans cached = LScreenSDK.newInstance(mode, null).getWallpaper(0);
			assertTrue(cached.isCache());
			assertFalse(cached.expired());
			assertEquals(20, cached.getOffset());
			assertEquals("w001", cached.getData().getWallpapers().get(0).getId());
			assertEquals("http://img.example/wallpapers/2_s.png", cached.getData().getWallpapers().get(1).getThumbnailUrl());
		}
		try {
			LScreenSDK.newInstance(CacheMode.disable, null).getWallpaper(0);
			fail("disable must ask the server");
		} catch (TaskException e) {
			assertEquals("-4", e.getCode());
		}
	}

	@Test
	public void failedRequestEndsInOnFailure() throws Exception {
		LScreenSDK.SDK_BASE_URL = NO_SERVER;
		Task<AppCenterBeans> task = new Task<AppCenterBeans>(new Call<AppCenterBeans>() {
			@Override
			public AppCenterBeans run() throws TaskException {
				return LScreenSDK.newInstance(CacheMode.auto, null).getApps(20, 20);
			}
		}).run();
		assertEquals("[prepare, failure, finished]", task.events.toString());
		assertEquals("-4", task.exception.getCode());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.txt_request_failure), task.exception.getMessage());
		assertNull(task.result);

		LScreenSDK.SDK_BASE_URL = SERVER;
		try {
			LScreenSDK.newInstance().getCityByLocationKey("no-such-city", "en-us");
			fail();
		} catch (TaskException e) {
			assertEquals("404", e.getCode());
		}
	}

	@Test
	public void newsReadMarkIsKeptOnTheCachedRows() throws Exception {
		List<NewsBean> news = LScreenSDK.newInstance(CacheMode.auto, null).getNews(0, "up", 20, "GB").getData().getNews();
		NewsCacheUtility.haveRead(news.get(3));

		LScreenSDK.SDK_BASE_URL = NO_SERVER;
		NewsBeans cached = LScreenSDK.newInstance(CacheMode.auto, null).getNews(0, "up", 20, "GB");
		assertTrue(cached.isCache());
		assertEquals(10, cached.getData().getNews().size());
		assertEquals(news.get(0).getId(), cached.getData().getNews().get(0).getId());
		assertTrue(cached.getData().getNews().get(3).isHaveRead());
		assertFalse(cached.getData().getNews().get(2).isHaveRead());

		LScreenSDK.SDK_BASE_URL = SERVER;
		LScreenSDK.newInstance(CacheMode.disable, null).getNews(0, "up", 20, "GB");
		LScreenSDK.SDK_BASE_URL = NO_SERVER;
		cached = LScreenSDK.newInstance(CacheMode.cachePriority, null).getNews(0, "up", 20, "GB");
		assertTrue(cached.getData().getNews().get(3).isHaveRead());
	}

	@Test
	public void cardEventLineIsSentAsAGetOnTheStatsAction() throws Exception {
		AnalysisSDK.onCRCEvent("delmodel", null, "txt_news");

		String received = "";
		long end = System.currentTimeMillis() + 20000;
		while (!received.contains("|delmodel|") && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			InputStream in = new URL(SERVER + "stats/received").openStream();
			received = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
		}
		// CRC | version | GMT time | | IMEI | IMSI | 0 | model | page | net | TCL | operator | locale | pkg | anm | ...
		assertTrue(received, received.matches("(?s).*\"CRC\\|[^\"]*\\|0\\|[^|\"]*\\|delmodel\\|[^|\"]*\\|TCL\\|[^|\"]*\\|[a-z]{2}_[A-Z]{2}\\|\\|txt_news\\|.*"));
	}
}
