package com.ralsadex.mie.launcher.lscreen.stub.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.stub.activity.ActivityProxy;
import com.ralsadex.mie.launcher.lscreen.stub.activity.PluginActivity;
import com.ralsadex.mie.launcher.lscreen.stub.service.PluginService;
import com.ralsadex.mie.launcher.lscreen.stub.service.ServiceProxy;
import com.ralsadex.mie.launcher.lscreen.stub.utils.ApkUtil;

/**
 * Wraps the host context so that plug-in code sees the plug-in's resources, theme, class loader,
 * layout inflater and package name, while other calls go to the host context. Resources are built
 * from the plug-in's install path in the constructor. If that fails, the resource, asset and theme
 * getters fall back to the host's. Calls that start or stop activities and services pass their
 * intents through fixedIntent first, which redirects plug-in components to host proxy classes.
 */
public final class PluginContextWrapper extends ContextWrapper {

    private static final String TAG = "PluginContextWrapper";
    private final PluginInfo mPluginInfo;
    private final PluginClassLoader mPluginClassLoader;
    private final LayoutInflater mLayoutInflater;
    private Resources mPluginResources;
    private Resources.Theme mPluginTheme;
    /**
     * Same object as the base context; getPlatfromContext uses it to hand the host context back to
     * callers.
     */
    private Context mPlatformContext;

    public PluginContextWrapper(Context base, PluginInfo plugin, PluginClassLoader pluginClassLoader) {
        super(base);
        mPlatformContext = base;
        mPluginInfo = plugin;
        mPluginClassLoader = pluginClassLoader;
        // Built with this wrapper rather than the base context, so inflated views resolve plug-in
        // resources and classes.
        mLayoutInflater = new PluginLayoutInflater(this, mPluginClassLoader);

        // May return null; the branch below handles that case.
        mPluginResources = ApkUtil.getResources(base, plugin.installPath);
        if (mPluginResources != null) {
            mPluginTheme = mPluginResources.newTheme();
            int theme = plugin.theme;
            // The host theme is copied in first, so the plug-in style overrides only the
            // attributes it defines; a theme id of 0 means the plug-in has no style of its own.
            Resources.Theme baseTheme = getBaseContext().getTheme();
            if (baseTheme != null)
                mPluginTheme.setTo(baseTheme);
            if (theme != 0)
                mPluginTheme.applyStyle(theme, true);
        } else {
            // mPluginResources and mPluginTheme stay null, so the overrides below serve the host's
            // resources and theme.
            Log.i(TAG, "fail to init plugin resources for " + plugin);
        }
    }

    @Override
    public Context getApplicationContext() {
        // Returns the wrapper itself, so code that asks for the application context keeps the
        // plug-in resources and class loader instead of reaching the host application.
        return this;
    }

    public Context getPlatformContext() {
        return mPlatformContext;
    }

    public LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name))
            return getLayoutInflater();
        return super.getSystemService(name);
    }

    @Override
    public Resources getResources() {
        return mPluginResources == null ? super.getResources() : mPluginResources;
    }

    @Override
    public AssetManager getAssets() {
        Resources res = getResources();
        // getResources already falls back to the host, so this null check only guards against a
        // missing AssetManager.
        AssetManager assets = res != null ? res.getAssets() : null;
        if (assets == null) {
            assets = super.getAssets();
        }
        return assets;
    }

    @Override
    public ClassLoader getClassLoader() {
        return mPluginClassLoader.getClassLoader();
    }

    @Override
    public Resources.Theme getTheme() {
        if (mPluginTheme != null)
            return mPluginTheme;
        return super.getTheme();
    }

    @Override
    public void setTheme(int resid) {
        if (mPluginTheme != null) {
            // Layers the style on top of the existing plug-in theme with force set to true, rather
            // than replacing the theme.
            mPluginTheme.applyStyle(resid, true);
        } else
            super.setTheme(resid);
    }

    /**
     * Mutates and returns the given intent. A null intent becomes an empty Intent, and one without
     * a component passes through unchanged. If the target class loads and extends PluginActivity
     * or PluginService, the component becomes the host proxy and the real class name goes in
     * EXTRA_CLASS. Otherwise, for a class the plug-in loads, only the package switches to the host;
     * another app's class (one that does not load) keeps its component.
     */
    public Intent fixedIntent(Intent intent) {
        if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName() != null) {
            String sourceName = intent.getComponent().getClassName();
            Class<?> clazz = null;
            Class<? extends Context> proxyClazz = null;
            try {
                // Loads through the plug-in class loader. A ClassNotFoundException leaves clazz
                // null, so the intent keeps its original component.
                clazz = getClassLoader().loadClass(sourceName);
                //检测是否需要重定向到代理类
                proxyClazz = getProxyClass(clazz);
            } catch (ClassNotFoundException e) {
                NLog.e("Plugin", e);
            } finally {
                // Runs in finally, so the outcome is logged whether or not the class loaded.
                NLog.d("Plugin", "fixIntent %s %s", clazz + "", proxyClazz + "");
            }
            if (proxyClazz != null) {
                //proxy非直接使用原来的Intent，重新设置目标，并保存原目标的信息
                intent.setComponent(new ComponentName(getBaseContext(), proxyClazz));
                intent.putExtra(PluginConstant.EXTRA_CLASS, sourceName);
            } else if (clazz != null) {
                //非代理类：仅将目标的包改成宿主的Context
                ComponentName component = intent.getComponent();
                if (component != null) {
                    intent.setComponent(new ComponentName(getBaseContext(), component.getClassName()));
                }
            }
        } else if (intent == null) {
            intent = new Intent();
        }
        return intent;
    }

    private Class<? extends Context> getProxyClass(Class<?> clazz) {
        Class<? extends Context> proxyClazz = null;
        // The activity check runs before the service check; a class matching neither gets null and
        // is not proxied.
        if (PluginActivity.class.isAssignableFrom(clazz)) {
            proxyClazz = ActivityProxy.class;

        }  else if (PluginService.class.isAssignableFrom(clazz)) {
            proxyClazz = ServiceProxy.class;
        }
        return proxyClazz;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(fixedIntent(intent));
    }

    @Override
    public ComponentName startService(Intent service) {
        return super.startService(fixedIntent(service));
    }

    @Override
    public boolean stopService(Intent name) {
        // Instead of calling super.stopService, this sends the rewritten intent through
        // startService with the stop command extra. It then returns true without knowing whether
        // anything stopped.
        Intent intent = fixedIntent(name);
        intent.putExtra(PluginConstant.EXTRA_COMMAND, PluginConstant.COMMAND_STOP_SERVICE);
        super.startService(intent);
        return true;
    }

    @Override
    public String getPackageName() {
        // Reports the plug-in's package, which affects any ComponentName built from this wrapper
        // rather than from the base context.
        return mPluginInfo.packageName;
    }

    public PluginInfo getPluginInfo() {
        return mPluginInfo;
    }

    public static Context getPlatfromContext(Context context) {
        // Unwraps a plug-in wrapper to its host context; any other context is returned unchanged.
        return context instanceof PluginContextWrapper ? ((PluginContextWrapper) context).getPlatformContext() : context;
    }
}
