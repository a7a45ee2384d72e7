/*
 * Drives a weather card. viewInit binds the child views and shows the last cached city's weather
 * from ObjectSharedPreference. For each city, loadWeaterh then decides whether to redraw the
 * current conditions and forecast held in memory or to fetch them through WorkTask subclasses,
 * whose callbacks draw, cache by city key and timestamp the results. A collapsible city search
 * panel is resized by drags and animations and filled from a five-entry recent-city history or
 * from SearchCityTask results; its row clicks go to the owning WeatherView. Temperatures are kept
 * as received and converted to Celsius only when drawn, and all posted UI work runs on a
 * main-looper Handler.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.framework.network.http.IProviderCallback;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.CurrentWeatherForecastsEntity;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.SearchCityEntity;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.WeatherForecastsEntity;
import com.ralsadex.mie.launcher.lscreen.support.bean.DailyForecastsBean;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.mie.launcher.lscreen.ui.MainWeatherScrollView;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.LLog;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;
import com.ralsadex.mie.launcher.lscreen.utils.TimeUtils;
import com.ralsadex.mie.launcher.lscreen.utils.ToastHelper;
import com.ralsadex.mie.launcher.lscreen.utils.Utils;
import com.ralsadex.mie.launcher.lscreen.view.weather.OnLocationChangedListener;
import com.ralsadex.mie.launcher.lscreen.view.weather.WeatherIntenter;
import com.ralsadex.mie.launcher.lscreen.view.weather.WeatherUtils;
import com.ralsadex.mie.launcher.lscreen.view.weather.WeatherView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeatherContainer extends FrameLayout implements
		OnLocationChangedListener, MainWeatherScrollView.MainScrollListener {

	private static final String TEMPERATURE_UNIT = "°";
	static final String TAG = "MainWeatherScrollView";
	ImageView mWeatherToday;
	EditText mSearchEdit;
	ObjectAnimator mWaitAnim;
	TextView mTempTypeTv;
	ImageView mWindIcon;
	ViewGroup mFourWea;
	ViewGroup mBottomView;
	ViewGroup mDetailView;
	ViewGroup mDetailClickView;
	TextView mWeaNowTv;
	TextView mCityTv;
	TextView mTempNowTv;
	TextView mTempTodayTv;
	ViewGroup mInfoView1;
	ViewGroup mInfoView2;
	ViewGroup mInfoView3;
	TextView mNowRHTv;
	TextView mNowWindTv;
	TextView mNowUVTv;
	/**
	 * City whose weather is on show; null until a city is restored from history or loaded.
	 * loadWeaterh compares it with the incoming city to detect a change, so it must be reassigned
	 * only after loading has started.
	 */
	public SearchCityEntity mCity;
	/**
	 * Raw values as received (the current reading comes from the Imperial field). tempFilter
	 * treats them as Fahrenheit, so changeTempType can redraw them in either unit without a new
	 * fetch.
	 */
	String mHighTempC;
	String mLowTempC;
	String mNowtempC;
	ImageView mSearchLocation;
	TextView mSearchLocationCity;
	private ImageView mWaitIcon;
	private View mArrowIcon;
	private WeatherView mWeatherView;
	/**
	 * Last state passed to doArrowAnim; a rotation only runs when the requested state differs from
	 * this one.
	 */
	private boolean arrowOpened = false;
	private ValueAnimator searchHeightAnim;
	/**
	 * Day-level format used by isFutureWeatherOutofdate to tell whether the cached forecast starts
	 * today.
	 */
	private static final SimpleDateFormat TITLE_DF = new SimpleDateFormat("yyyy/MM/dd");
	CurrentWeatherTask currentWeatherTask;
	FutureWeatherTask futureWeatherTask;
	/**
	 * The four result rows of the search panel, so at most four cities are listed even though the
	 * history keeps five.
	 */
	static final int[] layIds = { R.id.weather_search_result_01,
			R.id.weather_search_result_02, R.id.weather_search_result_03,
			R.id.weather_search_result_04 };
	/**
	 * Four forecast slots, filled from forecast entries 1 to 4; entry 0 is today and feeds the
	 * range text instead.
	 */
	static final int[] futureItems = { R.id.weather_item_1,
			R.id.weather_item_2, R.id.weather_item_3, R.id.weather_item_4 };

	/**
	 * True shows Celsius. It is restored from preferences in weatherShowViewInit and defaults to
	 * true when nothing is stored.
	 */
	Boolean isShowCTempType = true;

	/**
	 * Refetch thresholds: 2 h = 7,200,000 ms for current conditions, and 6 h = 21,600,000 ms for
	 * the forecast once its first day is no longer today.
	 */
	static final long REALTIME_INTERVAL = 2 * 60 * 60 * 1000L;
	static final long FUTURE_INTERVAL = 6 * 60 * 60 * 1000L;
	/**
	 * Wall-clock times of the last successful fetch. Zero means never, which makes the matching
	 * staleness check report out of date.
	 */
	private long lastLoadWeatherRealTime;
	private long lastLoadWeatherFuture;

	private View layoutSearch;
	/**
	 * Newest search request; each new SearchCityTask cancels the one stored here.
	 */
	SearchCityTask searchCityTask;
	private ObjectSharedPreference objPreference;
	private IProviderCallback loadFutureCallback;

	private View loadingView;

	/**
	 * Must run once before anything else. It creates objPreference and looks up layoutSearch and
	 * loadingView, which nearly every other method uses, then binds the card and shows cached
	 * data. A missing weather_icon_desc array leaves mWeatherTxt null, and setShowWeatherText then
	 * falls back to the server text.
	 */
	public void viewInit(WeatherView weatherView) {
		mWeatherView = weatherView;
		try {
			mWeatherTxt = getContext().getResources().getStringArray(
					R.array.weather_icon_desc);
		} catch (Exception e) {
		}
		objPreference = new ObjectSharedPreference(getContext());
		layoutSearch = findViewById(R.id.weather_search_layout);
		loadingView = findViewById(R.id.weather_waiting_layout);
		mArrowIcon = findViewById(R.id.icon_arrow);
		loadingView.setOnClickListener(mWeatherView);
		weatherShowViewInit();
	}

	public void openSearchLayout() {
		// Clearing the text fires afterTextChanged, whose empty search hides every result row, so
		// the history must be listed after this line, not before.
		mSearchEdit.setText("");
		displayCitiesToSearchList(getShowCityHistory(), true);
		postSearchLayoutAnim(getSearchHeight(getContext()), 1.0f);
		// Resets the current-location row; onCityLoadSuccess fills it and its tag while the panel
		// is open.
		mSearchLocationCity.setText(R.string.txt_null);
		mSearchLocationCity.setTag(null);
	}

	public void closeSearchLayout() {
		// The keyboard is hidden 500 ms later, after the 250 ms collapse has finished.
		postSearchLayoutAnim(0, 0.2f);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideSoftInputWindow();
			}
		}, 500);
	}
	
	public void hideSoftInputWindow(){
		InnAndroidUtil.closeKeyboard(getContext(), mSearchEdit);
	}

	public boolean isSearchLayoutOpened() {
		// Open means any height above zero, so a panel half collapsed by a drag still counts as
		// open.
		return layoutSearch != null && layoutSearch.getHeight() > 0;
	}

	/**
	 * Follows a drag on an open panel. The height is the full height plus half of absY, clamped at
	 * zero and snapped to full when within 10 dp of it. With a full height of 705 px at 3x
	 * density, absY -100 gives 655 px, and absY -20 gives 695 px, which snaps to 705. When the
	 * panel is closed it returns false and changes nothing, so a drag cannot open it.
	 */
	public boolean onSearchLayoutSizeHandler(float absY) {
		if (layoutSearch == null || layoutSearch.getHeight() <= 0) {
			return false;
		}
		int height = Math.round(getSearchHeight(getContext()) + (absY / 2));
		if (height <= 0) {
			height = 0;
		} else if (height >= getSearchHeight(getContext())
				- Utils.dip2px(getContext(), 10)) {
			height = getSearchHeight(getContext());
		}
		layoutSearch
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, height));
		return true;
	}

	private static int SEARCH_HEIGHT = 0;

	/**
	 * Converts 235 dp to pixels once and caches the result in SEARCH_HEIGHT for every instance,
	 * using the density of the first context passed in.
	 */
	public static int getSearchHeight(Context context) {
		if (SEARCH_HEIGHT == 0) {
			SEARCH_HEIGHT = Utils.dip2px(context,
					235);
		}
		return SEARCH_HEIGHT;
	}

	/**
	 * Finishes a drag. A panel left exactly closed or fully open is left alone. Otherwise it
	 * closes once more than 15% of its height has been removed, and springs back open if less was
	 * removed. With a full height of 705 px, 600 px is 14.9% removed and reopens, while 590 px is
	 * 16.3% removed and closes.
	 */
	public void searchLayoutHandleUpEvent() {
		if (layoutSearch == null) {
			return;
		}
		if (layoutSearch.getHeight() == 0
				|| layoutSearch.getHeight() == getSearchHeight(getContext())) {
			return;
		}
		boolean close = (getSearchHeight(getContext()) - layoutSearch
				.getHeight()) * 1.0f
				/ getSearchHeight(getContext()) > 0.15f;
		Logger.e(
				TAG,
				""
						+ (getSearchHeight(getContext()) - layoutSearch
								.getHeight()) * 1.0f
						/ getSearchHeight(getContext()));
		if (close) {
			postSearchLayoutAnim(0, 0.2f);
			// Closing after a drag also stops the location lookup, hides the keyboard and turns
			// the arrow to closed.
			mWeatherView.mLocation.stopLocation();
			hideSoftInputWindow();
			doArrowAnim(false);
		} else {
			postSearchLayoutAnim(getSearchHeight(getContext()), 1.0f);
		}
	}

	/**
	 * Rotates the arrow only when the state changes: opening turns it from 180 to 360 degrees and
	 * closing from 0 to 180, each in 250 ms.
	 */
	public void doArrowAnim(boolean isOpen) {
		if (isOpen && !arrowOpened) {
			ObjectAnimator oa = ObjectAnimator.ofFloat(mArrowIcon, "Rotation",
					180, 360);
			oa.setDuration(250).start();
		} else if (!isOpen && arrowOpened) {
			ObjectAnimator oa = ObjectAnimator.ofFloat(mArrowIcon, "Rotation",
					0, 180);
			oa.setDuration(250).start();
		}
		arrowOpened = isOpen;
	}

	/**
	 * Animates the panel height from its current value to height, and its alpha to alpha, over 250
	 * ms. A request made while a previous animation is running is dropped, not queued. The
	 * starting alpha is read from this container's getAlpha(), while each frame is applied to
	 * layoutSearch.
	 */
	private void postSearchLayoutAnim(int height, float alpha) {
		if (layoutSearch != null
				&& (searchHeightAnim == null || !searchHeightAnim.isRunning())) {
			PropertyValuesHolder heightP = PropertyValuesHolder.ofInt("height",
					layoutSearch.getHeight(), height);
			PropertyValuesHolder alphaP = PropertyValuesHolder.ofFloat("alpha",
					getAlpha(), alpha);
			searchHeightAnim = ValueAnimator.ofPropertyValuesHolder(heightP,
					alphaP);
			searchHeightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// The animated values come back boxed; converting them with toString and then
					// parsing turns them into primitives.
					float alpha = Float.parseFloat(animation
							.getAnimatedValue("alpha").toString());
					int height = Integer.parseInt(animation
							.getAnimatedValue("height").toString());
					layoutSearch.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, height));
					layoutSearch.setAlpha(alpha);
				}
			});
			searchHeightAnim.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					// A panel shorter than 50 px at the start is treated as opening and turns the
					// arrow open; any taller start is treated as closing.
					if (layoutSearch.getHeight() < 50) {
						doArrowAnim(true);
					} else {
						doArrowAnim(false);
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});

			searchHeightAnim.setDuration(250);
			LinearInterpolator lin = new LinearInterpolator();
			searchHeightAnim.setInterpolator(lin);
			searchHeightAnim.start();
		}
	}

	public void startLocationAnim(View view) {
		mWeatherView.startLocationAnim(view);
	}

	public void stopLocationAnim(View view) {
		mWeatherView.stopLocationAnim(view);
	}

	private void dismissCityLoadingView() {
		// Posted to the main looper, so task callbacks and listener calls may use it from any
		// thread. The endless spin is stopped before the overlay is hidden.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				loadingView.setVisibility(View.GONE);
				if (mWaitAnim != null && mWaitAnim.isRunning()) {
					mWaitAnim.cancel();
				}
			}
		});
	}

	public void showCityLoadingView() {
		// Shows the overlay and restarts an endless, linear 800 ms spin of the wait icon. Any spin
		// still running is cancelled first, so only one animator drives the icon.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				loadingView.setVisibility(View.VISIBLE);
				mWaitIcon = (ImageView) loadingView
						.findViewById(R.id.weather_waiting_icon);
				if (mWaitAnim != null && mWaitAnim.isRunning()) {
					mWaitAnim.cancel();
				}
				mWaitAnim = ObjectAnimator.ofFloat(mWaitIcon, "rotation", 0,
						360);
				LinearInterpolator lin = new LinearInterpolator();
				mWaitAnim.setRepeatCount(ValueAnimator.INFINITE);
				mWaitAnim.setDuration(800);
				mWaitAnim.setInterpolator(lin);
				mWaitAnim.start();
			}
		});
	}

	/**
	 * Binds the card's views and listeners, then restores the last city and its cached conditions
	 * and forecast, so the card has content before any network call. The cache keys are built from
	 * the city key, the same keys the task callbacks write.
	 */
	private void weatherShowViewInit() {
		mInfoView1 = (ViewGroup) findViewById(R.id.weather_info_1);
		mInfoView2 = (ViewGroup) findViewById(R.id.weather_info_2);
		mInfoView3 = (ViewGroup) findViewById(R.id.weather_info_3);
		mDetailClickView = (ViewGroup) findViewById(R.id.wea_re_2);
		mFourWea = (ViewGroup) findViewById(R.id.weather_show_afterday_layout);
		mBottomView = (ViewGroup) findViewById(R.id.weather_bottom);
		mDetailView = (ViewGroup) findViewById(R.id.Weather_info_detail);
		mDetailView.setVisibility(View.INVISIBLE);
		mWeaNowTv = (TextView) findViewById(R.id.weather_weather_today);
		mTempNowTv = (TextView) findViewById(R.id.weather_temp_now);
		mTempTodayTv = (TextView) findViewById(R.id.weather_temp_today);
		mCityTv = (TextView) findViewById(R.id.weather_city);
		mNowRHTv = (TextView) findViewById(R.id.weather_now_RelativeHumidity);
		mNowWindTv = (TextView) findViewById(R.id.weather_now_wind);
		TextView mNowWindTvSpeed = (TextView) findViewById(R.id.weather_now_wind_speed);
		// After trimming, the label gets exactly one leading space, whatever spacing the layout
		// text had.
		mNowWindTvSpeed.setText(" " + mNowWindTvSpeed.getText().toString().trim());
		mNowUVTv = (TextView) findViewById(R.id.weather_now_uv);
		mWindIcon = (ImageView) findViewById(R.id.weather_now_wind_icon);
		mTempTypeTv = (TextView) findViewById(R.id.weather_temp_type);
		mWeatherToday = (ImageView) findViewById(R.id.weather_icon_today);
		mSearchLocation = (ImageView) findViewById(R.id.weather_search_result_location);
		mSearchLocationCity = (TextView) findViewById(R.id.weather_search_result_city);
		mSearchLocationCity.setOnClickListener(mWeatherView);
		mSearchEdit = (EditText) findViewById(R.id.weather_search_edit);
		mSearchEdit.addTextChangedListener(mTextChangedListener);
		mSearchEdit.setOnEditorActionListener(mEditorActionListener);
		mCity = getLastShowCity();
		// Restored before setWeather below, since cached values are drawn in whatever unit
		// isShowCTempType selects.
		isShowCTempType = objPreference.get(
				"share_key_weather_is_temp_type_c",
				Boolean.class);
		if (isShowCTempType == null) {
			isShowCTempType = true;
		}
		if (mCity != null && !TextUtils.isEmpty(mCity.Key)) {
			CurrentWeatherForecastsEntity currentEntity = objPreference.get(
					"share_key_current_weather"
							+ mCity.Key, CurrentWeatherForecastsEntity.class);
			if (currentEntity != null) {
				setWeather(mCity, currentEntity);
				Logger.d(TAG, "显示历史实时天气");
			} else {
				setWeather(mCity, null);
			}
			List<WeatherForecastsEntity> futureEntities = objPreference
					.getList("share_key_weatherforecasts"
							+ mCity.Key, WeatherForecastsEntity.class);
			if (futureEntities != null) {
				setFutureWeather(futureEntities);
				Logger.d(TAG, "显示历史未来天气");
			} else {
				setFutureWeather(null);
			}
		}
		mWeatherToday.setOnClickListener(mClickListener);
		mDetailClickView.setOnClickListener(mClickListener);
		findViewById(R.id.weather_change_temp_type).setOnClickListener(
				mClickListener);
	}

	/**
	 * Returns the most recent entry of the saved history, or null when the history is empty or
	 * AppSettings.weatherFromWMD is set.
	 */
	public SearchCityEntity getLastShowCity() {
		SearchCityEntity entity = null;
		if (!AppSettings.weatherFromWMD) {
			List<SearchCityEntity> entities = getShowCityHistory();
			if (entities != null && entities.size() > 0) {
				entity = entities.get(0);
			}
		}
		return entity;
	}

	private List<SearchCityEntity> getShowCityHistory() {
		return objPreference.getList(
				"share_key_weather_city_list",
				SearchCityEntity.class);
	}

	/**
	 * Keeps a most-recent-first history of at most five cities with no duplicate keys, compared
	 * ignoring case. A city that is already first is a no-op; otherwise it goes first and older
	 * entries follow, so putting A into [B, A, C] gives [A, B, C]. The list is written 500 ms
	 * later on the main thread, and with AppSettings.weatherFromWMD nothing is stored.
	 */
	private void putCityHistory(SearchCityEntity city) {
		if (AppSettings.weatherFromWMD) {
			return;
		}
		List<SearchCityEntity> entities = getShowCityHistory();
		if (entities != null && entities.size() > 0) {
			if (entities.get(0).Key.equalsIgnoreCase(city.Key)) {
				return;
			}
		}
		final List<SearchCityEntity> newEntities = new ArrayList<SearchCityEntity>();
		newEntities.add(city);
		if (entities != null) {
			for (SearchCityEntity entity : entities) {
				if (!entity.Key.equalsIgnoreCase(city.Key) && newEntities.size() < 5) {
					newEntities.add(entity);
				}
			}
		}
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				objPreference
						.saveList(
								"share_key_weather_city_list",
								newEntities);
			}
		}, 500);

	}

	/**
	 * Builds "name,country(area)". If the country or area is missing, the exception is caught
	 * before anything is appended, and the bare name is returned.
	 */
	private String getCityDisplay(SearchCityEntity entity) {
		String title = entity.getDisplayName();
		try {
			String end = "," + entity.Country.getDisplayName() + "("
					+ entity.AdministrativeArea_2.getDisplayName() + ")";
			title += end;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return title;
	}

	/**
	 * Fills up to four rows from entities and hides the rest; null or empty input hides every row.
	 * Each text view carries its city as its tag and reports clicks to mWeatherView. isHistory
	 * only picks the row icon.
	 */
	private void displayCitiesToSearchList(List<SearchCityEntity> entities,
			boolean isHistory) {
		int icon = isHistory ? R.drawable.ic_city_history
				: R.drawable.ic_search;
		for (int i = 0; i < layIds.length; i++) {
			int id = layIds[i];
			if (entities != null && i < entities.size()) {
				layoutSearch.findViewById(id).setVisibility(View.VISIBLE);
				SearchCityEntity entity = entities.get(i);
				TextView textView = (TextView) layoutSearch.findViewById(id)
						.findViewById(R.id.weather_search_result_text);
				textView.setText(getCityDisplay(entity));
				textView.setTag(entity);
				textView.setOnClickListener(mWeatherView);
				ImageView imgView = (ImageView) layoutSearch.findViewById(id)
						.findViewById(R.id.weather_search_result_icon);
				imgView.setImageResource(icon);
			} else {
				layoutSearch.findViewById(id).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reloads the current city on the main thread. The posted runnable reads mCity when it runs,
	 * not when it is posted.
	 */
	public void onCityRefresh() {
		Logger.d(TAG, "onCityRefresh()");
		if (mCity != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					onCityRefresh(mCity);
				}
			});
		}
	}

	/**
	 * True until a city has been restored or loaded.
	 */
	public boolean isNoneDate() {
		return mCity == null;
	}

	/**
	 * loadWeaterh must run while mCity still holds the previous city, since it compares the two to
	 * detect a change. If loadWeaterh throws, mCity and the history are left unchanged.
	 */
	public void onCityRefresh(SearchCityEntity city) {
		try {
			loadWeaterh(city);
			mCity = city;
			putCityHistory(city);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decides separately, for current conditions and for the forecast, whether to fetch or to
	 * redraw from memory. Both are fetched for the first city or when the key changes. Otherwise
	 * each is fetched when its staleness check says so or when nothing is held in memory. On a key
	 * change, the new city's cached data is shown at once and the in-memory data and timestamps
	 * are cleared, so the old city's results do not reappear.
	 */
	private void loadWeaterh(SearchCityEntity city) {
		boolean forceLoad = mCity == null && city != null;
		if (forceLoad) {
			Logger.d(TAG, "初始化天气数据");
		}

		if (!forceLoad) {
			forceLoad = !mCity.Key.equals(city.Key);

			if (forceLoad) {
				Logger.d(
						TAG,
						String.format(
								"城市发生了改变, oldCityKey = %s, newCityKey = %s",
								mCity.Key, city.Key));

				CurrentWeatherForecastsEntity currentEntity = objPreference
						.get("share_key_current_weather"
								+ city.Key,
								CurrentWeatherForecastsEntity.class);
				if (currentEntity != null) {
					Logger.d(TAG, "显示历史实时天气");
					setWeather(city, currentEntity);
				} else {
					setWeather(city, null);
				}
				mRealtimeWeather = null;

				List<WeatherForecastsEntity> futureEntities = objPreference
						.getList(
								"share_key_weatherforecasts"
										+ city.Key,
								WeatherForecastsEntity.class);
				if (futureEntities != null) {
					Logger.d(TAG, "显示历史未来天气");
					setFutureWeather(futureEntities);
				} else {
					setFutureWeather(null);
				}
				mFutureWeather = null;
				lastLoadWeatherRealTime = 0;
				lastLoadWeatherFuture = 0;
			}
		}

		// Each test runs only if the earlier ones did not already decide to load, so only the
		// first reason found is logged.
		boolean loadRealtime = forceLoad;

		if (!loadRealtime) {
			loadRealtime = isWeatherOutofdate();

			if (loadRealtime) {
				Logger.w(TAG, "实时天气数据有效期过期");
			}

		}

		if (!loadRealtime) {
			loadRealtime = mRealtimeWeather == null;
			if (loadRealtime) {
				Logger.d(TAG, "城市 = " + city.Key + " 的天气信息未初始化过");
			}
		}
		String lauguage = InnAndroidUtil.getLocalLauguage(getContext());
		if (loadRealtime) {
			Logger.sysout("开始加载实时天气数据");
			postWeatherTask(city, lauguage);
		} else {
			// Nothing to fetch, so the spinner is hidden here; when a fetch is started,
			// CurrentWeatherTask's callbacks hide it instead.
			setWeather(city, mRealtimeWeather);
			dismissCityLoadingView();
		}

		boolean loadFuture = forceLoad;
		if (!loadFuture) {
			loadFuture = isFutureWeatherOutofdate();
			if (loadFuture) {
				Logger.w(TAG, "未来天气数据有效期过期");
			}
		}

		if (!loadFuture) {
			loadFuture = mFutureWeather == null;
			if (loadFuture) {
				Logger.d(TAG, "城市 = " + city.Key + " 未来天气未初始化过");
			}
		}

		if (loadFuture) {
			Logger.sysout("开始加载天气预报");
			postFutureWeatherTask(city, lauguage);
		} else {

			setFutureWeather(mFutureWeather);

		}

	}

	/**
	 * Draws current conditions, or placeholders when entity is null. The placeholder branch checks
	 * mCity, not city, so with no current city nothing is drawn. Any exception is swallowed:
	 * fields set before a failing parse keep their new values, and later fields keep their old
	 * ones.
	 */
	private void setWeather(SearchCityEntity city,
			CurrentWeatherForecastsEntity entity) {
		try {
			if (entity == null) {
				Logger.d(TAG, "展示默认天气数据");
				if (mCity != null) {
					mTempNowTv.setText("  -");

					if (isShowCTempType) {
						mTempTypeTv.setText("°C");
					} else {
						mTempTypeTv.setText("°F");
					}
					Calendar cal = Calendar.getInstance();
					// The day icon is used only for hours 7 to 17; hours 6 and 18 count as night.
					if (cal.get(Calendar.HOUR_OF_DAY) < 18
							&& cal.get(Calendar.HOUR_OF_DAY) > 6) {
						mWeatherToday.setImageResource(R.drawable.x_day);
					} else {
						mWeatherToday.setImageResource(R.drawable.x_night);
					}
					mNowWindTv.setText("--");
					mNowUVTv.setText("--");
					mNowRHTv.setText("--");
					mWeaNowTv.setText(R.string.txt_null);
					((TextView) mDetailView
							.findViewById(R.id.weather_detail_humidity))
							.setText(getContext().getResources().getString(
									R.string.weather_humidity)
									+ ":--%");
					((TextView) mDetailView
							.findViewById(R.id.weather_detail_wind))
							.setText(getContext().getResources().getString(
									R.string.weather_windspeed)
									+ ":--");
					((TextView) mDetailView.findViewById(R.id.weather_detail_ui))
							.setText(getContext().getResources().getString(
									R.string.weather_ultraviolet)
									+ ":--");
				}
			} else {
				Logger.d(TAG, "展示实时天气数据, weather = " + entity.WeatherText);
				setShowWeatherText(entity.WeatherIcon, entity.WeatherText);

				if (entity.isWMDWeather) {
					mWeatherToday.setImageResource(getWMDWeatherId(entity.WeatherIcon));
				} else {
					mWeatherToday.setImageResource(getWeatherId(entity.WeatherIcon));
				}

				// Stores the raw reading, which tempFilter treats as Fahrenheit: 77 shows as 25 in
				// Celsius mode and as 77 in Fahrenheit mode.
				mNowtempC = entity.Temperature.Imperial.Value;
				mTempNowTv.setText(tempNowFilter(mNowtempC, false));
				if (isShowCTempType) {
					mTempTypeTv.setText("°C");
				} else {
					mTempTypeTv.setText("°F");
				}
				mNowRHTv.setText(entity.RelativeHumidity);
				// Speed arrives in km/h and is converted to m/s, rounded to the nearest integer:
				// 18 km/h gives 1000 * 18 / 3600 = 5.
				float speed = Float.parseFloat(entity.Wind.Speed.Metric.Value);
				// km/h to m/s
				int spe = (int) Math.rint(1000 * speed / 60 / 60);
				mNowWindTv.setText(spe + "");

				float direct = 0;
				if (entity.Wind.Direction != null) {
					direct = Float.parseFloat(entity.Wind.Direction.Degrees);
					direct = ((int) Math.rint(direct / 22.5f)) * 22.5f;
				}

				int lv = (int) Float.parseFloat(entity.UVIndex);
				mNowUVTv.setText((lv + 1) + ".0");
				((TextView) mDetailView
						.findViewById(R.id.weather_detail_humidity))
						.setText(getContext().getResources().getString(
								R.string.weather_humidity)
								+ " : "
								+ entity.RelativeHumidity
								+ "%");
				((TextView) mDetailView.findViewById(R.id.weather_detail_wind))
						.setText(getContext().getResources().getString(
								R.string.weather_windspeed)
								+ " : "
								+ spe
								+ getContext().getResources().getText(
										R.string.speed));
				((TextView) mDetailView.findViewById(R.id.weather_detail_ui))
						.setText(getContext().getResources().getString(
								R.string.weather_ultraviolet)
								+ " : " + (lv + 1) + ".0");
			}
		} catch (Throwable e) {
			Logger.d(TAG, "setWeather error");
		}
	}

	/**
	 * Entry 0 is today and fills the range text; entries 1 to 4 fill the four slots. Slots with no
	 * entry show placeholders, so a three-entry list fills two slots. Day labels come from
	 * TimeUtils.getNext7DayStr, seeded with today's EpochDate, and slot i takes label i. A null or
	 * empty list shows placeholders everywhere but leaves mHighTempC and mLowTempC unchanged. An
	 * exception stops the remaining slots.
	 */
	private void setFutureWeather(List<WeatherForecastsEntity> futureWeather) {
		try {
			List<String> dayName = null;
			if (futureWeather == null || futureWeather.size() == 0) {
				Logger.d(TAG, "展示默认未来天气数据");
				mTempTodayTv.setText(R.string.txt_null);
			} else {
				Logger.d(TAG, "展示未来天气数据");
				WeatherForecastsEntity today = futureWeather.get(0);
				if (today.isWMDWeather) {
					try {
						// WMD dates are parsed as a plain number. If that fails, dayName stays
						// null and WMD slots show their raw EpochDate instead.
						long time = Long.parseLong(today.EpochDate);
						dayName = TimeUtils.getNext7DayStr(time);
					} catch (Throwable e) {
						Logger.printExc(WeatherContainer.class, e);
					}
				} else {
					dayName = TimeUtils.getNext7DayStr(TimeUtils
							.epochDateToMillis(today.EpochDate));
				}

				mLowTempC = today.Temperature.Minimum.Value;
				mHighTempC = today.Temperature.Maximum.Value;
				// Rounded here: in Celsius mode, 86.4 and 68 become 30° and 20°.
				mTempTodayTv.setText(tempFilter(mHighTempC, true)
						+ TEMPERATURE_UNIT + "/"
						+ tempFilter(mLowTempC, true) + TEMPERATURE_UNIT);
			}
			for (int i = 0; i < futureItems.length; i++) {
				ViewGroup item = (ViewGroup) findViewById(futureItems[i]);
				// Listeners are reattached on every call; setting the same listener again has no
				// further effect.
				item.setOnClickListener(mClickListener);
				ImageView iconView = (ImageView) item
						.findViewById(R.id.weather_item_icon);
				TextView tempView = (TextView) item
						.findViewById(R.id.weather_item_temp);
				TextView dayView = (TextView) item
						.findViewById(R.id.weather_item_dayofmonth);
				if (futureWeather != null && futureWeather.size() > i + 1) {
					WeatherForecastsEntity weaDay = futureWeather.get(i + 1);
					if (weaDay.isWMDWeather) {
						iconView.setImageResource(getWMDWeatherId(weaDay.Day.Icon));
					} else {
						iconView.setImageResource(getWeatherId(weaDay.Day.Icon));
					}
					String lowTempC = weaDay.Temperature.Minimum.Value;
					String highTempC = weaDay.Temperature.Maximum.Value;
					String temp = tempFilter(highTempC, true)
							+ TEMPERATURE_UNIT + "/"
							+ tempFilter(lowTempC, true)
							+ TEMPERATURE_UNIT;
					tempView.setText(temp);
					if (dayName == null && weaDay.isWMDWeather) {
						String day = weaDay.EpochDate;
						dayView.setText(day);
					} else {
						dayView.setText(dayName.get(i));
					}
				} else {
					iconView.setImageResource(R.drawable.x_wea);
					tempView.setText(R.string.txt_null);
					dayView.setText(R.string.txt_null);
				}
			}
		} catch (Throwable e) {
			Logger.printExc(getClass(), e);
			Logger.d(TAG, "setFutureWeather error");
		}
	}

	/**
	 * Zeroes both timestamps, so the next loadWeaterh finds both kinds of data out of date and
	 * fetches them.
	 */
	public void resetRefreshTime() {
		lastLoadWeatherRealTime = 0;
		lastLoadWeatherFuture = 0;
		Logger.d(TAG);
	}

	/**
	 * Always out of date in WMD mode. Otherwise the data is out of date two hours after the last
	 * fetch, and a zero timestamp also counts as out of date. Because of abs, a clock set back by
	 * two hours or more also counts.
	 */
	private boolean isWeatherOutofdate() {
		if (AppSettings.weatherFromWMD) {
			return true;
		}
		long now = System.currentTimeMillis();
		long offset = Math.abs(now - lastLoadWeatherRealTime);
		return offset >= REALTIME_INTERVAL;
	}

	/**
	 * Out of date in WMD mode, when no forecast is held, when none was fetched, or when the date
	 * cannot be read. If the first forecast day is today, the data stays valid however old the
	 * fetch is; once the day differs, it expires six hours after the last fetch.
	 */
	private boolean isFutureWeatherOutofdate() {
		if (AppSettings.weatherFromWMD) {
			return true;
		}
		try {
			if (mFutureWeather != null && mFutureWeather.size() != 0
					&& lastLoadWeatherFuture != 0) {
				// 确信已经加载过预报数据，再来和数据的预报日期对比；
				Long millis = Long
						.parseLong(mFutureWeather.get(0).EpochDate) * 1000L;

				String lastStr = TITLE_DF.format(millis);
				LLog.v("last RequestForecasts date:" + lastStr);

				String nowStr = TITLE_DF.format(new Date());
				LLog.v("now date:" + nowStr);

				if (!lastStr.equals(nowStr)) {
					long now = System.currentTimeMillis();
					long offset = Math.abs(now - lastLoadWeatherFuture);
					return offset >= FUTURE_INTERVAL;
				}
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	private void postWeatherTask(SearchCityEntity city, String lauguage) {
		// At most one realtime request is in flight. The constructor stores itself in
		// currentWeatherTask and onFinished clears it, so calls made meanwhile for the same city
		// are dropped, not queued. A call for another city cancels the request in flight, whose
		// result is then not shown, and starts its own.
		if (currentWeatherTask != null && !currentWeatherTask.city.Key.equals(city.Key)) {
			currentWeatherTask.cancel(true);
			currentWeatherTask = null;
		}
		if (currentWeatherTask == null) {
			new CurrentWeatherTask(city, lauguage).execute();
		}
	}

	/**
	 * Same single-request rule as postWeatherTask, compared by the key the task captured at
	 * construction.
	 */
	private void postFutureWeatherTask(SearchCityEntity city, String lauguage) {
		if (futureWeatherTask != null && !futureWeatherTask.key.equals(city.Key)) {
			futureWeatherTask.cancel(true);
			futureWeatherTask = null;
		}
		if (futureWeatherTask == null) {
			new FutureWeatherTask(city, lauguage).execute();
		}
	}

	/**
	 * Removes every space, so "New York" is sent as "NewYork", and empty input clears the rows
	 * without a request. A new SearchCityTask cancels any search still running, so only the latest
	 * query's result is listed.
	 */
	public void searchCity() {
		String searchStr = mSearchEdit.getText().toString().trim()
				.replaceAll(" ", "");
		if (TextUtils.isEmpty(searchStr)) {
			displayCitiesToSearchList(new ArrayList<SearchCityEntity>(), false);
		} else {
			String language = getContext().getResources().getConfiguration().locale
					.toString();
			new SearchCityTask(searchStr, language).execute();
		}
	}

	/**
	 * Every edit starts a search, including the clearing done by openSearchLayout.
	 */
	TextWatcher mTextChangedListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			searchCity();
		}
	};

	/**
	 * Send, search or Enter hides the keyboard and searches at once; returning true marks the
	 * action as handled.
	 */
	TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEND
					|| actionId == EditorInfo.IME_ACTION_SEARCH
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				InnAndroidUtil.closeKeyboard(getContext(), mSearchEdit);
				searchCity();
				return true;
			}
			return false;
		}
	};

	/**
	 * While the search panel is open, any click only closes it and stops the location lookup.
	 * Otherwise, outside WMD mode, the today icon and the four slots open the weather screen for
	 * the current city with indexes 1 to 5, and each also logs an analytics event. Exceptions are
	 * printed and dropped.
	 */
	OnFilterClickListener mClickListener = new OnFilterClickListener() {

		@Override
		public void filterOnclick(View v) {
			if (isSearchLayoutOpened()) {
				closeSearchLayout();
				mWeatherView.mLocation.stopLocation();
			} else {
				try {
					switch (v.getId()) {
					case R.id.weather_icon_today:
						if (!launchWMDWeather()) {
							WeatherIntenter.startWeatherIntent(
									1,
									mCity.getDisplayName(), mCity.Key,
									v.getContext());
						}

						AnalysisSDK.onCRCEvent("weather", null, null, null);
						break;
					case R.id.weather_change_temp_type:
						changeTempType();
						break;
					case R.id.wea_re_2:
						if (mDetailView.getVisibility() == View.VISIBLE) {
							goneInfoDetail(true);
						} else {
							showInfoDetail(true);
						}
						break;
					case R.id.weather_item_1:
						if (!launchWMDWeather()) {
							WeatherIntenter.startWeatherIntent(
									2,
									mCity.getDisplayName(), mCity.Key,
									v.getContext());
						}
						AnalysisSDK.onCRCEvent("weather", null, null, null);
						break;
					case R.id.weather_item_2:
						if (!launchWMDWeather()) {
							WeatherIntenter.startWeatherIntent(
									3,
									mCity.getDisplayName(), mCity.Key,
									v.getContext());
						}
						AnalysisSDK.onCRCEvent("weather", null, null, null);
						break;
					case R.id.weather_item_3:
						if (!launchWMDWeather()) {
							WeatherIntenter.startWeatherIntent(
									4,
									mCity.getDisplayName(), mCity.Key,
									v.getContext());
						}
						AnalysisSDK.onCRCEvent("weather", null, null, null);
						break;
					case R.id.weather_item_4:
						if (!launchWMDWeather()) {
							WeatherIntenter.startWeatherIntent(
									5,
									mCity.getDisplayName(), mCity.Key,
									v.getContext());
						}
						AnalysisSDK.onCRCEvent("weather", null, null, null);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Latest fetched results for mCity. Null means nothing has been fetched since the last city
	 * change, which makes loadWeaterh fetch.
	 */
	private CurrentWeatherForecastsEntity mRealtimeWeather;
	private List<WeatherForecastsEntity> mFutureWeather;

	/**
	 * Fetches current conditions for one city key off the main thread. The constructor registers
	 * the task in currentWeatherTask, which postWeatherTask relies on to drop duplicate requests.
	 */
	class CurrentWeatherTask extends
			WorkTask<Void, Void, CurrentWeatherForecastsEntity[]> {

		SearchCityEntity city;
		String lauguage;

		public CurrentWeatherTask(SearchCityEntity city, String lauguage) {
			this.city = city;
			this.lauguage = lauguage;
			currentWeatherTask = this;
		}

		@Override
		public CurrentWeatherForecastsEntity[] workInBackground(Void... params)
				throws TaskException {
			return LScreenSDK.newInstance().getCurrentWeather(city.Key,
					lauguage);
		}

		@Override
		protected void onFailure(TaskException exception) {
			super.onFailure(exception);
			Logger.sysout("onFailure : CurrentWeatherTask");
			// Failure hides the spinner and shows the network toast. Data and timestamp stay as
			// they were, so the next load tries again.
			dismissCityLoadingView();
			ToastHelper.toastNetDisable(getContext());
		}

		@Override
		protected void onSuccess(
				CurrentWeatherForecastsEntity[] currentWeatherForecastsEntities) {
			super.onSuccess(currentWeatherForecastsEntities);
			dismissCityLoadingView();
			// Only the first entry is used. An empty result hides the spinner but records no
			// timestamp, and mWeatherView is not told the refresh finished.
			if (currentWeatherForecastsEntities != null
					&& currentWeatherForecastsEntities.length != 0) {
				CurrentWeatherForecastsEntity entity = currentWeatherForecastsEntities[0];
				entity.cityKey = city.Key;
				Logger.sysout(String
						.format("实时天气, cityKey = %s, forecastCityKey = %s, weather = %s",
								city.Key, entity.cityKey, entity.WeatherText));
				setWeather(city, entity);
				mRealtimeWeather = entity;
				// Cached under the city key, so weatherShowViewInit and a later switch back to
				// this city can show it before fetching.
				objPreference.save(
						"share_key_current_weather"
								+ city.Key, entity);

				lastLoadWeatherRealTime = System.currentTimeMillis();
				mWeatherView.setRefreshFinished();
			} else {
				Logger.sysout("实时天气获取失败， = null");
			}
		}

		@Override
		protected void onFinished() {
			super.onFinished();
			// A cancelled task finishes after its successor took the field; it clears only itself.
			if (currentWeatherTask == this) {
				currentWeatherTask = null;
			}
		}
	}

	/**
	 * Fetches the forecast. key is captured at construction and used by postFutureWeatherTask's
	 * comparison.
	 */
	class FutureWeatherTask extends
			WorkTask<Void, Void, DailyForecastsBean> {

		SearchCityEntity city;
		String key;
		String lauguage;

		public FutureWeatherTask(SearchCityEntity city, String lauguage) {
			this.city = city;
			this.key = city.Key;
			this.lauguage = lauguage;
			futureWeatherTask = this;
		}

		@Override
		public DailyForecastsBean workInBackground(
				Void... params) throws TaskException {
			DailyForecastsBean bean = LScreenSDK.newInstance()
					.getFutureWeather(key, lauguage);

			// A missing or empty forecast list becomes a TaskException, so it takes the failure
			// path with its toast instead of onSuccess.
			if (bean == null || bean.DailyForecasts == null
					|| bean.DailyForecasts.size() == 0) {
				throw new TaskException("-100", "");
			} else {
				// Tags each day with the requesting city; this runs in the background, before the
				// list is cached.
				for (int i = 0; i < bean.DailyForecasts.size(); i++) {
					WeatherForecastsEntity entity = bean.DailyForecasts.get(i);
					entity.cityName = city.LocalizedName;
					entity.cityKey = city.Key;
				}
			}
			return bean;
		}

		@Override
		protected void onFailure(TaskException exception) {
			// Unlike the current-conditions failure, this does not hide the spinner.
			super.onFailure(exception);
			Logger.sysout("onFailure : FutureWeatherTask");
			ToastHelper.toastNetDisable(getContext());
		}

		@Override
		protected void onSuccess(DailyForecastsBean bean) {
			super.onSuccess(bean);
			Logger.sysout("加载天气预报 " + bean);
			if (bean != null) {
				List<WeatherForecastsEntity> list = bean.DailyForecasts;
				if (list != null && list.size() != 0) {
					Logger.sysout("加载天气预报成功");
					// Saved under the city key, then kept in memory and drawn. The timestamp is
					// set last, and isFutureWeatherOutofdate needs it to be nonzero.
					objPreference
							.saveList(
									"share_key_weatherforecasts"
											+ city.Key, list);
					mFutureWeather = list;

					setFutureWeather(list);
					lastLoadWeatherFuture = System.currentTimeMillis();

				}
			}
		}

		@Override
		protected void onFinished() {
			super.onFinished();
			if (futureWeatherTask == this) {
				futureWeatherTask = null;
			}
		}

	}

	/**
	 * Looks up cities matching query. The constructor cancels the previous search before
	 * registering itself, so only the newest result list is drawn.
	 */
	class SearchCityTask extends WorkTask<Void, Void, List<SearchCityEntity>> {

		String query;
		String lauguage;

		public SearchCityTask(String query, String lauguage) {
			this.query = query;
			this.lauguage = lauguage;
			if (searchCityTask != null) {
				searchCityTask.cancel(true);
			}
			searchCityTask = this;
		}

		@Override
		public List<SearchCityEntity> workInBackground(Void... params)
				throws TaskException {
			return LScreenSDK.newInstance().searchCicyByKey(query, lauguage);
		}

		@Override
		protected void onSuccess(List<SearchCityEntity> result) {
			super.onSuccess(result);
			// Drawn with the search icon; a null result hides every row.
			displayCitiesToSearchList(result, false);
		}

		@Override
		protected void onFinished() {
			super.onFinished();
			// A cancelled search finishes after the newer one took the field; it clears only itself.
			if (searchCityTask == this) {
				searchCityTask = null;
			}
		}

	}

	/**
	 * Estimates a current reading as the midpoint of the displayed "a°/b°" range, using integer
	 * division: "30°/20°" gives (20 - 30) / 2 + 30 = 25. If the text is not two integers, as with
	 * the placeholder, it returns " --".
	 */
	public String getFakeNowTemp() {
		String fakeStr = " --";
		try {
			String[] temps = mTempTodayTv.getText().toString()
					.replaceAll(TEMPERATURE_UNIT, "").split("/");
			int lowTemp = Integer.parseInt(temps[0]);
			int highTemp = Integer.parseInt(temps[1]);
			fakeStr = String.valueOf(((highTemp - lowTemp) / 2) + lowTemp);
		} catch (Exception e) {
		}
		return fakeStr;
	}

	public WeatherContainer(Context context) {
		super(context);
	}

	public WeatherContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeatherContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Looks up a drawable named by the prefix plus the icon code; on an exception the generic
	 * x_wea icon is kept.
	 */
	public int getWeatherId(String Day_Icon) {
		int WeatherId = R.drawable.x_wea;
		try {
			WeatherId = InnAndroidUtil.getDrawableId(getContext(),
					"normal_widget_icons_" + Day_Icon);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return WeatherId;
	}

	/**
	 * WMD icon codes go through WeatherUtils.getIcon; a non-numeric code keeps x_wea.
	 */
	public int getWMDWeatherId(String Day_Icon) {
		int WeatherId = R.drawable.x_wea;
		try {
			WeatherId = WeatherUtils.getIcon(Integer.parseInt(Day_Icon));
			Logger.d(TAG, "获取ICON : " + Day_Icon);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return WeatherId;
	}

	/**
	 * Null gives an empty string, and a one-character result is padded on both sides, so "5"
	 * becomes " 5 ".
	 */
	public String tempNowFilter(String temp, boolean isRound) {
		String show = "";
		if (temp == null) {
			return show;
		}
		show = tempFilter(temp, isRound);
		if (show.length() == 1) {
			show = " " + show + " ";
		}
		return show;
	}

	/**
	 * Localized condition names, indexed by icon code minus one; null when the resource could not
	 * be read.
	 */
	String[] mWeatherTxt = null;

	/**
	 * Treats the input as Fahrenheit. In Celsius mode it converts and then either rounds or
	 * truncates toward zero: 41.9 gives 5.5, which rounds to 6 and truncates to 5. In Fahrenheit
	 * mode it truncates, so 77.9 shows as 77. Text that is not a number is returned unchanged.
	 */
	public String tempFilter(String fTempStr, boolean isRound) {
		try {
			float fTemp = Float.parseFloat(fTempStr);
			Logger.sysout("原摄氏温度 : " + fTemp);
			int t = (int) fTemp;
			if (isShowCTempType) {
				float cTemp = getCByFTemp(fTemp);
				Logger.sysout("计算华氏温度 : " + cTemp);
				if (isRound) {
					t = Math.round(cTemp);
				} else {
					t = (int) cTemp;
				}
			}
			Logger.sysout("显示温度 : " + t);
			fTempStr = "" + t;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fTempStr;
	}

	/**
	 * 212 gives (212 - 32) * 5 / 9 = 100.
	 */
	public static float getCByFTemp(float fTemp) {
		return ((fTemp - 32) * 5) / 9;
	}

	/**
	 * 100 gives 900 / 5 + 32 = 212.
	 */
	public static float ctempToFtemp(float ctemp) {
		return (9 * ctemp) / 5 + 32;
	}

	/**
	 * In WMD mode, hands the tap to the external weather app with the current city key (or null),
	 * sets WeatherView.toWDMWeather and returns true. Otherwise, or if that throws, returns false
	 * so the caller opens its own screen.
	 */
	private boolean launchWMDWeather() {
		try {
			if (AppSettings.weatherFromWMD) {
				WeatherView.toWDMWeather = true;
				Logger.sysout("跳转至Weather App");
				if (mCity != null) {
					WeatherView.launchWMDWeather(mCity.Key);
				} else {
					WeatherView.launchWMDWeather(null);
				}
				return true;
			}
		} catch (Throwable e) {
			Logger.printExc(WeatherView.class, e);
		}
		return false;
	}

	@Override
	public void onLocationStart() {
		startLocationAnim(mSearchLocation);
	}

	@Override
	public void onLocationStop() {
		stopLocationAnim(mSearchLocation);
	}

	@Override
	public void onTimeout() {
		stopLocationAnim(mSearchLocation);
	}

	@Override
	public void onMainScrollToggle(boolean isOpen) {
		// When the main scroll closes, an open detail panel is hidden without animation.
		if (!isOpen) {
			if (mDetailView.getVisibility() == View.VISIBLE) {
				goneInfoDetail(false);
			}
		}
	}

	@Override
	public void onCityLoadStart() {
		// Spinner and placeholders appear only when the search panel is closed. With no city, only
		// the forecast placeholders are drawn, since setWeather draws nothing without mCity.
		if (!isSearchLayoutOpened()) {
			showCityLoadingView();
			if (mCity == null) {
				setWeather(mCity, null);
				setFutureWeather(null);
			}
		}
	}

	@Override
	public void onCityLoadSuccess(SearchCityEntity city) {
		// While searching, a located city only fills the current-location row and its tag, which
		// mWeatherView's click listener receives. Otherwise it becomes the shown city.
		if (isSearchLayoutOpened()) {
			mSearchLocationCity.setText(getCityDisplay(city));
			mSearchLocationCity.setTag(city);
		} else {
			onCityRefresh(city);
			try {
				View view = findViewById(R.id.laySearchToggle);
				// WMD cities hide the arrow and copy the start padding to the end; other cities
				// show the arrow and drop the end padding.
				if (city.fromWdmWeather) {
					mArrowIcon.setVisibility(View.GONE);
					view.setPaddingRelative(view.getPaddingStart(),
							view.getPaddingTop(), view.getPaddingStart(),
							view.getPaddingBottom());
				} else {
					mArrowIcon.setVisibility(View.VISIBLE);
					view.setPaddingRelative(view.getPaddingStart(),
							view.getPaddingTop(), 0, view.getPaddingBottom());
				}
			} catch (Throwable e) {
				Logger.printExc(WeatherView.class, e);
			}
		}
		dismissCityLoadingView();
	}

	@Override
	public void onCityLoadFaild(int errorCode) {
		dismissCityLoadingView();
	}

	/**
	 * Over 350 ms, the detail panel slides down from one panel-height above and fades in, while
	 * the forecast strip and bottom bar slide down by their heights and fade out. They are made
	 * invisible once that time has passed. Without animation, only visibility changes.
	 */
	public void showInfoDetail(boolean isAnim) {
		if (isAnim) {
			mDetailView.setVisibility(View.VISIBLE);

			AnimatorSet set = new AnimatorSet().setDuration(350);
			set.setTarget(mDetailView);
			LinearInterpolator lin = new LinearInterpolator();
			set.setInterpolator(lin);
			set.playTogether(
					ObjectAnimator.ofFloat(mDetailView, "translationY",
							-mDetailView.getHeight(), 0),
					ObjectAnimator.ofFloat(mFourWea, "translationY", 0,
							mFourWea.getHeight()),
					ObjectAnimator.ofFloat(mBottomView, "translationY", 0,
							mBottomView.getHeight()),
					ObjectAnimator.ofFloat(mDetailView, "alpha", 0f, 1.0f),
					ObjectAnimator.ofFloat(mBottomView, "alpha", 1.0f, 0f),
					ObjectAnimator.ofFloat(mFourWea, "alpha", 1.0f, 0f));
			set.start();

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mFourWea.setVisibility(View.INVISIBLE);
					mBottomView.setVisibility(View.INVISIBLE);
				}
			}, 350);
		} else {
			mDetailView.setVisibility(View.VISIBLE);
			mFourWea.setVisibility(View.INVISIBLE);
			mBottomView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reverses showInfoDetail. The non-animated path also resets the strip's and bar's
	 * translationY, which showInfoDetail's animation left at their heights.
	 */
	public void goneInfoDetail(boolean isAnim) {
		if (isAnim) {
			mFourWea.setVisibility(View.VISIBLE);
			mBottomView.setVisibility(View.VISIBLE);
			AnimatorSet set = new AnimatorSet().setDuration(350);
			set.setTarget(mDetailView);
			LinearInterpolator lin = new LinearInterpolator();
			set.setInterpolator(lin);
			set.playTogether(
					ObjectAnimator.ofFloat(mDetailView, "translationY", 0,
							-mDetailView.getHeight()),
					ObjectAnimator.ofFloat(mFourWea, "translationY",
							mFourWea.getHeight(), 0),
					ObjectAnimator.ofFloat(mBottomView, "translationY",
							mBottomView.getHeight(), 0),
					ObjectAnimator.ofFloat(mDetailView, "alpha", 1.0f, 0f),
					ObjectAnimator.ofFloat(mBottomView, "alpha", 0f, 1.0f),
					ObjectAnimator.ofFloat(mFourWea, "alpha", 0f, 1.0f));
			set.start();

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mDetailView.setVisibility(View.INVISIBLE);
				}
			}, 350);
		} else {
			mFourWea.setTranslationY(0);
			mBottomView.setTranslationY(0);
			mFourWea.setVisibility(View.VISIBLE);
			mBottomView.setVisibility(View.VISIBLE);
			mDetailView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Flips and saves the unit, then redraws every temperature from the stored raw values, with no
	 * fetch needed.
	 */
	public void changeTempType() {
		isShowCTempType = !isShowCTempType;
		objPreference.save(
				"share_key_weather_is_temp_type_c",
				isShowCTempType);
		
		if (isShowCTempType) {
			mTempTypeTv.setText("°C");
		} else {
			mTempTypeTv.setText("°F");
		}
		
		if (!TextUtils.isEmpty(mLowTempC)
				&& !TextUtils.isEmpty(mHighTempC)) {
			// Truncated here; when a forecast list is available, setFutureWeather below redraws
			// this range rounded.
			mTempTodayTv.setText(tempFilter(mHighTempC, false)
					+ TEMPERATURE_UNIT + "/"
					+ tempFilter(mLowTempC, false)
					+ TEMPERATURE_UNIT);
		}
		if (!TextUtils.isEmpty(mNowtempC)) {
			mTempNowTv.setText(tempNowFilter(mNowtempC, false));
		} else {
			// With no current reading, the midpoint of the range just redrawn in the new unit is
			// shown.
			mTempNowTv.setText(getFakeNowTemp());
		}
		// Redraws the forecast slots and today's range in the new unit, from the forecast in memory
		// or, before a fetch has finished, from the city's cached forecast that is on show.
		List<WeatherForecastsEntity> futureWeather = mFutureWeather;
		if (futureWeather == null && mCity != null) {
			futureWeather = objPreference.getList(
					"share_key_weatherforecasts" + mCity.Key,
					WeatherForecastsEntity.class);
		}
		setFutureWeather(futureWeather);
	}

	/**
	 * Uses the server text in WMD mode, when no localized names were loaded, or for Korean locales
	 * with non-empty text. Otherwise it maps the icon code to mWeatherTxt[code - 1], so code 1
	 * gives entry 0, and falls back to the server text for a non-numeric or out-of-range code.
	 */
	private void setShowWeatherText(String wIcon, String wText) {
		if (AppSettings.weatherFromWMD || mWeatherTxt == null
				|| mWeatherTxt.length == 0) {
			mWeaNowTv.setText(wText);
			return;
		}
		try {
			String language = getContext().getResources().getConfiguration().locale
					.toString();

			if (!TextUtils.isEmpty(language)
					&& language.toLowerCase().startsWith("ko")
					&& !TextUtils.isEmpty(wText)) {
				// 韩文语言时候的显示
				mWeaNowTv.setText(wText);
				return;
			}
		} catch (Throwable e) {
			Logger.printExc(getClass(), e);
		}
		try {
			int index = Integer.parseInt(wIcon) - 1;
			mWeaNowTv.setText(mWeatherTxt[index]);
		} catch (Exception e) {
			mWeaNowTv.setText(wText);
		}
	}
	
	/**
	 * Detaches the search field's listeners, so no search starts after teardown.
	 */
	@SuppressLint("NewApi")
	public void destory(){
		try {
			mSearchEdit.clearFocus();
			mSearchEdit.removeTextChangedListener(mTextChangedListener);
			try {
				// cancelPendingInputEvents needs API 19; an Error such as NoSuchMethodError on
				// older platforms is caught.
				mSearchEdit.cancelPendingInputEvents();
			}catch (Error e) {
			}
			Logger.d("MainWeatherScrollView","removeTextChangedListener");
		} catch (Exception e) {
		}
		try {
			mSearchEdit.setOnEditorActionListener(null);
			Logger.d("MainWeatherScrollView","setOnEditorActionListener(null)");
		} catch (Exception e) {
		}
	}
	
	/**
	 * Main-looper handler behind all posted and delayed work here, so those runnables touch views
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
}
