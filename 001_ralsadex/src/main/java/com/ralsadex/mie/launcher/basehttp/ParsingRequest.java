package com.ralsadex.mie.launcher.basehttp;

/**
 * Light weight HTTP request/response common interface for #DefaultRequestTask.
 */
public interface ParsingRequest extends RequestConfig, ResultParser {

}
