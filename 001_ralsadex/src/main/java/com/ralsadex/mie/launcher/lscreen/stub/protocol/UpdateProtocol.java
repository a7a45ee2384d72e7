/*
 * Adds plugin and launcher identifiers to the base device parameters to form an update request,
 * and carries the endpoint URL and channel fixed at construction. Plugin values come from the
 * PluginManager's current plugin info and launcher values from AppConfigure. getURL logs the URL
 * and returns it unchanged.
 */
package com.ralsadex.mie.launcher.lscreen.stub.protocol;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.MIEPluginConstant;
import com.ralsadex.mie.launcher.lscreen.stub.PluginManager;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginInfo;
import com.ralsadex.mie.launcher.lscreen.stub.protocol.pojo.Update;

import java.util.Map;

public class UpdateProtocol extends BaseProtocol<Update>{
    private PluginManager pluginManager;
    private final String mUrl;
    private final String mChannelId;

    public UpdateProtocol(PluginManager pluginManager, String url, String mChannelId) {
        this.pluginManager = pluginManager;
        this.mUrl = url;
        this.mChannelId = mChannelId;
    }

    @Override
    public Map<String, String> getParams(){
        // Starts from the base map, so these keys sit beside the device fields. A key here that
        // matched a base key would overwrite it.
        Map<String, String> params = super.getParams();
        // pluginInfo must be non-null, since its fields are read directly below.
        PluginInfo pluginInfo = pluginManager.getPluginInfo();
        params.put("inner_version_code", Integer.toString(pluginInfo.version));
        params.put("inner_version_name", pluginInfo.versionName);
        params.put("inner_package_name", pluginInfo.packageName);
        params.put("launcher_version_code", Integer.toString(AppConfigure.getVersionCode()));
        params.put("launcher_package_name", AppConfigure.getAppContext().getPackageName());
        params.put("channel", mChannelId);
        // The parent version is a compile-time constant, so it describes the launcher build, not
        // the loaded plugin.
        params.put("mie_plugin_parent_version", Integer.toString(MIEPluginConstant.MIEPluginParentVersion));
        return params;
    }

   public String getURL() {
        NLog.d("Update", "update url=%s", mUrl);
        return mUrl;
    }
}
