package com.ralsadex.launcherpro.common.dispatch;

import android.os.Message;

import com.ralsadex.launcherpro.common.module.LauncherScreen;

/**
 * Receiver of EventDispatcher messages addressed to its module id.
 */
public interface ContainerCallback extends LauncherScreen {

    boolean onMessage(int sender, int event, Message message);
}
