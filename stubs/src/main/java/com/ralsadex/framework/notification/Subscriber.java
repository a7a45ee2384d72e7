// Stand-in for the maker's framework library interface com.ralsadex.framework.notification.Subscriber (receives events of one class).
package com.ralsadex.framework.notification;

public interface Subscriber<T> {
    void onEvent(T event);
}
