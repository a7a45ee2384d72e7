/*
 * Base class for server requests built on NewPostEntityProvider. Each call to getParams builds a
 * new map of device, app, locale, screen and network details. The CU value is read once through
 * reflection on android.os.SystemProperties and cached in a static field shared by every protocol
 * instance.
 */
package com.ralsadex.mie.launcher.lscreen.protocol;

import android.content.Context;
import android.os.Build;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.framework.network.http.IProviderCallback;
import com.ralsadex.framework.network.http.NewPostEntityProvider;
import com.ralsadex.framework.util.AndroidUtil;
import com.ralsadex.framework.util.ContextUtils;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.TelephoneManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseProtocol<T> extends NewPostEntityProvider<T> {

    /**
     * Null means the value has not been read yet. After the first read it is never null, because
     * failures give an empty string, so the lookup is not repeated.
     */
    private static String CU = null;

    public BaseProtocol(IProviderCallback<T> callback) {
        super(callback);
        // getURL is called here, before subclass field initializers run, so overrides must not
        // depend on subclass fields.
        Logger.v(String.format("request[type = server, url = %s]", getURL()));
    }

    public void onResponse(String data, int method) {
        // 空实现
    }

    public Map<String, String> getParams() {
        Context mContext = AppConfigure.getAppContext();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("imsi", TelephoneManager.getIMSI());
        paramsMap.put("imei", TelephoneManager.getIMEI());
        paramsMap.put("model", Build.MODEL);
        paramsMap.put("language", mContext.getResources().getConfiguration().locale.toString());
        paramsMap.put("version_name", AndroidUtil.getVersionName(mContext));
        paramsMap.put("version_code", String.valueOf(AndroidUtil.getVersionCode(mContext)));
        // Height comes first and is joined to width with '#'; for example, a 1920 by 1080 portrait
        // screen gives "1920#1080".
        paramsMap.put("screen_size", AndroidUtil.getDisplayMetricsHeight(mContext)
                + "#" + AndroidUtil.getDisplayMetricsWith(mContext));
        paramsMap.put("network", ContextUtils.getnetworkInfoName(mContext));
        paramsMap.put("os_version_code", String.valueOf(Build.VERSION.SDK_INT));
        paramsMap.put("os_version", AndroidUtil.getVersionRelease());
        // This is always sent as "0".
        paramsMap.put("expect_server_compress", Integer.toString(0));

        if(null == CU)//只去取一次值
            CU = getCU();

        paramsMap.put("CU", CU);

        return paramsMap;
    }

    /**
     * fetch CU String
     */
    public String getCU(){
        Class<?> c = null;
        String cu = "";
        try {
            c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object obj = new Object();
            // Method.invoke ignores the receiver for a static method, so the placeholder Object
            // only fills that argument.
            Object rst = get.invoke(obj, new Object[] { "ro.tct.curef" });
            if (rst == null) {
                cu = "";
            } else {
                cu = (String) rst;
            }
        } catch (Exception e) {
            e.printStackTrace();
            cu = "";
        }

        return cu;
    }


}
