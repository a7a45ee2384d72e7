package com.ralsadex.mie.launcher.lscreen.support.network.biz;

/**
 * A result that tells whether it came from the cache and whether that cache is out of date.
 */
public interface IResult {

	boolean isCache();

	boolean expired();
}
