/*
 * Base for plugin-side services. The host attaches a ServiceProxy, and getBaseContext then reports
 * the proxy's base context, so calling it before attach throws a NullPointerException.
 */
package com.ralsadex.mie.launcher.lscreen.stub.service;

import android.app.Service;
import android.content.Context;

public abstract class PluginService extends Service {
    private ServiceProxy mProxy;


    public void attach(ServiceProxy proxy){
        mProxy = proxy;
    }

    @Override
    public Context getBaseContext() {
        return mProxy.getBaseContext();
    }
}
