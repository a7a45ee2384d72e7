package com.ralsadex.launcherpro.common.dispatch;

import android.os.Message;

/**
 * Told after a message sent with sendMessageWithCallback has been dispatched.
 */
public interface MessageCallback {

    void onMessageHandled(int sender, int receiver, int event, Message message, boolean handled);
}
