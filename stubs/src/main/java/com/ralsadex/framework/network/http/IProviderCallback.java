// Stand-in for the maker's framework library interface com.ralsadex.framework.network.http.IProviderCallback (callback type of NewPostEntityProvider).
package com.ralsadex.framework.network.http;

public interface IProviderCallback<T> {
}
