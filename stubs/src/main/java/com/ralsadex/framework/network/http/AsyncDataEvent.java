// Stand-in for the maker's framework library class com.ralsadex.framework.network.http.AsyncDataEvent (base of events carrying a result status).
package com.ralsadex.framework.network.http;

public class AsyncDataEvent {
    public int status;
}
