// Stand-in for the maker's framework library interface com.ralsadex.framework.network.http.NameValuePair (one form field).
package com.ralsadex.framework.network.http;

public interface NameValuePair {

    String getName();

    String getValue();
}
