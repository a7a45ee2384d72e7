package com.ralsadex.tw.core.proguard;

/**
 * Marks classes whose names must survive obfuscation (started by name, e.g. from the manifest).
 */
public interface NoNeedProguard {
}
