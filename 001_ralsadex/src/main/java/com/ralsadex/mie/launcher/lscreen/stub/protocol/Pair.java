package com.ralsadex.mie.launcher.lscreen.stub.protocol;

import com.ralsadex.framework.network.http.NameValuePair;

/**
 * One form field of a protocol request.
 */
public class Pair implements NameValuePair {

    public String name;
    public String value;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
