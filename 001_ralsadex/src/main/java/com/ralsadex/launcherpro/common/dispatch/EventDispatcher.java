/*
 * Routes int-addressed events between receivers registered by module ID, delivering each one on
 * the main thread through a single Handler. Every send writes the sender, receiver and event into
 * the message's data Bundle. The handler reads them back and calls onMessage on one receiver, or
 * on all receivers when the receiver is 0. If the message's obj is a MessageCallback, it is then
 * told the combined result. sendMessageDelayed can first drop pending copies of a message by
 * giving it a what code. Registration and delivery share one HashMap of receivers.
 */
package com.ralsadex.launcherpro.common.dispatch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A simple event dispatcher used to send and receive messages between registered modules.
 */
public class EventDispatcher {

    /**
     * Holds one receiver per module ID; registering another receiver with the same ID replaces the
     * earlier one.
     */
    private Map<Integer, ContainerCallback> receivers = new HashMap<Integer, ContainerCallback>();

    /**
     * Bound to the main looper, so handleMessage runs on the main thread whichever thread sends.
     */
    private MessageHandler handler = new MessageHandler();

    public static final String KEY_SENDER = "sender";
    public static final String KEY_RECEIVER = "receiver";
    public static final String KEY_EVENT = "event";
    
    /**
     * Event codes are plain ints stored under KEY_EVENT; the dispatcher passes them through
     * without treating any value specially.
     */
    public static final int EVENT_0 = 0;
    public static final int EVENT_1 = 1;
    public static final int EVENT_2 = 2;
    public static final int EVENT_3 = 3;
    public static final int EVENT_4 = 4;
    public static final int EVENT_5 = 5;
    public static final int EVENT_6 = 6;
    public static final int EVENT_7 = 7;
    public static final int EVENT_8 = 8;
    public static final int EVENT_9 = 9;
    public static final int EVENT_10 = 10;
    public static final int EVENT_11 = 11;
    public static final int EVENT_12 = 12;
    public static final int EVENT_13 = 13;
    public static final int EVENT_14 = 14;
    public static final int EVENT_15 = 15;
    public static final int EVENT_16 = 16;
    public static final int EVENT_17 = 17;
    public static final int EVENT_18 = 18;
    public static final int EVENT_19 = 19;
    public static final int EVENT_20 = 20;
    public static final int EVENT_21 = 21;
    public static final int EVENT_22 = 22;
    public static final int EVENT_23 = 23;
    
    private EventDispatcher() { 
    }
    
    private static EventDispatcher instance;
    
    /**
     * Creates the single instance on first use, taking the class lock only while it is still null.
     */
    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    public void registerReceiver(ContainerCallback receiver) {
        if (receiver != null) {
            int moduleId = receiver.getModuleID();
            receivers.put(moduleId, receiver);
        }
    }

    public void unregisterReceiver(ContainerCallback receiver) {
        if (receiver != null) {
            int moduleId = receiver.getModuleID();
            ContainerCallback r = receivers.get(moduleId);
            // Removes the entry only if it is this same object, so unregistering a replaced
            // receiver leaves the newer one with that ID in place.
            if (receiver == r) {
                receivers.remove(moduleId);
            }
        }
    }

    public boolean sendMessage(int sender, int receiver, int event, Message message) {
        if (message == null) {
            message = Message.obtain();
        }
        Bundle bundle = message.getData();
        bundle.putInt(KEY_SENDER, sender);
        bundle.putInt(KEY_RECEIVER, receiver);
        bundle.putInt(KEY_EVENT, event);

        // Returns whether the handler queued the message; delivery happens later on the main
        // thread.
        return handler.sendMessage(message);
    }

    public boolean sendMessageWithCallback(int sender, int receiver, int event, Message message, MessageCallback callback) {
        if (message == null) {
            message = Message.obtain();
        }
        // makes sure the data bundle exists
        message.getData();
        // The callback rides in obj, replacing anything the caller put there; handleMessage picks
        // it up by an instanceof check.
        message.obj = callback;

        return sendMessage(sender, receiver, event, message);
    }

    public boolean sendMessageDelayed(int sender, int receiver, int event, Message message, long delay, boolean runOnce) {
        if (message == null) {
            message = Message.obtain();
        }
        // Clears every pending message with the same what, whoever sent it. A message without a
        // what of its own (0, as every plain send has) takes one made from its route, so only the
        // pending messages of the same sender, receiver and event are removed.
        if (runOnce && message.what == 0) {
            // For example, sender 1, receiver 2 and event 3 hash to ((31+1)*31+2)*31+3 = 30817,
            // which becomes the what code.
            message.what = Arrays.hashCode(new int[] {sender, receiver, event});
        }
        // Drops queued messages with that what code before queuing the new one, so only the latest
        // delayed copy is delivered.
        if (runOnce && handler.hasMessages(message.what)) {
            handler.removeMessages(message.what);
        }
        Bundle bundle = message.getData();
        bundle.putInt(KEY_SENDER, sender);
        bundle.putInt(KEY_RECEIVER, receiver);
        bundle.putInt(KEY_EVENT, event);

        // The delay is in milliseconds from now; without runOnce, earlier copies stay queued and
        // are delivered too.
        return handler.sendMessageDelayed(message, delay);
    }

    public void clearReceivers() {
        receivers.clear();
    }

    private class MessageHandler extends Handler {

        public MessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message message) {
            Bundle bundle = message.getData();
            int sender = bundle.getInt(EventDispatcher.KEY_SENDER);
            int receiver = bundle.getInt(EventDispatcher.KEY_RECEIVER);
            int event = bundle.getInt(EventDispatcher.KEY_EVENT);

            boolean result = false;
            // receiver 0 broadcasts to every registered receiver
            if (receiver == 0) {
                Collection<ContainerCallback> receiverList = receivers.values();
                // A broadcast reports true only if at least one receiver exists and every receiver
                // returns true; with no receivers it reports false.
                result = (receiverList.size() > 0);
                for (ContainerCallback r : receiverList) {
                    result &= r.onMessage(sender, event, message);
                }
            } else {
                // For an unknown receiver ID nothing is called and the result stays false, but the
                // callback below is still told.
                ContainerCallback r = receivers.get(receiver);
                if (r != null) {
                    result = r.onMessage(sender, event, message);
                }
            }

            Object callbackObj = message.obj;
            MessageCallback callback = null;
            if (callbackObj instanceof MessageCallback) {
                callback = (MessageCallback) callbackObj;
            }
            if (callback != null) {
                // Runs after all receivers have handled the message, on the main thread, with the
                // result computed above.
                callback.onMessageHandled(sender, receiver, event, message, result);
            }
        }
    }
}
