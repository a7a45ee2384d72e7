// Stand-in for the maker's update library class com.ralsadex.update.UpdateInfoProvider: asks the update
// server (the settings' BuildConfig.UPGRADE_URL) for the version newer than the installed one and parses the
// reply into the launcher's settings.network.UpdateInfo, keeping the latest version code it saw; also keeps
// when the remote configuration was last loaded. Compiled with the launcher (stubs/src/launcher), whose
// UpdateInfo it returns.
package com.ralsadex.update;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ralsadex.mie.launcher.basehttp.DefaultRequestTask;
import com.ralsadex.mie.launcher.basehttp.ParsingRequest;
import com.ralsadex.settings.BuildConfig;
import com.ralsadex.settings.LatestVersionStore;
import com.ralsadex.settings.SettingsUtils;
import com.ralsadex.settings.network.UpdateInfo;

import java.util.HashMap;

public class UpdateInfoProvider {

    private static final String SUCCESS_STATUS = "0";

    private static final String KEY_SERVICE_CONFIGURATION_DATE = "service_configuration_date";

    interface Callback {
        /** The server's answer, or null when the request or its reply failed. */
        void onResult(UpdateInfo info);
    }

    static DefaultRequestTask request(final Context context, final Callback callback) {
        DefaultRequestTask task = new DefaultRequestTask(new ParsingRequest() {

            private UpdateInfo info;

            @Override
            public boolean parse(String response) {
                try {
                    info = JSON.parseObject(response, UpdateInfo.class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return false;
                }
                if (info == null || !SUCCESS_STATUS.equals(info.status)) {
                    return false;
                }
                if (info.dataBody != null) {
                    LatestVersionStore.setVersionCode(context, info.dataBody.versionCode);
                }
                return true;
            }

            @Override
            public void onSuccess() {
                callback.onResult(info);
            }

            @Override
            public void onFailed() {
                callback.onResult(null);
            }

            @Override
            public void cancel(int requestType) {
            }

            @Override
            public String getUrl() {
                return BuildConfig.UPGRADE_URL;
            }

            @Override
            public HashMap<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("pkg", context.getPackageName());
                params.put("version_code", String.valueOf(SettingsUtils.getVersionCode()));
                return params;
            }

            @Override
            public boolean isSupportPost() {
                return false;
            }
        });
        task.execute();
        return task;
    }

    public static void updateServiceConfigurationDate() {
        CycleUpdateHelper.getInstance().getPrefs().edit()
                .putLong(KEY_SERVICE_CONFIGURATION_DATE, System.currentTimeMillis()).apply();
    }
}
