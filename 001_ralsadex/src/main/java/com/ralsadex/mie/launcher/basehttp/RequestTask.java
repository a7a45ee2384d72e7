package com.ralsadex.mie.launcher.basehttp;

public interface RequestTask {

    /**
     * Send request to server
     */
    boolean execute();

    void cancel();

}
