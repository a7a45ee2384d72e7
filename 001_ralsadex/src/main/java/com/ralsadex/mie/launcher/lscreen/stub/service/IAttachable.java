/*
 * Lets a host register a PluginService instance with itself; ServiceProxy implements it.
 */
package com.ralsadex.mie.launcher.lscreen.stub.service;

public interface IAttachable {
    void attach(PluginService service);
}
