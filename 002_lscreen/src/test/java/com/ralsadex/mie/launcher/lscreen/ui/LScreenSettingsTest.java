package com.ralsadex.mie.launcher.lscreen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.calendar.CalendarProvider;
import com.ralsadex.mie.launcher.lscreen.LScreen;
import com.ralsadex.mie.launcher.lscreen.LScreenFactory;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.ZoneConfig;
import com.ralsadex.mie.launcher.lscreen.stub.PluginManager;
import com.ralsadex.mie.launcher.lscreen.support.cache.SearchCacheUtility;
import com.ralsadex.mie.launcher.lscreen.view.setting.SettingListCategoryView;
import com.tct.weather.WeatherInfoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServer;

/**
 * The main page's bottom bar opens the settings panel, whose card changes the main page shows once it closes;
 * the title bar's web search opens the browser with the search address the server gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LScreenSettingsTest {

	private Activity mActivity;
	private LScreen mScreen;
	private View mRoot;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StubServer.start();
		Robolectric.setupContentProvider(WeatherInfoProvider.class, WeatherInfoProvider.AUTHORITY);
		Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
		shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mScreen = LScreenFactory.generatorScreen(mActivity, new ZoneConfig(ZoneConfig.Zone.OVERSEA));
		mRoot = mScreen.getScreenView();
		mActivity.setContentView(mRoot);
		waitFor(R.id.btn_open).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(mActivity).getLastRequestedPermission();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		mScreen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED});
		// the cards the server opens are in place once the news card has its title
		for (int i = 0; i < 2000 && cardTitles().size() < 4; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@After
	public void tearDown() {
		mScreen.onDestroy();
		StubServer.stop();
		PluginManager.clearPluginManagers();
	}

	private View waitFor(int id) throws Exception {
		for (int i = 0; i < 2000 && (mRoot.findViewById(id) == null || !mRoot.findViewById(id).isShown()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return mRoot.findViewById(id);
	}

	private static void frames(long ms) throws Exception {
		for (long t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(2);
		}
	}

	/** The titles of the main page's cards, in their order. */
	private List<String> cardTitles() {
		List<String> titles = new ArrayList<String>();
		ViewGroup cards = (ViewGroup) mRoot.findViewById(R.id.InnContainer);
		for (int i = 0; cards != null && i < cards.getChildCount(); i++) {
			TextView title = (TextView) cards.getChildAt(i).findViewById(R.id.txt_title);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	/** The add or remove button of the panel row of a card. */
	private View optionOf(String card) {
		View panel = mRoot.findViewById(R.id.extend_page);
		List<View> names = new ArrayList<View>();
		panel.findViewsWithText((ArrayList<View>) (List<?>) names, card, View.FIND_VIEWS_WITH_TEXT);
		for (View name : names) {
			if (name.getId() == R.id.setting_item_name) {
				return ((View) name.getParent()).findViewById(R.id.setting_option_btn);
			}
		}
		return null;
	}

	private void tap(View view) throws Exception {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		View window = mActivity.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		frames(300);
	}

	@Test
	public void cardsRemovedAndAddedInTheSettingsPanelShowInTheirNewOrderOnceItCloses() throws Exception {
		List<String> before = cardTitles();
		assertTrue(before.toString(), before.indexOf("Top news") < before.size() - 1);

		waitFor(R.id.setting_btn).performClick();
		frames(600);
		assertTrue(mRoot.findViewById(R.id.extend_page).isShown());
		assertNull("the calendar card cannot be removed", optionOf("Calendar").isShown() ? "shown" : null);
		tap(optionOf("Top news"));
		tap(optionOf("Top news"));
		mScreen.onBackPressed();
		frames(600);

		assertFalse(mRoot.findViewById(R.id.extend_page).isShown());
		List<String> after = new ArrayList<String>(before);
		after.remove("Top news");
		after.add("Top news");
		assertEquals(after, cardTitles());
	}

	@Test
	public void aSearchOfTwoWordsOpensTheBrowserWithBothInTheServersSearchAddress() throws Exception {
		// showing the page refreshes the cards and, once a week, the search address
		mScreen.onShowScreen();
		for (int i = 0; i < 2000 && SearchCacheUtility.getShareUrl() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		waitFor(R.id.Title_search_edit_layout).performClick();
		frames(400);
		EditText edit = null;
		ViewGroup bar = (ViewGroup) mRoot.findViewById(R.id.Title_search_edit_layout);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof EditText) {
				edit = (EditText) bar.getChildAt(i);
			}
		}
		assertNotNull(edit);
		assertTrue(edit.isShown());

		while (shadowOf(mActivity).getNextStartedActivity() != null) {
			// the permission requests of the cards' start
		}
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		frames(400);
		assertNull("an empty query starts nothing", shadowOf(mActivity).getNextStartedActivity());
		assertFalse(mRoot.findViewById(R.id.mask_view).isShown());

		mRoot.findViewById(R.id.Title_search_edit_layout).performClick();
		frames(400);
		edit.setText("two words");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent browser = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://search.example/search?q=two+words", browser.getDataString());
	}

	private ListView pickerList(int count) throws Exception {
		ViewGroup container = (ViewGroup) mRoot.findViewById(R.id.container);
		ListView list = null;
		for (int i = 0; i < 2000 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() < count); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			list = (ListView) container.findViewById(R.id.listView);
		}
		assertEquals(count, list.getAdapter().getCount());
		return list;
	}

	private static void pick(ListView list, int position) throws Exception {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		frames(100);
	}

	private boolean newsOf(String country) {
		List<View> titles = new ArrayList<View>();
		mRoot.findViewsWithText((ArrayList<View>) (List<?>) titles, "(" + country + " #", View.FIND_VIEWS_WITH_TEXT);
		return !titles.isEmpty();
	}

	@Test
	public void theNewsCountryAndCategoriesArePickedFromTheServersListsAndReloadTheNews() throws Exception {
		waitFor(R.id.system_setting_icon).performClick();
		frames(600);
		mRoot.findViewById(R.id.layout_country).performClick();
		ListView countries = pickerList(3);
		mRoot.findViewById(R.id.iv_check).performClick();
		assertTrue("auto-locate off shows the list", countries.isShown());
		pick(countries, 1);
		assertEquals("United Kingdom", ((TextView) mRoot.findViewById(R.id.now_country)).getText().toString());
		mScreen.onBackPressed();
		frames(600);
		for (int i = 0; i < 2000 && !newsOf("GB"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(newsOf("GB"));
		assertFalse(newsOf("FR"));

		mRoot.findViewById(R.id.system_setting_icon).performClick();
		frames(600);
		mRoot.findViewById(R.id.layout_reference).performClick();
		ListView categories = pickerList(6);
		for (int position : new int[] {1, 4, 0, 2}) {
			pick(categories, position);
		}
		assertEquals("at most three", "World   Sports   Business   ",
				((TextView) mRoot.findViewById(R.id.reference_choosen)).getText().toString());
		Context context = mActivity.getApplicationContext();
		for (int i = 0; i < 2000 && !SettingListCategoryView.isUpdateSuccess(context); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("the server took them", SettingListCategoryView.isUpdateSuccess(context));
		assertEquals("[1, 2, 5]", Arrays.toString(SettingListCategoryView.getChoosenCategoryIds(context)));
	}
}
