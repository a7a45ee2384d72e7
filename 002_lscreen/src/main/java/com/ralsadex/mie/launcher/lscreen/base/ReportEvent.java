package com.ralsadex.mie.launcher.lscreen.base;

/**
 * Report event for report to the server
 */
public class ReportEvent {
    /**
     * Names where the event came from. success is false when it failed.
     */
    public String source;
    public boolean success;

    /**
     * Constructor
     * @param source event source
     * @param success true if the event is successfully, false means failed.
     */
    public ReportEvent(String source, boolean success) {
        this.source = source;
        this.success = success;
    }
}
