package com.ralsadex.mie.launcher.lscreen.stub.protocol;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.stub.protocol.pojo.LoadStrategy;

import java.util.Map;

public class LoadStrategyProtocol extends BaseProtocol<LoadStrategy> {
    private final String mUrl;
    private final String mCu;

    public LoadStrategyProtocol(String url, String cu) {
        this.mUrl = url;
        this.mCu = cu;
    }

    /**
     * Adds the device's curef to the base device parameters.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("cu", mCu);
        return params;
    }

    public String getURL() {
        NLog.d("LoadStrategy", "load strategy url=%s", mUrl);
        return mUrl;
    }
}
