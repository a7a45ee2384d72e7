// Stand-in for the maker's framework library class com.ralsadex.framework.notification.NotificationCenter (in-process event bus delivering on the main thread).
package com.ralsadex.framework.notification;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotificationCenter {

    private static NotificationCenter sDefaultCenter;

    private final Map<String, List<TopicSubscriber>> mTopicSubscribers = new HashMap<String, List<TopicSubscriber>>();
    private final Map<Class<?>, List<Subscriber>> mClassSubscribers = new HashMap<Class<?>, List<Subscriber>>();

    public static synchronized NotificationCenter defaultCenter() {
        if (sDefaultCenter == null) {
            sDefaultCenter = new NotificationCenter();
        }
        return sDefaultCenter;
    }

    public synchronized <T> void subscriber(String topic, TopicSubscriber<T> subscriber) {
        List<TopicSubscriber> list = mTopicSubscribers.get(topic);
        if (list == null) {
            list = new CopyOnWriteArrayList<TopicSubscriber>();
            mTopicSubscribers.put(topic, list);
        }
        if (!list.contains(subscriber)) {
            list.add(subscriber);
        }
    }

    public synchronized <T> void unsubscribe(String topic, TopicSubscriber<T> subscriber) {
        List<TopicSubscriber> list = mTopicSubscribers.get(topic);
        if (list != null) {
            list.remove(subscriber);
        }
    }

    public synchronized <T> void subscriber(Class<T> clazz, Subscriber<T> subscriber) {
        List<Subscriber> list = mClassSubscribers.get(clazz);
        if (list == null) {
            list = new CopyOnWriteArrayList<Subscriber>();
            mClassSubscribers.put(clazz, list);
        }
        if (!list.contains(subscriber)) {
            list.add(subscriber);
        }
    }

    public synchronized <T> void unsubscribe(Class<T> clazz, Subscriber<T> subscriber) {
        List<Subscriber> list = mClassSubscribers.get(clazz);
        if (list != null) {
            list.remove(subscriber);
        }
    }

    /**
     * Delivers the event to the subscribers of the topic on the main thread.
     */
    public void publish(final String topic, final Object event) {
        final List<TopicSubscriber> list;
        synchronized (this) {
            list = mTopicSubscribers.get(topic);
        }
        if (list == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (TopicSubscriber subscriber : list) {
                    subscriber.onEvent(topic, event);
                }
            }
        });
    }

    /**
     * Delivers the event to the subscribers of its class on the main thread.
     */
    public void publish(final Object event) {
        final List<Subscriber> list;
        synchronized (this) {
            list = mClassSubscribers.get(event.getClass());
        }
        if (list == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (Subscriber subscriber : list) {
                    subscriber.onEvent(event);
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
