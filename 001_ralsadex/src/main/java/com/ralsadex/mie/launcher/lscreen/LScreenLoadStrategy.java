/*
 * Fetches the load strategy from a server. The constructor prepares app configuration and network
 * sensing and picks a zone. requstLoadStragegy then posts the protocol's parameters as a UTF-8
 * form. The response string or error code goes to the HttpRequestCallBack given at construction,
 * through mStrContentHandler or mErrorListener.
 */
package com.ralsadex.mie.launcher.lscreen;

import android.content.Context;
import android.util.Log;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.framework.network.http.HttpClient;
import com.ralsadex.framework.network.http.NameValuePair;
import com.ralsadex.mie.launcher.lscreen.stub.protocol.LoadStrategyProtocol;
import com.ralsadex.mie.launcher.lscreen.stub.protocol.Pair;
import com.ralsadex.mie.launcher.lscreen.stub.utils.ApkUtil;
import com.ralsadex.mie.launcher.lscreen.stub.utils.StringContentHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class LScreenLoadStrategy {

    public static final String TAG = "LScreenLoadStrategy";
    private ZoneConfig mZoneConfig = null;

    private HttpRequestCallBack mRequestCallBack = null;

    public LScreenLoadStrategy(final Context context, final ZoneConfig configzone, final HttpRequestCallBack callBack) {
        final Context appContext = context.getApplicationContext();
        AppConfigure.init(appContext, ApkUtil.isDebug(context));
        NetworkHelper.sharedHelper().registerNetworkSensor(appContext);

        // Without a config the zone defaults to OVERSEA, which also selects the oversea strategy
        // url.
        if(configzone == null) {
            mZoneConfig = new ZoneConfig.ZoneConfigBuilder().setZone(ZoneConfig.Zone.OVERSEA).build();
        } else {
            mZoneConfig = configzone;
        }


        mRequestCallBack = callBack;

    }

    /**
     * Each call creates its own HttpClient. Results arrive only through the handler and error
     * listener, which are attached before postFormDatas sends the form.
     */
    public void requstLoadStragegy() {
        final HttpClient httpClient = new HttpClient();
        final String url = mZoneConfig.getStrategyUrl();
        final LoadStrategyProtocol loadStrategyProtocol = new LoadStrategyProtocol(url, getCU());
        Map<String,String> params = loadStrategyProtocol.getParams();
        Collection<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        for(Map.Entry<String, String> entry : params.entrySet() ) {
            Pair pair = new Pair();
            pair.name = entry.getKey();
            // Null values are sent as empty strings, so {a=null} is posted as "a=".
            if(entry.getValue() == null) {
                pair.value = "";
            } else {
                pair.value = entry.getValue();
            }
            nameValuePairs.add(pair);
        }

        httpClient.setContentHandler(mStrContentHandler);
        httpClient.setOnErrorListener(mErrorListener);
        httpClient.postFormDatas(loadStrategyProtocol.getURL(), "utf-8",nameValuePairs,null);

    }

    /**
     * Logs both codes but forwards only the second to the callback; a null callback is skipped.
     */
    HttpClient.OnErrorListener mErrorListener = new HttpClient.OnErrorListener() {
        @Override
        public void onError(HttpClient httpClient, int i, int i1) {
            Log.e(TAG, "onError i = " + i + " i1 = " + i1);
            if(mRequestCallBack != null) {
                mRequestCallBack.onError(httpClient, i1);
            }
        }
    };

    private StringContentHandler mStrContentHandler = new StringContentHandler() {
        @Override
        public void complete(String resultString, int i) {

            Log.e(TAG,"complete resultString  = " + resultString);
            if(mRequestCallBack != null) {
                mRequestCallBack.onSuccess(i,resultString);
            }
        }
    };

    /**
     * Reads a system property through reflection on android.os.SystemProperties.get. The receiver
     * passed to invoke is ignored because the method is static. A null result or any reflection
     * failure yields an empty string.
     */
    private String getCU() {
        String mCu = "";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Object obj = cls.getMethod("get", String.class).invoke(new Object(),
                    "ro.tct.curef");
            if (obj == null) {
                mCu = "";
            } else {
                mCu = (String) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCu = "";
        }
        return mCu;
    }

    public interface HttpRequestCallBack {
        void onError(HttpClient client, int error);
        void onSuccess(int statusCode,String resultString);
    }
}
