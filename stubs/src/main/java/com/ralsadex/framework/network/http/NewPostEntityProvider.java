// Stand-in for the maker's framework library class com.ralsadex.framework.network.http.NewPostEntityProvider (base of POST protocols).
package com.ralsadex.framework.network.http;

public abstract class NewPostEntityProvider<T> {

    protected IProviderCallback<T> mCallback;

    public NewPostEntityProvider(IProviderCallback<T> callback) {
        mCallback = callback;
    }

    public abstract String getURL();
}
