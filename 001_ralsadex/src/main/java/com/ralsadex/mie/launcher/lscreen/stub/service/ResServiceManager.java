/*
 * Creates a plugin service object from the class named in a start intent and wires it to the host
 * ServiceProxy. onCreate reads the package and class extras, wraps the proxy in a
 * PluginContextWrapper, and caches the plugin's assets and resources. It then calls
 * launchTargetService, which loads the class through the plugin class loader, registers it with
 * the proxy, and attaches the proxy. It then replaces the service's mBase field with the plugin
 * context and calls its onCreate. getRemoteService returns that instance, or null if launching
 * failed.
 */
package com.ralsadex.mie.launcher.lscreen.stub.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.ralsadex.mie.launcher.lscreen.stub.PluginManager;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginContextWrapper;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginInfo;
import com.ralsadex.mie.launcher.lscreen.stub.utils.FieldUtils;

import java.lang.reflect.Constructor;

public class ResServiceManager {

    private static final String TAG = "ResServiceManager";
    private PluginManager mPluginManager;
    private ServiceProxy mProxyService;
    private String mPackageName;
    private AssetManager mAssetManager;
    private Resources mResources;
    private PluginInfo mPluginInfo;
    public ClassLoader mPluginClassLoader;
    private String mClass;

    private Context mPluginContext;

    public ResServiceManager(PluginManager manager, ServiceProxy proxyService) {
        mPluginManager = manager;
        mProxyService = proxyService;
        mPluginInfo = mPluginManager.getPluginInfo();
    }

    public Context getContext(){
        return mPluginContext;
    }

    public void onCreate(Intent intent) {
        // The extras class loader is set before any extra is read, so Parcelable values whose
        // classes live in the plugin can be unmarshalled.
        intent.setExtrasClassLoader(mPluginManager.getClassLoader().getClassLoader());
        mPackageName =  intent.getStringExtra("extra.package");
        mClass = intent.getStringExtra("extra.class");
        Log.d("ResServiceManager", "mClass=" + mClass + " mPackageName=" + mPackageName);

        // The context must exist before launchTargetService runs, because that method writes it
        // into the new service.
        this.mPluginContext = new PluginContextWrapper(mProxyService, mPluginInfo,mPluginManager.getClassLoader());

        mAssetManager = mPluginManager.getPluginAssetManager();
        mResources = mPluginManager.getPluginResources();
        launchTargetService(intent);
    }





    //Plugin Service
    protected PluginService mPluginService;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void launchTargetService(Intent intent) {
        try {
            // mClass comes from the "extra.class" extra. A missing or unknown name throws, is
            // caught below, and leaves mPluginService null.
            Class<?> localClass = getClassLoader().loadClass(mClass);
            // The plugin class needs a public no-argument constructor.
            Constructor<?> localConstructor = localClass.getConstructor(new Class[] {});
            Object instance = localConstructor.newInstance(new Object[] {});
            mPluginService = (PluginService) instance;
            // The proxy keys the instance by its class name, so later intents naming the same
            // class reuse it instead of loading it again.
            mProxyService.attach(mPluginService);
            Log.d(TAG, "instance = " + instance);
            // attach must come before the getBaseContext call logged below, which reads the proxy.
            mPluginService.attach(mProxyService);
            // Swap the service's base context for the plugin context
            FieldUtils.writeField(instance, "mBase", mPluginContext, true);
            Log.d(TAG, "instance . getBaseContext " + mPluginService.getBaseContext());

            // The service's own onCreate runs only after mBase already holds the plugin context.
            mPluginService.onCreate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public ClassLoader getClassLoader() {
        // Unwraps the plugin manager's loader holder to the ClassLoader used to load service
        // classes.
        return mPluginManager.getClassLoader().getClassLoader();
    }

    public AssetManager getAssets() {
        return mAssetManager;
    }

    public Resources getResources() {
        return mResources;
    }

    public PluginService getRemoteService() {
        return mPluginService;
    }


}
