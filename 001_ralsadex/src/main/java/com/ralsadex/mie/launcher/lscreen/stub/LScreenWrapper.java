/*
 * Shows a centered progress bar in a FrameLayout while a plugin LScreen loads on a background
 * task, then adds the plugin's view to that container on the main thread. getScreenView builds the
 * container once and starts loading. The loader registers a network sensor, gets a factory class
 * from PluginManager, creates the plugin and posts INIT_OK. Every lifecycle and input callback
 * goes to the plugin once it is set, and is dropped before then. isDestory, written under the
 * instance lock, keeps onDestroy and the loader in step, so a plugin that finishes loading after
 * destruction is destroyed instead of attached.
 */
package com.ralsadex.mie.launcher.lscreen.stub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.framework.utils.thread.HandlerUtils;
import com.ralsadex.framework.utils.thread.TCLThreadPool;
import com.ralsadex.mie.launcher.lscreen.ILScreenFactor;
import com.ralsadex.mie.launcher.lscreen.LScreen;
import com.ralsadex.mie.launcher.lscreen.ZoneConfig;
import com.ralsadex.mie.launcher.lscreen.stub.utils.ApkUtil;

/**
 * LScreenWrapper 套壳类。
 * <p>getScreenView()先返回一个带进度条的容器，插件加载完成后把插件的view加入容器，
 * 其余回调都转发给插件。
 * </p>
 */
public class LScreenWrapper implements LScreen {

    /**
     * Message code posted by the loader after lScreenPlugin is set; handled on the main looper to
     * attach the plugin's view.
     */
    public static final int INIT_OK = 0;

    /**
     * Assigned only by the loader, under the instance lock, and only while not destroyed; the
     * forwarding methods read it without the lock and do nothing while it is null.
     */
    private LScreen lScreenPlugin;
    private Context context;
    private FrameLayout root;
    private ProgressBar progressBar;
    /**
     * Volatile so the unlocked checks in the handler and the loader see the write made in
     * onDestroy.
     */
    private volatile boolean isDestory = false;

    private static final String UPDATE_SHARED_P = "update";
    private static final String LAST_UPDATE = "lastUpdate";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int.
     */
    private static final int UPDATE_TIME = 24 * 60 * 60 * 1000;//一天内只更新一次
    private ZoneConfig mZoneConfig;  //区域配置

    /**
     * Bound to the main looper, so the plugin's view is added on the UI thread even though INIT_OK
     * is sent from the loading task.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_OK:
                    // The wrapper may be destroyed between sending INIT_OK and its delivery; in
                    // that case nothing is attached.
                    if (!isDestory) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // root is non-null here, because loading starts only from getScreenView
                        // after root has been created.
                        root.addView(lScreenPlugin.getScreenView(), layoutParams);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public LScreenWrapper(Context context) {
        this.context = context;
        mZoneConfig = new ZoneConfig(ZoneConfig.Zone.OVERSEA);
    }

    /**
     * A null zoneConfig falls back to OVERSEA, the same default the one-argument constructor uses.
     */
    public LScreenWrapper(Context context, ZoneConfig zoneConfig) {
        this.context = context;
        this.mZoneConfig = zoneConfig;
        if (this.mZoneConfig == null){
            this.mZoneConfig = new ZoneConfig(ZoneConfig.Zone.OVERSEA);
        }
    }

    @Override
    public View getScreenView() {
        // The lock lets only the first call create the container and start loading; later calls
        // return the same root.
        synchronized (LScreenWrapper.this) {
            if (root == null) {
                root = new FrameLayout(context);

                progressBar = new ProgressBar(context);//进度条
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                root.addView(progressBar, lp);

                // Runs only once per wrapper, because root stays non-null after the first call.
                initSubView();
            }
            return root;
        }
    }

    /**
     * 在后台线程中通过PluginManager拿到插件的工厂类，创建插件的LScreen实例，
     * 完成后通知主线程把插件的view加入容器。
     */
    private void initSubView(){

        HandlerUtils.runNuiTask(new Runnable() {
            @Override
            public void run() {

                //初始化配置
                AppConfigure.init(context.getApplicationContext(), ApkUtil.isDebug(context));
                AppConfigure.setLogType(1);

                //注册网络监听
                synchronized (LScreenWrapper.this) {
                    if (isDestory) {
                        return;
                    }
                    NetworkHelper.sharedHelper().registerNetworkSensor(context.getApplicationContext());
                }

                // If there is no manager, loading ends here and the progress bar stays visible.
                if (isDestory || PluginManager.getInstance(context, mZoneConfig) == null) { //控件已经销毁，或无法获取插件管理类
                    return;
                }

                PluginManager.getInstance(context, mZoneConfig).setContext(context);

                Class<? extends ILScreenFactor> clazz = PluginManager.getInstance(context, mZoneConfig).getFactoryClass();
                try {
                    // Needs an accessible no-arg constructor; any failure, including a null class,
                    // lands in the catch blocks below and leaves only the progress bar shown.
                    ILScreenFactor lScreenFactor = clazz.newInstance();
                    LScreen plugin = lScreenFactor.getLScreen(PluginManager.getInstance(context, mZoneConfig).getContext());
                    boolean destroyed;
                    // The check and the set happen under one lock, so exactly one side destroys
                    // the plugin: onDestroy if it sees the plugin set, otherwise this task.
                    synchronized (LScreenWrapper.this) {
                        destroyed = isDestory;
                        if (!destroyed) {
                            lScreenPlugin = plugin;
                        }
                    }

                    if (destroyed) { //加载完成 但控件已销毁
                        // The plugin was never published, so no forwarding method can reach it
                        // after this call.
                        plugin.onDestroy();
                        return;
                    } else {
                        handler.sendEmptyMessage(INIT_OK); //加载完成
                    }

                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        // Callbacks that arrive before loading finishes are dropped, not queued; the same holds
        // for every forwarding method below.
        if (lScreenPlugin != null) {
            lScreenPlugin.setOnTouchListener(l);
        }
    }

    @Override
    public void onShowScreen() {
        if (lScreenPlugin != null) {
            lScreenPlugin.onShowScreen();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState, Intent intent) {
        if (lScreenPlugin != null) {
            lScreenPlugin.onCreate(savedInstanceState, intent);
        }
    }

    @Override
    public void onStart() {
        if (lScreenPlugin != null) {
            lScreenPlugin.onStart();
        }
    }

    @Override
    public void onResume() {
        if (lScreenPlugin != null) {
            lScreenPlugin.onResume();
        }
    }

    @Override
    public void onPause() {
        if (lScreenPlugin != null) {
            lScreenPlugin.onPause();
        }
    }

    @Override
    public void onStop() {
        if (lScreenPlugin != null) {
            lScreenPlugin.onStop();
        }

        // When a restart is needed the process ends here, so the daily update check below never
        // runs. Without a usable plugin there is no manager and nothing to update.
        if (PluginManager.getInstance(context, mZoneConfig) == null) {
            return;
        }
        if (PluginManager.getInstance(context, mZoneConfig).needRestart()) {
            //需要重启时，结束当前进程
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            TCLThreadPool.runOnNonUIThread(new Runnable() {
                @Override
                public void run() {
                    // A missing key reads as 0, so the first stop always checks: with curTime
                    // 1,000,000,000 the difference exceeds 86,400,000.
                    SharedPreferences sp = context.getSharedPreferences(UPDATE_SHARED_P, Context.MODE_PRIVATE);
                    long lastUpdate = sp.getLong(LAST_UPDATE, 0);
                    long curTime = System.currentTimeMillis();
                    // The comparison is strict; if the clock moves backwards the difference is
                    // negative and no check runs until it passes a day again.
                    if (curTime - lastUpdate > UPDATE_TIME) {
                        PluginManager.getInstance(context, mZoneConfig).checkUpdate();
                        // The time is stored only after checkUpdate returns, so an exception there
                        // leaves the old time and the next stop tries again.
                        sp.edit().putLong(LAST_UPDATE, curTime).apply();
                    }
                }
            });

        }
    }


    @Override
    public void onDestroy() {
        synchronized (LScreenWrapper.this) {
            // Set first, under the lock, so the loader's locked checks see it and stop registering
            // or publishing.
            isDestory = true;

            //取消注册网络广播
            try {
                // An exception here is caught, so the plugin is still destroyed below.
                NetworkHelper.sharedHelper().unregisterNetworkSensor(context.getApplicationContext());
            }catch (Exception e){
                e.printStackTrace();
            }

            if (lScreenPlugin != null) {
                lScreenPlugin.onDestroy();
            }
        }

        // Runs outside the lock and after the plugin's own onDestroy.
        PluginManager.onDestoryResource();

        HandlerUtils.destory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (lScreenPlugin != null) {
            lScreenPlugin.onSaveInstanceState(outState);
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (lScreenPlugin != null) {
            lScreenPlugin.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (lScreenPlugin != null) {
            lScreenPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (lScreenPlugin != null) {
            lScreenPlugin.onBackPressed();
        }
    }

    @Override
    public void onHideScreen() {
        if (lScreenPlugin != null) {
            lScreenPlugin.onHideScreen();
        }
    }

    @Override
    public void onScroll(float v) {
        if (lScreenPlugin != null) {
            lScreenPlugin.onScroll(v);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        if (lScreenPlugin != null) {
            lScreenPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void setInsets(Rect insets) {
        if (lScreenPlugin != null) {
            lScreenPlugin.setInsets(insets);
        }
    }
}
