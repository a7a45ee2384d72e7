/*
 * Builds and drives a scrollable screen of content modules hosted inside a launcher. The
 * constructor creates an empty FrameLayout root. An init action, possibly gated behind a welcome
 * page or a phone-state permission prompt, then inflates the layout and calls startInit, which
 * sets up storage, image loading, the database and the module list. Modules are UIModule instances
 * created by reflection from class names in the saved selection, cached by class name in
 * cacheModue, and stacked in innContainer with the weather module always first. Host lifecycle
 * calls (show, hide, pause, back, home, destroy, permission results) are fanned out to the modules
 * and to the title search, settings page and pop view. A launch-info request, throttled to once a
 * day, updates the saved selection and republishes it through NotificationCenter, which comes back
 * to this class as onEvent and reorders the modules.
 */
package com.ralsadex.mie.launcher.lscreen.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.LscreenDecoder;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.framework.log.TUncaughtExceptionHandler;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.Subscriber;
import com.ralsadex.framework.util.AndroidUtil;
import com.ralsadex.framework.utils.thread.TCLThreadPool;
import com.ralsadex.mie.launcher.lscreen.Constants;
import com.ralsadex.mie.launcher.lscreen.InnerOnRequestPermissionsResult;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisBase;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.base.LScreenContainer;
import com.ralsadex.mie.launcher.lscreen.base.UIModule;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.LaunchInfo;
import com.ralsadex.mie.launcher.lscreen.support.action.IAction;
import com.ralsadex.mie.launcher.lscreen.support.action.IPermissionAction;
import com.ralsadex.mie.launcher.lscreen.support.action.PermissionSnackBarAction;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenExceptionDeclare;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.mie.launcher.lscreen.support.utils.ActivityHelper;
import com.ralsadex.mie.launcher.lscreen.support.utils.LScreenDB;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.FileManager;
import com.ralsadex.mie.launcher.lscreen.utils.HprofUtils;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.LLog;
import com.ralsadex.mie.launcher.lscreen.utils.LocalUtil;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;
import com.ralsadex.mie.launcher.lscreen.utils.PopDialogUtils;
import com.ralsadex.mie.launcher.lscreen.utils.SystemBarTintManager;
import com.ralsadex.mie.launcher.lscreen.utils.TCLUtils;
import com.ralsadex.mie.launcher.lscreen.utils.TelephoneManager;
import com.ralsadex.mie.launcher.lscreen.utils.ToastHelper;
import com.ralsadex.mie.launcher.lscreen.view.calendar.CalendarView;
import com.ralsadex.mie.launcher.lscreen.view.news.NewsView;
import com.ralsadex.mie.launcher.lscreen.view.setting.SettingAddSectionsView;
import com.ralsadex.mie.launcher.lscreen.view.setting.SettingBean;
import com.ralsadex.mie.launcher.lscreen.view.setting.SettingData;
import com.ralsadex.mie.launcher.lscreen.view.setting.SettingSystemView;
import com.ralsadex.mie.launcher.lscreen.view.setting.SettingView;
import com.ralsadex.mie.launcher.lscreen.view.weather.WeatherView;
import com.ralsadex.mie.launcher.lscreen.widgets.HomeWatcherReceiver;
import com.ralsadex.mie.launcher.lscreen.widgets.OnFilterClickListener;
import com.ralsadex.mie.launcher.lscreen.widgets.RetainImageItemView;
import com.ralsadex.mie.launcher.lscreen.widgets.ScreenPopRootView;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LScreenManager extends LScreenImpl implements Arrangable<SettingBean>, HomeWatcherReceiver.OnHomeListener,
        Subscriber<LaunchInfo> {

    /**
     * Start times keyed by tag for printTime; entries are never removed, so each tag is timed from
     * its first call only.
     */
    private Map<String, Long> tagTime = new HashMap<>();

    /**
     * Paired timing helper: the first call for a tag stores the current time, and each later call
     * logs the milliseconds elapsed since that first call. For example, calls at 1000 ms and 1250
     * ms log 250, and a third call at 1400 ms logs 400.
     */
    private void printTime(String tag) {
        if (tagTime == null) {
            tagTime = new HashMap<>();
        }
        if (!tagTime.containsKey(tag)) {
            tagTime.put(tag, System.currentTimeMillis());
        } else {
            Logger.sysout("PrintTime ---" + tag + " --- " + String.valueOf(System.currentTimeMillis() - tagTime.get(tag)));
        }
    }

    /**
     * Root of the inflated main layout; assigned inside mInitAction, so it stays null until the
     * init action has run.
     */
    private LinearLayout rootView;

    /**
     * Most recently constructed manager, set in the constructor; getInstance returns null before
     * any instance exists.
     */
    private static LScreenManager mLScreenManager;
    private Activity mActivity;

    public static LScreenManager getInstance() {
        return mLScreenManager;
    }

    private TitleSearchView mTitleSearchView;

    /**
     * Configures the shared ImageLoader only when it is not yet initialized, so a second manager
     * reuses the first configuration. Worker threads run at priority 3 (NORM_PRIORITY 5 minus 2),
     * and LIFO ordering serves the newest requests first. The default display options turn memory
     * caching off and disk caching on, under the app's individual cache directory. Size limits are
     * 50 * 1024 * 1024 = 52,428,800 bytes for disk and 15 * 1024 * 1024 = 15,728,640 bytes for
     * memory.
     */
    void initImageLoader() {
        printTime("initImageLoader");
        if (ImageLoader.getInstance() == null || !ImageLoader.getInstance().isInited()) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            DisplayImageOptions imageOption = builder.cacheInMemory(false).cacheOnDisk(true).build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(InnAndroidUtil.getRealApplicationContext(getContext()))
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCache(new UnlimitedDiscCache(StorageUtils.getIndividualCacheDirectory(InnAndroidUtil.getRealApplicationContext(getContext()))))
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .diskCacheSize(50 * 1024 * 1024)
                    .memoryCacheSize(15 * 1024 * 1024)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .defaultDisplayImageOptions(imageOption)
                    .imageDecoder(new LscreenDecoder(AppSettings.isDebug()))
                    .writeDebugLogs()
                    .build();
            ImageLoader.getInstance().init(config);
            L.setLogSwitch(true, false);
            printTime("initImageLoader");
        }
    }

    /**
     * Guards initOnetouchStream so the init action is built and started only once per manager.
     */
    private boolean isInitOnetouchStream = false;

    /**
     * Order matters here. The activity is resolved and ActivityHelper configured before
     * initOnetouchStream, which reads shared data through ActivityHelper. The permission-result
     * lists and mHandler must also exist before any init action runs.
     */
    public LScreenManager(Context context) {
        super(context);

        printTime("初始化");
        printTime("LScreenManager");

        // Published immediately, so getInstance returns this manager while the rest of the
        // constructor and init are still running.
        mLScreenManager = this;

        // Activity上下文
        try {
            // A context that does not resolve to an Activity leaves mActivity null, and
            // getActivity then falls back to the parent view's context. Any failure here is logged
            // and construction continues.
            Context activity = InnAndroidUtil.getActivityContext(context);
            if (activity instanceof Activity) {
                mActivity = (Activity) activity;

                Logger.sysout("初始化 Activity = " + mActivity.toString());
            }

            ActivityHelper.config(getContext());
        } catch (Throwable e) {
            Logger.printExc(getClass(), e);
        }

        // 设置信息配置
        AppSettings.isTCLStream = TCLUtils.isTCLStream();
        // Fixed runtime configuration: debug off and channel 2. checkAccessNetworkavailable picks
        // its launcher class name from this channel value.
        AppSettings.setDebug(false);
        LScreenSDK.SDK_BASE_URL = "http://api-1.example/ostore-api/api/";
        AppSettings.channel = 2;
        Logger.sysout("sdk_base_url = " + LScreenSDK.SDK_BASE_URL + ", channel = " + AppSettings.channel + ", debug = " + (AppSettings.isDebug()));

        // Permission listeners and their queued removals. onDestroy nulls mPermissionsResults,
        // after which adds and removals are ignored.
        mPermissionsResults = new ArrayList<>();
        mRemovedPermissionsResults = new ArrayList<>();

        // 初始化通讯模块
        Logger.sysout("初始化 OneTouchStream :" + toString());

        pluginRootView = new FrameLayout(context);
        // Runs checkAccessNetworkavailable on the first pre-draw only, by which time the root has
        // a parent. The listener removes itself and returns true, so that frame still draws.
        pluginRootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                checkAccessNetworkavailable();

                pluginRootView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        // Main-thread handler, later handed to the no-network toaster in startInit.
        mHandler = new Handler(Looper.getMainLooper());

        FrameLayout.LayoutParams paramsRoot = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsRoot.gravity = Gravity.CENTER;
        Logger.sysout("初始化了一个FrameLayout");

        initOnetouchStream();

        printTime("LScreenManager");
    }

    /**
     * Decides canAccessNetwork from the host. When the root's parent context is an Activity, it
     * reflectively calls getCurrentWorkspaceScreen on the launcher class named below and allows
     * network access when that returns 0. Any failure falls through to the catch, which allows
     * network access: a null parent, a missing class or method, a context that is not an instance
     * of that class, or a non-numeric result.
     */
    public void checkAccessNetworkavailable() {
        try {
            Logger.sysout("OneTouchStream onPreDraw to initOnetouchStream");

            // 当前屏幕为第一屏时，判断是否需要加载网络内容
            final Context context = ((View) pluginRootView.getParent()).getContext();
            if (context instanceof Activity) {
                // With channel 2 set in the constructor the first class name is used; channel 3
                // switches to the other one.
                String className = "com.tct.launcher.Launcher";
                if (AppSettings.channel == 3) {
                    className = "com.android.launcher3.Launcher";
                }
                Class<?> clazz = Class.forName(className);
                Method method = clazz.getMethod("getCurrentWorkspaceScreen");
                Object currentScreenObj = method.invoke(context);
                Log.v("OneTouchStream", clazz + " currentScreen = " + currentScreenObj);

                // The result is parsed from its string form. Screen 0 enables network access; any
                // other index leaves canAccessNetwork unchanged.
                int currentScreen = Integer.parseInt(currentScreenObj.toString());

                if (currentScreen == 0) {
                    canAccessNetwork = true;
                }

                // 语言切换后数据更新
                String language = InnAndroidUtil.getLocalLauguage(getContext());
                if (PopDialogUtils.getLocalLanguge() == null) {
                    PopDialogUtils.setLocalLanguge(language);
                } else {
                    if (!language.equalsIgnoreCase(PopDialogUtils.getLocalLanguge())) {
                        canAccessNetwork = true;
                        doRefreshAll();
                    }
                    PopDialogUtils.setLocalLanguge(language);
                }
            } else {// 非Activity
                // Outside an Activity no workspace screen can be queried, so network access is
                // allowed directly.
                canAccessNetwork = true;
            }

        } catch (Throwable e) {
            Logger.printExc(LScreenManager.class, e);
            canAccessNetwork = true;
        }
    }

    /**
     * Builds mInitAction, which inflates the layout and calls startInit, then decides what stands
     * in front of it. With an empty Android ID on API 23 or later, a READ_PHONE_STATE permission
     * action becomes its parent. Otherwise, on a first visit recorded by the showWelcomeView flag,
     * a welcome action becomes its parent. mInitAction.run() is then called once in every branch.
     */
    public void initOnetouchStream() {
        printTime("initOnetouchStream()");

        Logger.sysout("initOnetouchStream() , isInitOnetouchStream =" + isInitOnetouchStream);

        if (!isInitOnetouchStream) {
            isInitOnetouchStream = true;

            printTime("wait stream action");
            mInitAction = new IAction(getContext(), null) {
                @Override
                public void doAction() {
                    printTime("wait stream action");
                    printTime("run stream action");
                    Logger.sysout("实例化 OneTouchStream : " + LScreenManager.this.toString());

                    // Clears the welcome page that runInitAction may have added, so rootView
                    // replaces it instead of stacking on top of it.
                    if (mWelcomeView != null) {
                        pluginRootView.removeAllViews();
                    }

                    // 初始化虚指手机信息的获取
                    TelephoneManager.init(getContext());

                    // rootView and the container fields are assigned here and nowhere else.
                    // startInit, setOnTouchListener and the back and hide handlers therefore
                    // depend on this action having run.
                    rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.activity_main, null);

                    FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pluginRootView.addView(rootView, llp);

                    ScreenPopRootView screenPopRootView = (ScreenPopRootView) rootView.findViewById(R.id.layPopWin);
                    screenPopRootView.setContainer(rootView);

                    scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
                    outContainer = (LinearLayout) rootView.findViewById(R.id.OutContainer);
                    innContainer = (LinearLayout) rootView.findViewById(R.id.InnContainer);

                    mMainLayout = (ViewGroup) rootView.findViewById(R.id.main_content);
                    mExtendLayout = (ViewGroup) rootView.findViewById(R.id.extend_page);
                    // Created before startInit so generateModules can register modules in it.
                    cacheModue = new HashMap<String, UIModule<View>>();

                    try {
                        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS through a HomeWatcherReceiver
                        // given this manager as its home listener. Registration failures are
                        // printed and ignored, and onDestroy unregisters the receiver.
                        mHomeKeyReceiver = new HomeWatcherReceiver(LScreenManager.this);
                        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        getContext().registerReceiver(mHomeKeyReceiver, homeFilter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SettingSystemView.initSystemFlag(getContext());

                    printTime("run stream action");
                    // startInit comes last, after every field it reads has been assigned.
                    startInit();
                }
            };

            String androidID = InnAndroidUtil.getAndroidID(getContext());
            if (TextUtils.isEmpty(androidID)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Logger.sysout("AndroidID is null");

                // 请求权限
                mPhoneStatePermissionAction = new PermissionSnackBarAction(getContext(), pluginRootView, Manifest.permission.READ_PHONE_STATE) {
                    @Override
                    protected void permissionUnable() {
                        super.permissionUnable();
                        Logger.sysout("run mPhoneStatePermissionAction");

                        runInitAction();
                    }
                };
                // Starts with prompting off; the welcome page button in runInitAction turns it on
                // before rerunning mInitAction.
                mPhoneStatePermissionAction.isNeedRequestPermission = false;
                mInitAction.setParent(mPhoneStatePermissionAction);
            } else {
                // 第一次进入，展示欢迎界面
                boolean showWelcomeView = true;
                // Defaults to true when the flag is absent or cannot be read, so a read failure
                // shows the welcome page.
                try {
                    // 获取参数
                    showWelcomeView = ActivityHelper.getBooleanShareData("showWelcomeView", true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (showWelcomeView) {
                    // Welcome gate: interrupt() runs this action itself and returns true. Its
                    // doAction clears the stored flag so later starts skip the welcome page,
                    // detaches itself from mInitAction, and shows the welcome page. That page's
                    // button then reruns mInitAction with no parent.
                    IAction initWithWelcomeAction = new IAction(getContext(), null) {
                        @Override
                        protected boolean interrupt() {
                            run();
                            return true;
                        }

                        @Override
                        public void doAction() {
                            Logger.sysout("run initWithWelcomeAction");
                            try {
                                ActivityHelper.putBooleanShareData("showWelcomeView", false);
                            } catch (Throwable e1) {
                                e1.printStackTrace();
                            }

                            mInitAction.setParent(null);
                            runInitAction();
                        }
                    };

                    mInitAction.setParent(initWithWelcomeAction);
                }
            }
            mInitAction.run();

            printTime("initOnetouchStream()");
        }
    }

    public IPermissionAction mPhoneStatePermissionAction;

    public IAction mInitAction;

    /**
     * Shows the welcome page in place of whatever pluginRootView holds. The mWelcomeView null
     * check inflates the page only once, so repeated calls neither stack pages nor rebind the
     * button. The button turns on permission prompting when a permission action exists, then
     * reruns mInitAction.
     */
    private void runInitAction() {
        if (pluginRootView != null) {
            if (mWelcomeView == null) {
                pluginRootView.removeAllViews();
                mWelcomeView = LayoutInflater.from(getContext()).inflate(R.layout.layout_welcome_nopermisson, null);
                pluginRootView.addView(mWelcomeView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));

                // When AppSettings.isTCLStream is set, the loading image is swapped for the
                // stream_loading_tcl drawable.
                if (AppSettings.isTCLStream) {
                    ImageView imageView = (ImageView) mWelcomeView.findViewById(R.id.image);
                    imageView.setImageResource(R.drawable.stream_loading_tcl);
                }

                mWelcomeView.findViewById(R.id.btn_open).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LScreenManager.this.mPhoneStatePermissionAction != null) {
                            LScreenManager.this.mPhoneStatePermissionAction.isNeedRequestPermission = true;
                        }
                        mInitAction.run();
                    }
                });
            }
        }
    }

    private View mWelcomeView;

    @Override
    public View getScreenView() {
        return pluginRootView;
    }


    /**
     * Set as soon as startInit begins, so repeated calls skip all setup.
     */
    volatile boolean isInited = false;

    /**
     * Synchronized together with the flag above, so only the first caller performs setup. Requires
     * rootView, innContainer, outContainer and cacheModue from mInitAction. FileManager is
     * initialized before the debug crash handler because that handler writes to FileManager.LOG.
     */
    public synchronized void startInit() {
        printTime("startInit()");

        if (!isInited) {
            isInited = true;

            FileManager.init(getActivity());

            // Registers for LaunchInfo events, which arrive in onEvent; onDestroy unsubscribes.
            NotificationCenter.defaultCenter().subscriber(LaunchInfo.class, this);

            // 初始化图片加载
            initImageLoader();

            //建立数据库连接
            printTime("setInitDB");
            LScreenDB.setInitDB(getContext());
            printTime("setInitDB");

            // 数据初始化
            AnalysisBase.clearDatas();
            LocalUtil.init(getContext());

            TaskException.config(new LScreenExceptionDeclare());

            // Debug-only crash capture. On API 23 and later TUncaughtExceptionHandler writes to
            // the log directory; earlier versions enable AppConfigure's exception catching
            // instead. OOM dumps are enabled in both cases, and any failure is ignored.
            try {
                if (AppSettings.isDebug()) {
                    AppConfigure.setDebug(true);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Context context = InnAndroidUtil.getRealApplicationContext(getContext());
                        TUncaughtExceptionHandler.catchUncaughtException(context, FileManager.LOG.getPath());
                    } else {
                        AppConfigure.setExcepterCatchEnable();
                    }
                    AppConfigure.setOOMDumpEnable();
                }
            } catch (Throwable e) {
            }


            // If TUncaughtExceptionHandler already has a static instance, its private mContext is
            // replaced through reflection with the application context. A missing field or any
            // other failure is ignored.
            try {
                Field field = TUncaughtExceptionHandler.class.getDeclaredField("instance");
                field.setAccessible(true);
                Object instanceObj = field.get(null);
                if (instanceObj != null) {
                    field = TUncaughtExceptionHandler.class.getDeclaredField("mContext");
                    field.setAccessible(true);
                    field.set(instanceObj, getContext().getApplicationContext());
                }
            } catch (Throwable e) {
            }

            // When the destory flag is already set, module and UI setup are skipped entirely.
            if (!destory) {
                initVersion();
                checkLauguage();

                // 准备模块列表
                Logger.sysout("generateModules()");
                // generateModules also assigns mWeatherView, which the UI task below passes to the
                // scroll view.
                mModules = generateModules();

                ToastHelper.NoNetToaster.init(rootView, mHandler);

                // mTopView also gates onScroll; it stays null until this line runs.
                mTopView = rootView.findViewById(R.id.lscreen_top);
                testCode(mTopView);

                mWeatherScrollView = (MainWeatherScrollView) rootView.findViewById(R.id.scrollview);

                mBottom = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom, null);

                // When a navigation bar exists, the navgation_padding spacer is made visible and
                // given exactly the navigation bar height.
                boolean hasNavBar = SystemBarTintManager.SystemBarConfig.hasNavBar(getContext());
                if (hasNavBar) {
                    int height = InnAndroidUtil.getNavigationBarHeight(getContext());
                    View navPaddingView = rootView.findViewById(R.id.navgation_padding);
                    navPaddingView.setVisibility(View.VISIBLE);
                    navPaddingView.setMinimumHeight(height);
                    navPaddingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                }

                // The setting button opens pager 0 of the settings page and the system setting
                // icon opens pager 1.
                mBottom.findViewById(R.id.setting_btn).setOnClickListener(new OnFilterClickListener() {
                    @Override
                    public void filterOnclick(View v) {
                        showSettingView(0);
                    }
                });
                mBottom.findViewById(R.id.system_setting_icon).setOnClickListener(new OnFilterClickListener() {
                    @Override
                    public void filterOnclick(View v) {
                        showSettingView(1);
                    }
                });
                printTime("wait runUiTask-new");
                // View work is posted through runUiTask. Modules are added in list order, so the
                // weather module sits at the top. The bottom bar is appended to outContainer, and
                // the launch-info request starts once the views are in place.
                runUiTask(new Runnable() {
                    @Override
                    public void run() {
                        printTime("wait runUiTask-new");
                        printTime("run runUiTask-new");
                        // 顶部title
                        if (AppSettings.isTCLStream) {
                            ImageView img = (ImageView) rootView.findViewById(R.id.settting_title);
                            img.setImageResource(R.drawable.onetouch_stream_tcl);
                        }
                        // Created only here, on the UI task, so reSortModule ignores selection
                        // events until this has run.
                        mTitleSearchView = new TitleSearchView();
                        mTitleSearchView.init(getContext(), rootView);
                        TitleSearchViewUtil.getInstance();
                        // 加载模块
                        for (int i = 0; i < mModules.size(); i++) {
                            Logger.sysout("加载模块 : " + mModules.get(i).toString());
                            innContainer.addView(mModules.get(i).getUI());
                        }

                        setPaddingIfScreenTooShort();

                        outContainer.addView(mBottom);

                        mWeatherScrollView.setup(mWeatherView.getUI(), mBottom);

                        doRequestLaunchInfo();
                        printTime("run runUiTask-new");
                    }
                });

                // Covers a destroy that arrived while this setup was running: the manager tears
                // itself down again.
                if (destory) {
                    onDestroy();
                }

                Logger.sysout("OneTouchStream , version = " + Constants.versionName);
                printTime("startInit()");

                printTime("初始化");
            }
        }
    }

    /**
     * Compares the system language with the one saved last time. The first run only saves it. A
     * change clears the four preference files below and then saves the new language; an unchanged
     * language does nothing.
     */
    private void checkLauguage() {
        ObjectSharedPreference objectSharedPreference = new ObjectSharedPreference(getContext());

        String localLauguage = InnAndroidUtil.getLocalLauguage(getContext());
        String lastLauguage = objectSharedPreference.get("share_key_last_system_laungage", String.class);

        if (TextUtils.isEmpty(lastLauguage)) {
            objectSharedPreference.save("share_key_last_system_laungage", localLauguage);
        } else if (!lastLauguage.equals(localLauguage)) {
            SharedPreferences preferences = getContext().getSharedPreferences("LauncherLscreen", Context.MODE_PRIVATE);
            preferences.edit().clear().commit();

            preferences = getContext().getSharedPreferences("LauncherLscreenApplist", Context.MODE_PRIVATE);
            preferences.edit().clear().commit();

            preferences = getContext().getSharedPreferences("LauncherLscreenNewlist", Context.MODE_PRIVATE);
            preferences.edit().clear().commit();

            preferences = getContext().getSharedPreferences("sharedpreferences_name_system_setting", Context.MODE_PRIVATE);
            preferences.edit().clear().commit();

            objectSharedPreference.save("share_key_last_system_laungage", localLauguage);
        }
    }

    private void initVersion() {
        Constants.versionName = InnAndroidUtil.getVersionName(getContext());

        LLog.e("initVersion : " + Constants.versionName);
    }

    /**
     * Must be called after mInitAction has run, since scrollView is assigned there.
     */
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        scrollView.setOnTouchListener(onTouchListener);
    }

    /**
     * Module selection currently shown; set by generateModules and reSortModule and read by
     * isNewsAvaliable.
     */
    private List<SettingBean> mSelectedBean;

    /**
     * Rebuilds the module list from the given selection. It does nothing for null input, before
     * the UI task has created mTitleSearchView, or when SettingBean.isTheSame reports no change.
     * Each entry reuses the cached module for its class name or creates one by reflection, and
     * entries that fail to load are dropped. Unselected modules stay in cacheModue, so selecting
     * them again reuses the same instance.
     */
    @Override
    public void reSortModule(List<SettingBean> settingData) {
        if (settingData != null && mTitleSearchView != null) {
            Logger.sysout("onEvent reSortModule");

            if (SettingBean.isTheSame(mSelectedBean, settingData)) {
                Logger.sysout("reSortModule not changed");
                return;
            }

            mSelectedBean = settingData;

            Logger.sysout("reSortModule changed");

            ArrayList<UIModule<View>> needAddModules = new ArrayList<UIModule<View>>();
            for (int i = 0; i < settingData.size(); i++) {
                SettingBean settingBean = settingData.get(i);

                UIModule<View> module = cacheModue.get(settingBean.className);
                if (module == null) {
                    module = createByClassName(settingBean.className);
                }
                if (module != null) {
                    cacheModue.put(settingBean.className, module);
                    needAddModules.add(module);
                }
                Logger.sysout("reSortModule " + settingBean.className);
            }

            // All module views are removed and re-added in the new order. The indexOfChild check
            // stops a duplicated class name in the selection from adding the same view twice,
            // which addView would reject because that view already has a parent.
            mModules = needAddModules;
            innContainer.removeAllViews();

            try {
                for (int i = 0; i < mModules.size(); i++) {
                    View childView = mModules.get(i).getUI();
                    if (innContainer.indexOfChild(childView) < 0) {
                        innContainer.addView(childView);
                    }
                }
            } catch (Exception e) {
            }

            // Reapplies the minimum height after the content has changed.
            setPaddingIfScreenTooShort();
        }
    }

    /**
     * Computed minimum height for innContainer, shared by every instance because it is static; 0
     * means not yet measured.
     */
    private static int DEFAULT_MAIN_MINI_HEIGHT = 0; // 属性高度

    /**
     * On the first call it sets a provisional minimum of twice the window height. It then waits
     * for the weather view's first pre-draw to compute windowHeight + weatherHeight − 47sp −
     * navigationBarHeight. For a 1920 px window, a 600 px weather view, 47sp = 141 px and a 144 px
     * navigation bar, that gives 1920 + 600 − 141 − 144 = 2235 px. Later calls reuse the stored
     * value; a missing weather module in cacheModue throws and is only printed.
     */
    private void setPaddingIfScreenTooShort() {
        try {
            if (DEFAULT_MAIN_MINI_HEIGHT <= 0) {
                innContainer.setMinimumHeight(AndroidUtil.getWindowHeight(getContext()) * 2);

                LLog.e("DEFAULT_MAIN_MINI_HEIGHT == 0");
                cacheModue.get(WeatherView.class.getName()).getUI().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        try {
                            cacheModue.get(WeatherView.class.getName()).getUI().getViewTreeObserver().removeOnPreDrawListener(this);

                            int windowHeight = AndroidUtil.getWindowHeight(getContext());
                            DEFAULT_MAIN_MINI_HEIGHT = windowHeight + cacheModue.get(WeatherView.class.getName()).getUI().getHeight()
                                    - InnAndroidUtil.sp2px(getContext(), 47)
                                    - InnAndroidUtil.getNavigationBarHeight(getContext());

                            LLog.e("innContainer.setMinimumHeight : " + DEFAULT_MAIN_MINI_HEIGHT);

                            innContainer.setMinimumHeight(DEFAULT_MAIN_MINI_HEIGHT);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // Returning false cancels this drawing pass, so the frame is redrawn with
                        // the computed minimum height instead of the provisional one.
                        return false;
                    }
                });
            } else {
                innContainer.setMinimumHeight(DEFAULT_MAIN_MINI_HEIGHT);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the named class with this class's loader, calls its public constructor taking an
     * LScreenContainer with this manager, then calls init(). Any failure is printed and returns
     * null, so callers skip that entry. This covers a missing class or constructor and a class
     * that is not a UIModule.
     */
    private UIModule<View> createByClassName(String classPath) {
        UIModule<View> res = null;
        try {
            ClassLoader classLoader = getClass().getClassLoader();
            Class<?> clazz = classLoader.loadClass(classPath);
            Constructor<?> constructor = clazz.getConstructor(LScreenContainer.class);
            res = ((UIModule<View>) constructor.newInstance(LScreenManager.this));
            if (res != null) {
                res.init();
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = null;
        }

        return res;
    }

    /**
     * Module instances keyed by class name; filled by generateModules and reSortModule, cleared in
     * onDestroy.
     */
    private HashMap<String, UIModule<View>> cacheModue;

    /**
     * Modules in display order. It is null until startInit, and onHideScreen, showScreenAll and
     * doRefreshAll check for that.
     */
    private List<UIModule<View>> mModules;

    private LinearLayout outContainer;
    private ViewGroup mBottom;
    private ViewGroup mExtendLayout;
    private ViewGroup mMainLayout;
    private HomeWatcherReceiver mHomeKeyReceiver;
    private Handler mHandler;
    private LinearLayout innContainer;
    private MainWeatherScrollView mWeatherScrollView;

    private View mTopView;
    private ScrollView scrollView;
    private FrameLayout pluginRootView;
    private WeatherView mWeatherView;

    /**
     * Launch-info request in flight. While non-null it blocks a second request; onFinished clears
     * it.
     */
    private WorkTask<Void, Void, LaunchInfo> mLaunchInfoTask;


    /**
     * Builds the initial module list from the saved selection. The weather module is always
     * created and placed at index 0, whether or not it is selected, and a selected WeatherView
     * entry is skipped so it is not created twice. Modules that fail to load are left out, so the
     * list can be shorter than the selection.
     */
    @Override
    protected List<UIModule<View>> generateModules() {
        mSelectedBean = SettingData.getSelectedList();

        List<UIModule<View>> modules = new ArrayList<UIModule<View>>(mSelectedBean.size());

        mWeatherView = new WeatherView(this);
        mWeatherView.init();
        modules.add(0, mWeatherView);
        cacheModue.put(WeatherView.class.getName(), mWeatherView);

        for (int i = 0; i < mSelectedBean.size(); i++) {
            SettingBean sb = mSelectedBean.get(i);
            try {
                if (!sb.className.equals(WeatherView.class.getName())) {
                    UIModule<View> module = null;
                    module = createByClassName(sb.className);
                    if (module != null) {
                        modules.add(module);
                        cacheModue.put(sb.className, module);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return modules;
    }

    /**
     * Runs each time the screen is shown: it allows network access and refreshes retained images
     * and offline analysis. After a 300 ms pause it calls onShowScreen and then onRefresh on every
     * module. Both the pause and these fan-outs run on a non-UI thread.
     */
    @Override
    public void onShowScreen() {
        super.onShowScreen();

        Logger.sysout("onShowScreen()");

        AnalysisSDK.setACBEventStart();

        if (!canAccessNetwork) {
            canAccessNetwork = true;
        }
        RetainImageItemView.refreshImages();

        AnalysisBase.checkOffline();

        TCLThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                showScreenAll();
                doRefreshAll();
            }
        });

        // Without a network a toast is shown, except on API 21 and later while power-save mode is
        // on. A null PowerManager still shows the toast.
        if (!InnAndroidUtil.isNetworkConnected(getContext())) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mWeatherScrollView.getPowerManager() == null
                            || !mWeatherScrollView.getPowerManager().isPowerSaveMode()) {
                        ToastHelper.toastNetDisable(getContext());
                    }
                } else {
                    ToastHelper.toastNetDisable(getContext());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (rootView != null) {
            ScreenPopRootView screenPopRootView = (ScreenPopRootView) rootView.findViewById(R.id.layPopWin);
            screenPopRootView.onShowScreen();
        }

        Logger.sysout("end onShowScreen()");
    }

    /**
     * Forwards onShowScreen to each module in display order; does nothing before startInit builds
     * the list.
     */
    public void showScreenAll() {
        if (mModules != null) {
            for (int i = 0; i < mModules.size(); i++) {
                mModules.get(i).onShowScreen();
            }
        }
    }

    /**
     * Does nothing before the module list exists. Offline, only the calendar module is refreshed.
     * Online, everything is refreshed only while SettingSystemView's refresh flag is set: every
     * module, the launch info (subject to its daily limit) and the title search.
     */
    @Override
    public void doRefreshAll() {
        if (mModules != null) {
            Logger.sysout("doRefreshAll()");

            boolean netEnable = InnAndroidUtil.isNetworkConnected(getContext());
            if (!netEnable) {
                if (cacheModue != null) {
                    UIModule<View> module = cacheModue.get(CalendarView.class.getName());
                    if (module != null) {
                        module.onRefresh();
                    }
                }
            } else if (SettingSystemView.getSystemRefreshFlag()) {
                for (int i = 0; i < mModules.size(); i++) {
                    mModules.get(i).onRefresh();
                }

                doRequestLaunchInfo();

                TitleSearchViewUtil.getInstance().doRefresh();
            }
        }
    }

    /**
     * Time of the last successful launch-info update. It is 0 until then, so the first request
     * always passes the interval check.
     */
    private long mLastLaunchUpdate;

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000, within int range.
     */
    private static final long LAUNCH_UPDATE_INTERVAL = 24 * 3600 * 1000;

    /**
     * 获取模块顺序(第一次请求 || 超过更新频率)
     */
    private void doRequestLaunchInfo() {
        Logger.sysout("doRequestLaunchInfo()");
        // Skips requests within a day of the last update. Math.abs also blocks a request when the
        // clock has moved back by less than a day.
        if (Math.abs(System.currentTimeMillis() - mLastLaunchUpdate) <= LAUNCH_UPDATE_INTERVAL) {
            return;
        }
        Logger.sysout("LaunchInfoProtocol request : " + System.currentTimeMillis());
        // Offline, it registers netBroadcastReceiver for connectivity changes and returns. That
        // receiver calls doRefreshAll once a network appears, which retries this request.
        if (!InnAndroidUtil.isNetworkConnected(getContext())) {
            try {
                final IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"); // 监听网络状态变更
                getContext().registerReceiver(netBroadcastReceiver, filter);
            } catch (Exception e) {
            }
            return;
        }
        // Only one request at a time: a new task is built only when none is pending.
        if (mLaunchInfoTask == null) {
            mLaunchInfoTask = new WorkTask<Void, Void, LaunchInfo>() {

                @Override
                public LaunchInfo workInBackground(Void... params) throws TaskException {
                    return LScreenSDK.newInstance().getLauncherInfo();
                }

                @Override
                protected void onFailure(TaskException exception) {
                    super.onFailure(exception);
                    Logger.sysout("获取模块定投失败 : " + exception);
                }

                @Override
                protected void onSuccess(LaunchInfo launchInfo) {
                    super.onSuccess(launchInfo);

                    // The identity check ignores a result from a task that is no longer the
                    // current one. Only a non-null result updates the timestamp, so failures and
                    // empty results allow another try on the next refresh.
                    if (launchInfo != null && mLaunchInfoTask == this) {
                        mLastLaunchUpdate = System.currentTimeMillis();
                        try {
                            Logger.sysout("获取模块定投:" + launchInfo.toString());
                        } catch (Throwable e) {
                            Logger.printExc(getClass(), e);
                        }
                        // Stores the result as the new module selection. The publish below then
                        // reaches onEvent, which reorders the modules from that stored selection.
                        SettingData.initLocal(launchInfo);

                        // 触发onEvent
                        NotificationCenter.defaultCenter().publish(launchInfo);

                        // While the settings page is open, its add-sections list is refreshed to
                        // show the new data.
                        try {
                            if (mMainLayout != null
                                    && mMainLayout.getVisibility() != View.VISIBLE
                                    && mSettingView != null
                                    && mSettingView.getAddSectionsView() != null) {
                                mSettingView.getAddSectionsView().doRefresh();
                            }
                        } catch (Throwable e) {
                            Logger.printExc(LScreenManager.class, e);
                        }
                    }
                }

                @Override
                protected void onFinished() {
                    super.onFinished();
                    // Cleared when the task finishes, which lets the next doRequestLaunchInfo
                    // build a new task.
                    mLaunchInfoTask = null;
                }
            };
            if (mLaunchInfoTask != null) {
                mLaunchInfoTask.execute();
            }
        }
    }

    /**
     * Registered by doRequestLaunchInfo while offline. On a connectivity change with a network
     * present it refreshes all modules and unregisters itself; the try absorbs the error if it is
     * already unregistered.
     */
    BroadcastReceiver netBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context contex, Intent intent) {
            LLog.v(System.currentTimeMillis() + "!!!net BroadcastReceiver");
            if (InnAndroidUtil.isNetworkConnected(getContext())) {
                doRefreshAll();
                try {
                    getContext().unregisterReceiver(netBroadcastReceiver);
                } catch (Exception e) {
                }
            }
            LLog.v(System.currentTimeMillis() + "!!!net BroadcastReceiver");
        }
    };

    /**
     * Hidden trigger on the title view. Every touch event counts, whether down, move or up. The
     * first stores lastTime; events within one second of it raise the count, and the fourth shows
     * the version toast and starts a heap dump. An event more than one second after the first
     * resets the count to 0 without opening a new window. Returning false leaves the event to the
     * view.
     */
    private void testCode(View top) {
        View title = top.findViewById(R.id.settting_title);

        title.setOnTouchListener(new View.OnTouchListener() {
            private int time;
            private long lastTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (time == 0) {
                    lastTime = System.currentTimeMillis();
                    time++;
                } else if (System.currentTimeMillis() - lastTime < 1000) {// 一秒内连续点击
                    time++;
                    if (time == 4) {
                        launch();
                        time = 0;
                    }
                } else {// 超过一秒，重新计数
                    time = 0;
                }
                return false;
            }

            private void launch() {
                ToastHelper.showToast(getContext(), "VERSION : " + Constants.versionName);

                dumpHprof();
            }

            // Only with Logger.DEBUG set: on the serial executor it deletes the files in the log
            // directory, then writes a heap dump there.
            private void dumpHprof() {
                if (Logger.DEBUG) {
                    new WorkTask<Void, Void, Void>() {

                        @Override
                        public Void workInBackground(Void... params) throws TaskException {
                            String path = FileManager.LOG.getPath();
                            File file = new File(path);
                            if (file.exists()) {
                                for (File files : file.listFiles()) {
                                    files.delete();
                                }
                            }
                            HprofUtils.dumpHprof(path);
                            return null;
                        }

                    }.executeOnSerialExecutor();
                }
            }
        });
    }

    private SettingView mSettingView;

    /**
     * Creates the settings page on first use with the dismiss listener, outContainer and the
     * bottom bar height; later calls refresh it. Its view is added to mExtendLayout on every call,
     * which is why dismissal removes all views there. The main layout is hidden and the extend
     * layout shown.
     */
    public void showSettingView(int pagerIndex) {
        if (mSettingView == null) {
            mSettingView = new SettingView(getContext(), onDismissListener, outContainer, mBottom.getHeight());
        } else {
            mSettingView.doRefresh();
        }
        mSettingView.showPager(pagerIndex);
        mExtendLayout.addView(mSettingView.getView());
        mMainLayout.setVisibility(View.GONE);
        mExtendLayout.setVisibility(View.VISIBLE);

        AnalysisSDK.onSRCEvent("setting", null);
    }

    /**
     * Closes the settings page only while it is showing, i.e. while the main layout is hidden. It
     * saves the chosen and unchosen modules and reorders the screen to the chosen list. It also
     * removes the settings view so the next showSettingView can add it again, restores the main
     * layout and calls setScrollToBottom(false).
     */
    PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            if (mMainLayout != null && mMainLayout.getVisibility() != View.VISIBLE && mSettingView != null) {
                SettingAddSectionsView addSectionsView = mSettingView.getAddSectionsView();

                if (addSectionsView != null) {
                    // 缓存已选择 / 缓存未选择
                    SettingData.saveSelected(addSectionsView.getChosenBeans());
                    SettingData.saveUnSelected(addSectionsView.getUnChosenBeans());

                    reSortModule(addSectionsView.getChosenBeans());
                }

                mExtendLayout.removeAllViews();
                mMainLayout.setVisibility(View.VISIBLE);
                mExtendLayout.setVisibility(View.GONE);
                mWeatherScrollView.setScrollToBottom(false);
            }
        }
    };

    /**
     * Tears down modules, caches, the process-wide ImageLoader, receivers, the title search and
     * the toaster, then calls super.onDestroy. Steps that can throw are wrapped so later steps
     * still run. Nulling onDismissListener before the final onBackPressed keeps that call out of
     * the settings-page branch.
     */
    @Override
    public void onDestroy() {
        Logger.sysout("onDestroy inner lscreen");
        if (mModules != null) {
            for (int i = 0; i < mModules.size(); i++) {
                mModules.get(i).onDestroy();
            }
            mModules.clear();
        }
        if (cacheModue != null) {
            cacheModue.clear();
        }
        try {
            ImageLoader.getInstance().destroy();
            if (mHomeKeyReceiver != null) {
                getContext().unregisterReceiver(mHomeKeyReceiver);
            }
        } catch (Exception e) {
        }
        if (mTitleSearchView != null) {
            mTitleSearchView.onDestroy();
            mTitleSearchView = null;
        }
        try {
            // Unregistering a receiver that was never registered throws, and the catch absorbs it.
            NotificationCenter.defaultCenter().unsubscribe(LaunchInfo.class, this);
            getContext().unregisterReceiver(netBroadcastReceiver);
        } catch (Exception e) {
        }
        {
            ToastHelper.NoNetToaster.destroy();
        }

        super.onDestroy();
        try {
            mSettingView = null;
            mSelectedBean = null;
            mPermissionsResults = null;
            onDismissListener = null;
            innContainer.removeAllViews();
            outContainer.removeAllViews();
            mExtendLayout.removeAllViews();

            onBackPressed();

        } catch (Exception e) {
        }
    }

    /**
     * Acts only after startInit has built the list: records the analysis event, forwards
     * onHideScreen to each module, and closes the title search and pop view.
     */
    @Override
    public void onHideScreen() {
        if (mModules != null) {
            AnalysisSDK.onACBEvent();

            for (int i = 0; i < mModules.size(); i++) {
                mModules.get(i).onHideScreen();
            }
            if (mTitleSearchView != null) {
                mTitleSearchView.onBackPressed();
            }

            ScreenPopRootView screenPopRootView = (ScreenPopRootView) rootView.findViewById(R.id.layPopWin);
            screenPopRootView.onHideScreen();
        }
    }

    /**
     * Clears focus from the scroll view when the host pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mWeatherScrollView != null) {
            mWeatherScrollView.clearFocus();
        }
    }

    /**
     * Last alpha applied by onScroll, so an unchanged value skips setAlpha.
     */
    private float lastScroll = 0;

    // 首屏接触滑动处理
    public void onScroll(float scrollPercent) {
        if (mTopView != null) {
            // Squares the scroll fraction and truncates it to two decimals, so alpha falls off
            // faster near 0: 0.5 gives 0.25 and 1.0 gives 1.0. Only a change in those two decimals
            // reaches setAlpha.
            float alpha = (int) (scrollPercent * scrollPercent * 100) / 100f;
            if (lastScroll != alpha) {
                lastScroll = alpha;
                rootView.setAlpha(lastScroll);
            }
        }
    }

    /**
     * The screen pads for the navigation bar itself (navgation_padding), so host insets change
     * nothing.
     */
    @Override
    public void setInsets(Rect insets) {
    }

    /**
     * Back handling in priority order. If the title search consumes the press, nothing else
     * happens. Otherwise an open settings page is closed and an open pop view dismissed, both on
     * the same press. Only when neither applies is a scrolled view returned to the top.
     */
    @Override
    public void onBackPressed() {
        LLog.e("onBackPressed()");

        boolean handleOnBackPressed = false;
        if (mTitleSearchView == null || !mTitleSearchView.onBackPressed()) {
            try {
                if (mMainLayout != null
                        && mMainLayout.getVisibility() != View.VISIBLE
                        && mSettingView != null
                        && onDismissListener != null) {
                    mSettingView.backPressed();
                    handleOnBackPressed = true;
                }
            } catch (Exception e) {
            }

            try {
                ScreenPopRootView screenPopRootView = (ScreenPopRootView) rootView.findViewById(R.id.layPopWin);
                if (screenPopRootView.isOpened()) {
                    screenPopRootView.postDismissAnim();
                    handleOnBackPressed = true;
                }
            } catch (Exception e) {
            }

            try {
                if (!handleOnBackPressed && mWeatherScrollView != null && mWeatherScrollView.getScrollY() > 0) {
                    mWeatherScrollView.smoothScrollTo(0, 0);
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * A home press closes the title search, the settings page and the pop view each time, without
     * the back chain's priority or its scroll reset.
     */
    @Override
    public void onHomeClick() {
        LLog.v("onHomeClick()");
        if (mTitleSearchView != null) {
            mTitleSearchView.onBackPressed();
        }

        if (mMainLayout != null && mMainLayout.getVisibility() != View.VISIBLE && mSettingView != null && onDismissListener != null) {
            mSettingView.backPressed();
        }

        try {
            ScreenPopRootView screenPopRootView = (ScreenPopRootView) rootView.findViewById(R.id.layPopWin);
            if (screenPopRootView.isOpened()) {
                screenPopRootView.postDismissAnim();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reached through NotificationCenter for each published LaunchInfo. The event's own data is
     * only logged; the order comes from SettingData's stored selection, which the launch-info task
     * has just updated.
     */
    @Override
    public void onEvent(LaunchInfo launchInfo) {
        Logger.sysout("onEvent(LaunchInfo launchInfo) :" + launchInfo.toString());
        List<SettingBean> settingData = SettingData.getSelectedList();

        reSortModule(settingData);
    }

    private ArrayList<InnerOnRequestPermissionsResult> mPermissionsResults;
    private ArrayList<InnerOnRequestPermissionsResult> mRemovedPermissionsResults;

    /**
     * Forwards the result to every registered listener. Removals requested in the meantime are
     * queued and applied after the loop, so a listener removing itself does not shift the indices
     * being iterated. removeAll drops every occurrence, and the queue is cleared only if something
     * was actually removed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (mPermissionsResults != null) {
            LLog.e("LScreenManager onRequestPermissionsResult : " + requestCode);
            for (int i = 0; i < mPermissionsResults.size(); i++) {
                InnerOnRequestPermissionsResult mPermissionsResult = mPermissionsResults.get(i);
                if (mPermissionsResult != null) {
                    mPermissionsResult.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }

            if (mRemovedPermissionsResults != null
                    && mRemovedPermissionsResults.size() > 0) {
                if (mPermissionsResults.removeAll(mRemovedPermissionsResults)) {
                    mRemovedPermissionsResults.clear();
                }
            }
        }
    }

    /**
     * True when the current selection includes NewsView by class name; false before any selection
     * exists.
     */
    public boolean isNewsAvaliable() {
        boolean isAvaliable = false;

        if (mSelectedBean != null) {
            for (SettingBean settingBean : mSelectedBean) {
                if (settingBean != null
                        && NewsView.class.getName().equals(settingBean.className)) {
                    isAvaliable = true;
                    break;
                }
            }
        }

        return isAvaliable;
    }

    /**
     * 获取相应Activity
     */
    public Activity getActivity() {
        // Prefers the activity resolved in the constructor, then the context of the root's parent.
        // Returns null when neither is an Activity or the root has no parent.
        Activity activity = null;
        if (mActivity != null) {
            activity = mActivity;
        } else if (pluginRootView != null && pluginRootView.getParent() != null) {
            Context context = ((View) pluginRootView.getParent()).getContext();
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
        }
        return activity;
    }

    /**
     * Listeners are held until removed, and one added twice is called twice. After onDestroy the
     * list is null and adds are ignored.
     */
    public void addOnActivityPermissionsResults(InnerOnRequestPermissionsResult innerOnRequestPermissionsResult) {
        if (mPermissionsResults != null) {
            mPermissionsResults.add(innerOnRequestPermissionsResult);
        }
    }

    /**
     * Removal is deferred: the listener is only queued here and still receives results through the
     * next onRequestPermissionsResult.
     */
    public void removeOnActivityPermissionsResults(InnerOnRequestPermissionsResult innerOnRequestPermissionsResult) {
        if (mPermissionsResults != null && mRemovedPermissionsResults != null) {
            mRemovedPermissionsResults.add(innerOnRequestPermissionsResult);
        }
    }

    /**
     * False until checkAccessNetworkavailable or onShowScreen allows access; nothing in this class
     * sets it back to false.
     */
    private boolean canAccessNetwork = false;

    public boolean isCanAccessNetwork() {
        return canAccessNetwork;
    }

}
