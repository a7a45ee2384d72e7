/*
 * Runs the launcher's home screen: it builds the GL view tree (workspace, dock, search, folder,
 * previews, delete zone), wires them to one drag controller, and forwards lifecycle, key,
 * permission and activity results to them and to the optional left screen. Startup is a two-flag
 * handshake: onReady and onDataReady each set a flag, and whichever arrives second calls
 * requestStartupPermissions, which removes the loading view, asks for permissions and schedules
 * the search index and icon menu loads. A polling subscriber receives remote results that decide
 * whether the left screen is loaded, and the workspace refresh it needs is queued until the UI
 * controller reports ready. Guide, privacy and left-screen flags are kept both in fields and in
 * LauncherPrefs or PrivacyPrefs, and onResume reads them to decide which follow-up dialog or
 * request to run.
 */
package com.ralsadex.launcherpro;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.graphics.engine.GLActivity;
import com.graphics.engine.animation.RotateAnimation;
import com.graphics.engine.view.GLContentView;
import com.graphics.engine.view.GLLayoutInflater;
import com.graphics.engine.view.GLView;
import com.graphics.engine.widget.GLImageView;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.TopicSubscriber;
import com.ralsadex.framework.util.PrefsUtils;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.appdrawer.fastsearch.FastSearchView;
import com.ralsadex.launcherpro.appstate.AppStateManager;
import com.ralsadex.launcherpro.appwidget.AppWidgetHelper;
import com.ralsadex.launcherpro.cleanmaster.CleanManager;
import com.ralsadex.launcherpro.common.dispatch.EventDispatcher;
import com.ralsadex.launcherpro.common.dispatch.ModuleMap;
import com.ralsadex.launcherpro.common.dispatch.ModuleRegistry;
import com.ralsadex.launcherpro.common.drag.DragCallback;
import com.ralsadex.launcherpro.common.drag.DragController;
import com.ralsadex.launcherpro.common.importer.AppChecker;
import com.ralsadex.launcherpro.common.importer.AppImporter;
import com.ralsadex.launcherpro.common.importer.ContactImporter;
import com.ralsadex.launcherpro.common.importer.FolderManager;
import com.ralsadex.launcherpro.common.importer.ItemManager;
import com.ralsadex.launcherpro.common.importer.ShortcutManager;
import com.ralsadex.launcherpro.common.importer.ThreadUtil;
import com.ralsadex.launcherpro.common.importer.WidgetImporter;
import com.ralsadex.launcherpro.common.observer.ContactObserver;
import com.ralsadex.launcherpro.common.popup.state.PopupState;
import com.ralsadex.launcherpro.common.util.DeviceInfo;
import com.ralsadex.launcherpro.common.util.LauncherHelper;
import com.ralsadex.launcherpro.common.util.ToastUtils;
import com.ralsadex.launcherpro.common.util.WindowUtils;
import com.ralsadex.launcherpro.common.view.GLTopContainer;
import com.ralsadex.launcherpro.common.view.GLTopCoverView;
import com.ralsadex.launcherpro.common.view.LauncherTopContainer;
import com.ralsadex.launcherpro.controller.UiController;
import com.ralsadex.launcherpro.deletezone.DeleteZone;
import com.ralsadex.launcherpro.dock.view.Dock;
import com.ralsadex.launcherpro.folder.Folder;
import com.ralsadex.launcherpro.guide.GuideDialog;
import com.ralsadex.launcherpro.iconmenu.IconMenuManager;
import com.ralsadex.launcherpro.indicator.IndicatorView;
import com.ralsadex.launcherpro.lscreen.LScreenContainer;
import com.ralsadex.launcherpro.lscreen.LScreenManager2;
import com.ralsadex.launcherpro.lscreen.RemoteInfo;
import com.ralsadex.launcherpro.lscreen.polling.AlarmScheduler;
import com.ralsadex.launcherpro.lscreen.polling.PollResult;
import com.ralsadex.launcherpro.lscreen.polling.PollingService;
import com.ralsadex.launcherpro.permission.PermissionManager;
import com.ralsadex.launcherpro.prefs.LauncherPrefs;
import com.ralsadex.launcherpro.preview.AddingPreview;
import com.ralsadex.launcherpro.preview.DragPreview;
import com.ralsadex.launcherpro.report.ReportTracker;
import com.ralsadex.launcherpro.search.SearchBarView;
import com.ralsadex.launcherpro.search.index.SearchIndexManager;
import com.ralsadex.launcherpro.search.index.SearchIndexer;
import com.ralsadex.launcherpro.workspace.view.Workspace;
import com.ralsadex.launcherpro.workspace.view.WorkspaceListener;
import com.ralsadex.mie.launcher.basehttp.DefaultRequestTask;
import com.ralsadex.mie.launcher.basehttp.ParsingRequest;
import com.ralsadex.mie.launcher.lscreen.LScreen;
import com.ralsadex.settings.PrivacyPrefs;
import com.ralsadex.settings.SettingValues;
import com.ralsadex.settings.SettingsInitializer;
import com.ralsadex.settings.SettingsManager;
import com.ralsadex.settings.SettingsReadException;
import com.ralsadex.settings.SettingsStore;
import com.ralsadex.settings.SettingsWriteException;
import com.ralsadex.settings.dialog.DialogFactory;
import com.ralsadex.settings.dialog.PrivacyDialog;
import com.ralsadex.settings.network.NetworkParams;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * the main Activity
 */
public class LauncherActivity extends GLActivity implements
		WorkspaceListener,
		SettingsStore.OnSettingChangeListener {
	private static final String TAG = "LauncherActivity";

	private static final int REQUEST_CODE_FIRST = 291;
	private static final int REQUEST_CODE_SECOND = 292;

	/**
	 * Used by checkSmsAndCallPermission together with the call log constant; both must be granted
	 * unless the device is legacy.
	 */
	public static String READ_SMS_PERMISSION = "android.permission.READ_SMS";
	public static String READ_CALL_LOG_PERMISSION = "android.permission.READ_CALL_LOG";
	public static String READ_CONTACTS_PERMISSION = "android.permission.READ_CONTACTS";

	/**
	 * Set when the privacy dialog is agreed to; onResume consumes it once, clearing it and sending
	 * the feedback request.
	 */
	private boolean lScreenActive;

	/**
	 * Non-null only while the left screen view is loaded, either from a polling result whose load
	 * value is not 0 or from the left-screen setting; every lifecycle forward checks it for null
	 * first.
	 */
	private LScreen lScreen;

	private LScreenContainer lScreenContainer;

	/**
	 * Holds the latest workspace refresh when it arrives before the UI controller is ready;
	 * onReady runs and clears it, and a newer request replaces an older one that has not run yet.
	 */
	private Runnable pendingScreenRunnable;

	/**
	 * Menu-key runnable that shows the menu popup; dispatchKeyEvent removes it from the queue on
	 * key release if it is still pending.
	 */
	private Runnable pendingKeyRunnable;

	private LauncherTopContainer topContainer;

	private GLContentView glContentView;

	private FrameLayout wrapperView;

	private DragController dragController;

	private UiController uiController;

	private SearchBarView searchBar;

	private FastSearchView fastSearchView;

	private Folder folder;

	private IndicatorView indicator;

	private DeleteZone deleteZone;

	private DragPreview dragPreview;

	private AddingPreview addingPreview;

	private LauncherHelper launcherHelper;

	private SearchIndexer searchIndexer;

	private GLLayoutInflater layoutInflater = null;
	
	private GLTopContainer topContainerView = null;
	
	private GLTopCoverView topCoverView = null;

	private ContactObserver contactObserver = null;

	private Workspace workspace = null;

	private Dock dock = null;

	private GLView loadingView;

	private GLImageView loadingImage;

	/**
	 * The two readiness flags of the startup handshake; requestStartupPermissions runs only once
	 * both are true.
	 */
	private boolean activityReady;

	/**
	 * Also set to true during initContentViews when the guide page is not added, so on later
	 * launches onReady alone completes the handshake.
	 */
	private boolean dataReady;

	/**
	 * Cleared the first time showGuideDialog shows its dialog.
	 */
	private boolean firstLaunch = true;

	/**
	 * Set by the guide dialog's confirm and cleared by onResume; when set and privacy is not yet
	 * agreed, onResume shows the privacy dialog.
	 */
	private boolean guideShown;

	/**
	 * Receives polling results on the "polling" topic, subscribed in onCreate and unsubscribed in
	 * onDestroy.
	 */
	private TopicSubscriber<PollResult> pollingSubscriber = new TopicSubscriber() {
		@Override
		public void onEvent(String s, Object o) {
			handlePollResult(s, (PollResult) o);
		}

		public void handlePollResult(String topic, PollResult result) {
			// Topics are compared without regard to case; a status of 0 passes the code and
			// message on for parsing, while any other status refreshes the workspace with true
			// without touching the saved lscreen_hide value.
			if (topic.equalsIgnoreCase("polling")) {
				if (result.status == 0) {
					int resultCode = result.resultCode;
					String result1 = result.message;
					handleRemoteInfo(resultCode, result1);
				} else {
					Log.d(TAG, "onError resultCode is " + result.status);
					scheduleWorkspaceRefresh(true);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must be set before initViews, because initViews looks up the top
		// container, wrapper and left-screen container by id.
		super.onCreate(savedInstanceState, true, false);

		setContentView(R.layout.activity_launcher);
		((LauncherApplication) getApplication()).setLauncherActivity(this);

		// Created before initViews because initContentViews binds the dock, workspace and fast
		// search view to it.
		uiController = new UiController(this);

		initViews();
		initDataSources();

		registerContactObserver();

		WindowUtils.setLayoutMode(getLauncherHelper(), 2);

		// The navigation mode is changed only on devices that report a navigation bar height other
		// than zero.
		if (WindowUtils.getNavigationBarHeight(this) != 0) {
			WindowUtils.setNavigationMode(getLauncherHelper(), 0);
		}

		initSearchIndex();

		AppChecker.getInstance(this).checkApps();

		SettingsManager.getInstance().addListener(this);
		PrivacyPrefs.init(this);

		// The subscription and the repeating alarm below are both undone in onDestroy with the
		// same topic, service class and action string.
		NotificationCenter.defaultCenter().subscriber(
				"polling", pollingSubscriber);
		int during = 600;
		AlarmScheduler.scheduleRepeating(this, during, PollingService.class,
				"com.example.service.PollingService");

	}

	/**
	 * Created lazily on first use and then reused, so onCreate's layout and navigation calls share
	 * one helper.
	 */
	private LauncherHelper getLauncherHelper() {
		if (launcherHelper == null) {
			launcherHelper = new LauncherHelper(this);
		}
		return launcherHelper;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Exactly one branch runs: an agreed privacy state only clears the guide flag; otherwise a
		// shown guide opens the privacy dialog after 500 ms; otherwise a pending left-screen
		// activation sends the feedback request and hides the guide cover once.
		if (PrivacyPrefs.isAgreed(this)) {
			clearGuideShown();
		} else if (isGuideShown()) {
			clearGuideShown();
			ThreadUtil.postDelayed(new Runnable() {
				@Override
				public void run() {
					final PrivacyDialog dialog = (PrivacyDialog) DialogFactory
							.createPrivacyDialog(LauncherActivity.this,
									new PrivacyDialog.AgreeListener() {
										@Override
										public void onAgree() {
											PrivacyPrefs
													.setAgreed(LauncherActivity.this);
											LauncherActivity.this
													.setLScreenActive();
										}
									});
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							if (dialog.accepted) {
								// isShowGuideView defaults to true and is flipped to false on the
								// first accepted dialog, so the cover is hidden only once across
								// launches. This key is separate from key_is_show_guide_view.
								if (LauncherPrefs.getInstance(
										LauncherApplication.getInstance())
										.getBoolean("isShowGuideView", true)) {
									LauncherPrefs
											.getInstance(
													LauncherApplication
															.getInstance())
											.putBoolean("isShowGuideView",
													false);
									LauncherActivity.this.topCoverView.hide();
								}
							}
						}
					});
					dialog.show();
				}

			}, 500);
		} else if (isLScreenActive()) {
			setLScreenInactive();
			postFeedbackRequest();
			if (LauncherPrefs.getInstance(LauncherApplication.getInstance())
					.getBoolean("isShowGuideView", true)) {
				LauncherPrefs.getInstance(LauncherApplication.getInstance())
						.putBoolean("isShowGuideView", false);
				topCoverView.hide();
			}

		}

		AppStateManager.getInstance(this).setActive(false);

		ReportTracker.flush();
		ReportTracker.trackResume(this);
		// The fast search view gets onResume only while it is visible.
		if (fastSearchView.isVisible()) {
			fastSearchView.onResume();
		}

		CleanManager.getInstance().checkClean(this);

		if (lScreen != null) {
			lScreen.onResume();
		}

	}

	/**
	 * Sends a single POST whose parameters come from NetworkParams plus the
	 * default-launcher-failure string. parse always reports success and the success, failure and
	 * cancel callbacks do nothing, so the outcome is never acted on.
	 */
	private void postFeedbackRequest() {
		DefaultRequestTask feedbackDefaultRequestTask = new DefaultRequestTask(
				new ParsingRequest() {
					@Override
					public String getUrl() {
						return "https://feedback-api.example/api/set/feedback";
					}

					@Override
					public HashMap<String, String> getParams() {
						HashMap<String, String> params = NetworkParams
								.buildParams(LauncherActivity.this, true,
										false,
										getResources().getString(
												R.string.feedback_default_launcher_fail)
												.toString(),
										null);
						return params;
					}

					@Override
					public void onSuccess() {

					}

					@Override
					public void onFailed() {

					}

					@Override
					public boolean isSupportPost() {
						return true;
					}

					@Override
					public boolean parse(String response) {
						return true;
					}

					@Override
					public void cancel(int cause) {

					}
				});
		feedbackDefaultRequestTask.execute();

	}

	private void initViews() {
		topContainer = (LauncherTopContainer) findViewById(R.id.container_launcher_top);
		// The GL view is inserted at index 0 of the frame layout, so it is drawn beneath the
		// container's other children. Both it and the container are padded at the bottom by the
		// navigation bar height, so content stays clear of the bar.
		glContentView = new GLContentView(getApplicationContext(), true);
		topContainer.setPadding(0, 0, 0,
				WindowUtils.getNavigationBarHeight(LauncherActivity.this));
		glContentView.setPadding(0, 0, 0,
				WindowUtils.getNavigationBarHeight(LauncherActivity.this));
		topContainer.addView(glContentView, 0, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setSurfaceView(glContentView, false);

		wrapperView = (FrameLayout)findViewById(R.id.launcher_wrapper_view);
		// Views that are not GL views are overlaid through this wrapper layout.
		glContentView.setOverlayedViewGroup(wrapperView);

		lScreenContainer = (LScreenContainer) findViewById(R.id.left_screen_container);
		AppWidgetHelper.init(this);

		AppStateManager.getInstance(this).init(this);

		// Must run after setSurfaceView, because it inflates GL views into the surface set up
		// above.
		initContentViews();
	}

	/**
	 * Only the workspace, dock and delete zone receive drag events, as both callbacks and
	 * listeners; the other views get just the controller so they can start drags. Every view used
	 * here must already have been looked up, which is why initContentViews calls this last.
	 */
	private void initDragController() {
		dragController = new DragController(topContainerView);
		dragController.addDragCallback((DragCallback) workspace);
		dragController.addDragListener((DragController.DragListener) workspace);
		dragController.addDragCallback((DragCallback) dock);
		dragController.addDragListener((DragController.DragListener) dock);
		dragController.addDragCallback((DragCallback) deleteZone);
		dragController.addDragListener((DragController.DragListener) deleteZone);

		topContainerView.setDragController(dragController);
		workspace.setDragController(dragController);
		dock.setDragController(dragController);
		fastSearchView.setDragController(dragController);
		folder.setDragController(dragController);
		addingPreview.setDragController(dragController);
	}

	private void initContentViews() {
		layoutInflater = GLLayoutInflater.from(this);
		topContainerView = (GLTopContainer)layoutInflater.inflate(R.layout.gl_top_container, null);
		setContentGlView(topContainerView);


		//判断引导层是否显示
		final boolean isGuideCoverShown = LauncherPrefs.getInstance(this).getBoolean("key_is_show_guide_view", false);
		if (!isGuideCoverShown) {
			GLView guidePageGLView = layoutInflater.inflate(R.layout.activity_guide, topContainerView, false);
			topContainerView.addView(guidePageGLView);
		} else {
			dataReady = true;
		}

		loadingView = layoutInflater.inflate(R.layout.view_data_loading,
				topContainerView, false);
		topContainerView.addView(loadingView);
		loadingView.setVisible(false);
		// At this point activityReady is still false, so showLoadingView shows the spinner;
		// removeLoadingView takes it away once startup permissions are requested.
		if (isGuideCoverShown)
			showLoadingView();

		topCoverView = (GLTopCoverView) layoutInflater
				.inflate(R.layout.gl_top_cover, null);
		addContentGlView(topCoverView);

		dock = (Dock) topContainerView.findViewById(R.id.dock);
		uiController.bindView(dock);

		workspace = (Workspace) topContainerView.findViewById(R.id.workspace);
		uiController.bindView(workspace);

		searchBar = (SearchBarView) topContainerView
				.findViewById(R.id.search_bar);
		searchBar.setSearchBarShown(isSearchBarShown());

		fastSearchView = (FastSearchView) topContainerView
				.findViewById(R.id.drawer_search);
		uiController.bindView(fastSearchView);

		folder = (Folder) topContainerView.findViewById(R.id.folder);

		indicator = (IndicatorView) topContainerView
				.findViewById(R.id.indicator);
		// The indicator follows both page changes and scrolling, while the dock, search bar and
		// left-screen container follow scrolling only.
		workspace.addPageChangeListener(indicator);
		workspace.addScrollListener(indicator);
		workspace.addScrollListener(dock);
		workspace.addScrollListener(searchBar);
		workspace.addScrollListener(lScreenContainer);

		dragPreview = (DragPreview) findGLViewById(R.id.drag_preview);
		dragPreview.setWorkspace(workspace);

		addingPreview = (AddingPreview) findGLViewById(R.id.adding_preview);
		addingPreview.setWorkspace(workspace);
		addingPreview.setIndicator(indicator);
		addingPreview.setOnClickListener(new GLView.OnClickListener() {
			@Override
			public void onClick(GLView v) {
			}
		});

		deleteZone = (DeleteZone) topContainerView.findViewById(R.id.delete_zone);

		initDragController();
	}

	/**
	 * Leaves hide as false unless the parsed data has a load of 0. For a response whose data.load
	 * is 0, lscreen_hide is saved as true, no screen is loaded and the workspace refresh gets
	 * true. For a load of 1, false is saved, the left screen is loaded and the refresh gets false.
	 * An empty message only logs, and a parse error is caught and printed, so in both of those
	 * cases nothing is saved or refreshed.
	 */
	private void handleRemoteInfo(int resultCodes, String results) {
		boolean hide = false;
		Log.d(TAG, "resultCode = " + resultCodes + "result = " + results);
		if (TextUtils.isEmpty(results)) {
			Log.w(TAG, "LScreen remote control is missing!");
		} else {
			try {
				RemoteInfo result = parseRemoteInfo(results);
				Log.d(TAG, "Remote info is " + result.toString());
				if (result != null && result.getData() != null) {
					if (result.getData().getLoad() == 0) {
						hide = true;
					}
				}
				PrefsUtils.savePrefBoolean(LauncherActivity.this,
						"lscreen_hide", hide);
				if (!hide) {
					lScreen = lScreenContainer.loadScreenView();
				}

				scheduleWorkspaceRefresh(hide);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The workspace null check happens when the runnable runs, not when it is created, because it
	 * may run later from onReady.
	 */
	private void scheduleWorkspaceRefresh(final boolean visible) {
		pendingScreenRunnable = new Runnable() {
			@Override
			public void run() {
				if (workspace != null) {
					workspace.refresh(visible);
				}
			}
		};

		if (isWorkspaceReady()) {
			pendingScreenRunnable.run();
			pendingScreenRunnable = null;
		}
	}

	/**
	 * All four keys (compress, msg, status and data.load) must be present with usable types; any
	 * missing key throws JSONException, which handleRemoteInfo catches.
	 */
	private RemoteInfo parseRemoteInfo(String result) throws JSONException {
		RemoteInfo remoteInfo = new RemoteInfo();
		JSONObject jsObj = new JSONObject(result);
		int compress = jsObj.getInt("compress");
		remoteInfo.setCompress(compress);
		String message = jsObj.getString("msg");
		remoteInfo.setMessage(message);
		String status = jsObj.getString("status");
		remoteInfo.setStatus(status);
		JSONObject jsObj2 = jsObj.getJSONObject("data");
		RemoteInfo.DataEntity dataEntity = new RemoteInfo.DataEntity();
		dataEntity.setLoad(jsObj2.getInt("load"));
		remoteInfo.setData(dataEntity);

		return remoteInfo;
	}

	/**
	 * Runs once both readiness flags are set. Permission request 1 covers contacts, call log, SMS
	 * and coarse location. The contacts-plus-call-log check after the request runs regardless of
	 * the callback, so startDelayedLoad can be scheduled more than once. Each call checks isLoaded
	 * when it schedules, so the loads can be queued twice before either finishes.
	 */
	private void requestStartupPermissions() {
		removeLoadingView();
		PermissionManager manager = PermissionManager.forRequest(1);
		boolean alreadyGranted = manager.requestPermissions(this, new PermissionManager.PermissionCallback() {
			@Override
			public void onGranted(String[] permissions) {
				for (String granted : permissions) {
					// Only the contacts grant starts the delayed load here; other single grants
					// are ignored.
					if (granted.equals("android.permission.READ_CONTACTS")) {
						//contact permission
						startDelayedLoad();
					}
				}
			}
			
			@Override
			public void onAllGranted() {

				// The guide dialog is shown 2000 ms after all permissions are granted, and the
				// loads start then only if contacts and call log are both granted.
				ThreadUtil.postDelayed(new Runnable() {
					@Override
					public void run() {
						showGuideDialog();
						if (PermissionManager.isGranted(LauncherActivity.this, "android.permission.READ_CONTACTS")
								&& PermissionManager.isGranted(LauncherActivity.this, "android.permission.READ_CALL_LOG")) {
							startDelayedLoad();
						}
					}
				}, 2000);

			}

			@Override
			public void onDenied(String[] permissions) {

			}
		}, 1000, new String[]{"android.permission.READ_CONTACTS", "android.permission.READ_CALL_LOG",
				"android.permission.READ_SMS", "android.permission.ACCESS_COARSE_LOCATION"});
		// A true result from requestPermissions means nothing needed asking, so the guide dialog
		// is shown at once rather than from the callback.
		if (alreadyGranted) {
			showGuideDialog();
		}
		
		if (PermissionManager.isGranted(LauncherActivity.this, "android.permission.READ_CONTACTS")
				&& PermissionManager.isGranted(LauncherActivity.this, "android.permission.READ_CALL_LOG")) {
			startDelayedLoad();
		}

		checkSmsAndCallPermission();
	}

	/**
	 * Completes the activity side of the startup handshake. SMS and call data are read only from
	 * the second launch on, because the first call just records key_first_enter. Any workspace
	 * refresh queued before the UI was ready runs here.
	 */
	public void onReady() {
		activityReady = true;
		boolean isFirstEnter = LauncherPrefs.getInstance(this).getBoolean(
				"key_first_enter", false);
		if (!isFirstEnter) {
			LauncherPrefs.getInstance(this).putBoolean(
					"key_first_enter", true);
		} else {
			checkSmsAndCallPermission();
		}
		boolean isShowGuideView = LauncherPrefs.getInstance(this).getBoolean(
				"key_is_show_guide_view", false);
		if (!isShowGuideView) {
			LauncherPrefs.getInstance(this).putBoolean(
					"key_is_show_guide_view", true);
		}
		if (dataReady) {
			requestStartupPermissions();
		}

		if (pendingScreenRunnable != null) {
			pendingScreenRunnable.run();
			pendingScreenRunnable = null;
		}
	}

	/**
	 * Completes the data side of the startup handshake; if onReady has already run, this call is
	 * the one that requests the startup permissions.
	 */
	public void onDataReady() {
		dataReady = true;

		if (activityReady) {
			requestStartupPermissions();
		}
	}

	private void removeLoadingView() {
		// Removal happens only when the loading view is above the first child; a result of -1
		// (view already removed) skips it, so repeated calls do nothing.
		if (topContainerView.indexOfChild(loadingView) > 0) {
			loadingView.setVisible(false);
			topContainerView.removeView(loadingView);
		}
	}

	public void showLoadingView() {
		// Shown only while at least one readiness flag is still false; the spinner turns from 0 to
		// 360 degrees every 800 with a linear interpolator.
		if (!dataReady || !activityReady) {
			loadingView.setVisible(true);
			loadingImage = (GLImageView) loadingView
					.findViewById(R.id.iv_launcher_load);
			RotateAnimation rotateAnim = new RotateAnimation(0, 360,
					1, 0.5f,
					1, 0.5f);
			rotateAnim.setInterpolator(new LinearInterpolator());
			rotateAnim.setDuration(800);
			rotateAnim.setRepeatCount(-1);
			rotateAnim.setFillAfter(true);
			rotateAnim.setStartOffset(0);
			loadingImage.startAnimation(rotateAnim);
			loadingView.setOnClickListener(new GLView.OnClickListener() {
				@Override
				public void onClick(GLView v) {

				}
			});
		}
	}

	/**
	 * Registers the app, widget, contact and folder sources with the item manager in that order,
	 * and gives the shortcut manager the same folder manager instance.
	 */
	private void initDataSources() {
		ItemManager itemManager = ItemManager.getInstance();
		ShortcutManager shortcutManager = ShortcutManager.getInstance();
		itemManager.addSource(AppImporter.getInstance());
		itemManager.addSource(WidgetImporter.getInstance());
		itemManager.addSource(ContactImporter.getInstance());
		itemManager.addSource(FolderManager.getInstance());
		shortcutManager.setFolderManager(FolderManager.getInstance());
	}

	private void registerContactObserver() {
		ContentResolver resolver = getContentResolver();
		contactObserver = new ContactObserver(this);
		// The observer watches the database reset URI including descendants and stays registered
		// until onDestroy unregisters it.
		resolver.registerContentObserver(
				LauncherProvider.DATABASE_RESET_URI, true, contactObserver);
	}

	@TargetApi(23)
	private void initSearchIndex() {
		final SearchIndexManager indexManager = SearchIndexManager
				.getInstance();
		// The indexer is created only when search is enabled, so searchIndexer may stay null. Its
		// handler reports onLoaded to the index manager for every message it receives.
		if (indexManager.isSearchEnabled()) {
			searchIndexer = new SearchIndexer(this, new Handler(
					ThreadUtil.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					indexManager.onLoaded();
				}
			});
			searchIndexer.start();
		}

		// This flag is saved by requestContactsPermission, so a grant from an earlier run starts
		// the delayed loads right away on the next launch.
		boolean granted = LauncherPrefs.getInstance(this).getBoolean(
				"key_is_contact_permission_granted", false);
		if (granted) {
			startDelayedLoad();
		}
	}

	@TargetApi(23)
	private void checkSmsAndCallPermission() {
		// On legacy devices (no runtime permissions) this always reads SMS and calls. On others it
		// reads them only when both permissions are granted.
		if (DeviceInfo.isLegacyDevice
				|| (checkSelfPermission(READ_SMS_PERMISSION) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(READ_CALL_LOG_PERMISSION) == PackageManager.PERMISSION_GRANTED)) {
			Log.i("PermCheck", " readSmsAndCall");
			AppChecker.getInstance(this).readSmsAndCall();
		}

	}

	private void unregisterContactObserver() {
		ContentResolver resolver = getContentResolver();
		if (contactObserver != null) {
			resolver.unregisterContentObserver(contactObserver);
			contactObserver = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The intent goes to the workspace at once; popups are dealt with 200 ms later.
		handleLaunchIntent(intent);
		ThreadUtil.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissPopups();
			}
		}, 200);
	}

	protected void dismissPopups() {
		// Module handling is skipped while a drag is in progress.
		if (!dragController.isDragging()) {
			ModuleRegistry.getInstance().hasActiveModule();
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called. The left screen receives Back only while its page is
		// the current workspace page.
		ModuleRegistry.getInstance().hasBackgroundModule();
		if (lScreen != null && isLScreenShowing()) {
			lScreen.onBackPressed();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On key release a menu runnable that has not run yet is taken off the queue.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (pendingKeyRunnable != null) {
				ThreadUtil.removeCallback(pendingKeyRunnable);
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is always consumed. Only its first press (repeat count 0) while no popup is
		// showing posts the menu runnable; repeated presses drop the reference.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (!PopupState.getInstance().isPopupShowing()) {
				if (event.getRepeatCount() == 0) {
					pendingKeyRunnable = new Runnable() {
						@Override
						public void run() {
							showMenuPopup();
							pendingKeyRunnable = null;
						}
					};
					ThreadUtil.postToMainThread(pendingKeyRunnable);
				} else {
					pendingKeyRunnable = null;
				}
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (lScreen != null) {
			lScreen.onStop();
		}
	}

	/**
	 * Acts only when no drag is running, no popup or folder is open, and the UI controller exists
	 * and is ready.
	 */
	public void showMenuPopup() {
		if (!dragController.isDragging()
				&& !PopupState.getInstance().isPopupShowing()
				&& !PopupState.getInstance().isFolderOpen()) {
			if (uiController != null && uiController.isReady()) {
				ModuleRegistry.getInstance().hasPausedModule();
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 3 to 6 all come from widget and shortcut flows. For 5, a failure both
		// shows the not-installed toast here and resets the pending widget below. A successful 6
		// may re-enter with 5 through handleWidgetConfigured. Every result, nested ones included,
		// is also passed on to the left screen when it is loaded.
		if (3 == requestCode) {
			if (resultCode == RESULT_OK) {
				AppWidgetManager widgetManager = AppWidgetManager
						.getInstance(this);
				final AppWidgetProviderInfo info = widgetManager
						.getAppWidgetInfo(AppWidgetHelper.pendingWidgetId);
				// A provider that declares a configure activity is sent to configuration first;
				// otherwise the pending widget id is added to the workspace directly.
				if (info != null && info.configure != null) {
					AppWidgetHelper.configureWidget(info,
							AppWidgetHelper.pendingWidgetId, this);
				} else {
					workspace
							.addWidget(AppWidgetHelper.pendingWidgetId);
				}
			} else {
				// On cancel the pending id is deleted from the host and reset to -1 before the
				// workspace clears its pending state.
				AppWidgetHelper.getHost().deleteAppWidgetId(
						AppWidgetHelper.pendingWidgetId);
				AppWidgetHelper.pendingWidgetId = -1;
				AppWidgetHelper.resetPendingWidget(workspace);
			}
		}

		else if (5 == requestCode) {
			if (resultCode == RESULT_OK) {
				addWidgetFromExtras(data);
			} else {
				ToastUtils.show(this, R.string.app_not_install, Toast.LENGTH_SHORT);
			}

		}

		if (RESULT_OK != resultCode) {
			if (6 == requestCode) {
				AppWidgetHelper
						.resetPendingWidget(workspace);
			} else if (5 == requestCode) {
				AppWidgetHelper
						.resetPendingWidget(workspace);
			}
		} else {
			if (6 == requestCode) {
				handleWidgetConfigured(data);
			}
		}
		if (4 == requestCode) {
			if (resultCode == RESULT_OK) {
				workspace.addShortcut(data);
			}
		}
		if (lScreen != null) {
			lScreen.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The provider is looked up with the widget id from the returned intent, but configuration is
	 * started with the pending widget id. A null intent does nothing.
	 */
	private void handleWidgetConfigured(Intent data) {
		if (data != null) {
			int widgetId = data.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			AppWidgetProviderInfo info = AppWidgetManager.getInstance(
					getApplication()).getAppWidgetInfo(widgetId);
			if (info != null && info.configure != null) {
				AppWidgetHelper.configureWidget(info,
						AppWidgetHelper.pendingWidgetId, this);
			} else {
				// Re-enters onActivityResult as a successful code 5, which adds the widget from
				// the intent extras.
				onActivityResult(5,
						RESULT_OK, data);
			}
		}
	}

	private void addWidgetFromExtras(Intent data) {
		if (data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// A missing widget id extra gives -1, which is still passed to addWidget.
				int appWidgetId = extras.getInt(
						AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
				workspace.addWidget(appWidgetId);
			}
		}
	}

	@TargetApi(23)
	public void requestContactsPermission() {
		PermissionManager manager = PermissionManager.forRequest(2);
		boolean alreadyGranted = manager.requestPermissions(this, new PermissionManager.PermissionCallback() {
			@Override
			public void onGranted(String[] permissions) {
				LauncherPrefs.getInstance(LauncherActivity.this).putBoolean(
						"key_is_contact_permission_granted", true);
				if (searchIndexer != null) {
					startBackgroundLoad();
				}
			}

			@Override
			public void onAllGranted() {}

			@Override
			public void onDenied(String[] permissions) {
				LauncherPrefs.getInstance(LauncherActivity.this).putBoolean(
						"key_is_contact_permission_granted", false);
				ToastUtils.show(
						LauncherActivity.this,
						"Until you grant the permission, we canot display the contacts",
						Toast.LENGTH_SHORT);
			}
		}, new String[]{READ_CONTACTS_PERMISSION});
		if (alreadyGranted) {
			startBackgroundLoad();
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode,
			final String[] permissions, final int[] grantResults) {
		// The result goes first to the PermissionManager for that request code, which calls the
		// callbacks registered in requestStartupPermissions or requestContactsPermission.
		PermissionManager.forRequest(requestCode)
				.handleResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// The left screen is told only while its page is the current workspace page.
		if (lScreen != null && isLScreenShowing()) {
			lScreen.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	private boolean isLScreenShowing() {
		// True when the workspace's current page is the left-screen page.
		boolean isShowing = workspace.getCurrentPage() == workspace
				.getLScreenPage();
		Log.d(TAG, "This is or not in LScreen " + isShowing);
		return isShowing;
	}

	/**
	 * Unlike startDelayedLoad, this queues both loads through ThreadUtil.post without delay; each
	 * is skipped if already loaded when queued.
	 */
	private void startBackgroundLoad() {
		final SearchIndexManager indexManager = SearchIndexManager
				.getInstance();
		if (!indexManager.isLoaded()) {
			ThreadUtil.post(new Runnable() {
				@Override
				public void run() {
					indexManager.load();
				}
			});
		}

		final IconMenuManager iconMenu = IconMenuManager.getInstance();
		if (!iconMenu.isLoaded()) {
			ThreadUtil.post(new Runnable() {
				@Override
				public void run() {
					iconMenu.load();
				}
			});
		}
	}

	/**
	 * The search index load is scheduled 10000 ms later and the icon menu load 20000 ms later on
	 * the background handler, each only if not yet loaded at scheduling time.
	 */
	private void startDelayedLoad() {
		final SearchIndexManager indexManager = SearchIndexManager
				.getInstance();
		if (!indexManager.isLoaded()) {
			ThreadUtil.postDelayedBackground(new Runnable() {
				@Override
				public void run() {
					indexManager.load();
				}
			}, 10000);
		}

		final IconMenuManager iconMenu = IconMenuManager.getInstance();
		if (!iconMenu.isLoaded()) {
			ThreadUtil.postDelayedBackground(new Runnable() {
				@Override
				public void run() {
					iconMenu.load();
				}
			}, 20000);
		}
	}

	public boolean isContactObserverRegistered() {
		return contactObserver != null;
	}

	public void handleLaunchIntent(Intent intent) {
		workspace.handleIntent(intent);
	}

	public void clearCache() {
		ItemManager.getInstance().clear();
	}

	/**
	 * Reloads every bound view from the item data; it is typically paired with clearCache so the
	 * views do not reuse cached items.
	 */
	public void refreshAll() {
		workspace.reloadData();
		dock.reloadItems();
		fastSearchView.refreshData();
		folder.refreshFolder();
		addingPreview.refreshPreview();
		searchBar.refreshSearchBar();
	}

	public void enterFullscreen() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.flags = lp.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(lp);
	}

	public void exitFullscreen() {
		// The flag is set at once on entry but cleared only after 350 ms on exit.
		ThreadUtil.postDelayed(new Runnable() {
			@Override
			public void run() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.flags = lp.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(lp);
			}
		}, 350);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ReportTracker.flush();
		ReportTracker.trackPause(this);
		if (lScreen != null) {
			lScreen.onPause();
		}
	}

	public ViewGroup getTopViewGroup() {
		return topContainer;
	}

	public GLTopContainer getContentContainer() {
		return topContainerView;
	}

	public boolean isWorkspaceReady() {
		return uiController.isReady();
	}

	@Override
	protected void onDestroy() {
		// Teardown mirrors onCreate: listeners, the observer, the indexer, module registries, the
		// drag controller, the polling subscription and the alarm are released, and the left
		// screen last if loaded.
		super.onDestroy();
		AppWidgetHelper.release();
		AppStateManager.getInstance(this).removeListener(this);
		AppStateManager.getInstance(this).release();
		unregisterContactObserver();
		if (searchIndexer != null) {
			searchIndexer.stop();
		}
		AppChecker.getInstance(this).release();
		uiController.release();
		ModuleMap.getInstance().clearModules();
		EventDispatcher.getInstance().clearReceivers();
		ModuleRegistry.getInstance().clearModules();
		dragController.release();
		SettingsManager.getInstance().removeListener(this);
		IconMenuManager.getInstance().release();
		SearchIndexManager.getInstance().release();

		NotificationCenter.defaultCenter().unsubscribe(
				"polling", pollingSubscriber);
		AlarmScheduler.cancelRepeating(this, PollingService.class,
				"com.example.service.PollingService");

		if (lScreen != null) {
			lScreen.onDestroy();
		}
	}

	private void showGuideDialog() {
		// Shown only while privacy is not agreed. Confirming marks the guide as shown and agrees
		// to privacy, so the next onResume takes its first branch and clears the guide flag.
		if (!PrivacyPrefs.isAgreed(this)) {
			final GuideDialog guideDialog = new GuideDialog(this, true,
					new GuideDialog.GuideListener() {
						@Override
						public void onCancel() {
						}

						@Override
						public void onConfirm() {
							LauncherActivity.this.setGuideShown();
							PrivacyPrefs.setAgreed(LauncherActivity.this);
						}
					});
			guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					// Same one-shot rule as the privacy dialog: the guide cover is hidden on the
					// first accepted dismissal only.
					if (guideDialog.accepted) {
						if (LauncherPrefs.getInstance(
								LauncherApplication.getInstance()).getBoolean(
								"isShowGuideView", true)) {
							LauncherPrefs.getInstance(
									LauncherApplication.getInstance())
									.putBoolean("isShowGuideView", false);
							LauncherActivity.this.topCoverView.hide();
						}
					}
				}
			});
			guideDialog.show();
			
			if (firstLaunch) {
				firstLaunch = false;
			}
			
		}
	}

	public void hideGuideCover() {
		topCoverView.hide();
	}

	public static boolean isSearchBarShown() {
		// Defaults to true when reading the setting throws either settings exception.
		boolean isShown = true;
		try {
			isShown = SettingValues.parseBoolean(SettingsInitializer
					.getSettings().getString("key_show_searchbar"));
		} catch (SettingsReadException e) {
			e.printStackTrace();
		} catch (SettingsWriteException e) {
			e.printStackTrace();
		}
		return isShown;
	}

	@Override
	public void onSettingChanged(String key, Object oldValue, Object newValue) {
		if ("key_show_searchbar".equals(key)) {
			// Only a value equal to the string "true" takes the enable branch; any other value,
			// including a Boolean true, disables the search bar and both previews.
			if (newValue.equals("true")) {
				searchBar.setSearchBarShown(true);
				workspace.setSearchBarVisible(true);
				addingPreview.setAddEnabled(true);
				dragPreview.setPreviewEnabled(true);
			} else {
				searchBar.setSearchBarShown(false);
				workspace.setSearchBarVisible(false);
				addingPreview.setAddEnabled(false);
				dragPreview.setPreviewEnabled(false);
			}
		} else if ("key_show_left_screen".equals(key)) {
			// Turning the left screen on loads and shows its page. Turning it off releases the
			// view, destroys the old screen if any, and nulls the field so lifecycle forwards
			// stop.
			if (newValue.equals("true")) {
				lScreen = lScreenContainer.loadScreenView();
				workspace.showLScreenPage();
			} else {
				lScreenContainer.releaseScreenView();
				if (lScreen != null) {
					lScreen.onDestroy();
				}
				lScreen = null;
				workspace.hideLScreenPage();
			}
		}
	}

	@Override
	public void setGuideShown() {
		this.guideShown = true;
	}

	@Override
	public boolean isGuideShown() {
		return guideShown;
	}

	@Override
	public boolean isLScreenActive() {
		return lScreenActive;
	}

	@Override
	public void setLScreenInactive() {
		lScreenActive = false;
	}

	@Override
	public void clearGuideShown() {
		guideShown = false;
	}

	@Override
	public void setLScreenActive() {
		lScreenActive = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (lScreen != null) {
			lScreen.onStart();
		}
	}
}
