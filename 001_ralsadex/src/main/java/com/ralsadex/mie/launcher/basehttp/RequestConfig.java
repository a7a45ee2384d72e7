/*
 * Supplies a request's url, parameters and GET or POST choice, plus success and failure callbacks.
 */
package com.ralsadex.mie.launcher.basehttp;

import java.util.HashMap;

public interface RequestConfig {

    String getUrl();

    HashMap<String, String> getParams();

    boolean isSupportPost();

    void onSuccess();

    void onFailed();

    void cancel(int requestType);
}
