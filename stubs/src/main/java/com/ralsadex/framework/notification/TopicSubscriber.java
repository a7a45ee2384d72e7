// Stand-in for the maker's framework library interface com.ralsadex.framework.notification.TopicSubscriber (receives events published on a topic).
package com.ralsadex.framework.notification;

public interface TopicSubscriber<T> {
    void onEvent(String topic, T event);
}
