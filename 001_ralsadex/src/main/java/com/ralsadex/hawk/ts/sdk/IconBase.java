package com.ralsadex.hawk.ts.sdk;

/**
 * Common base of the icon SDK's configuration types.
 */
public interface IconBase {
}
