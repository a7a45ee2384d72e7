/*
 * Holds the base URL for HTTP requests; clone copies it into a new instance.
 */
package com.ralsadex.mie.launcher.lscreen.support.network.http;

public class HttpConfig {
	public String baseUrl;


	public HttpConfig clone() throws CloneNotSupportedException {
		HttpConfig config=new HttpConfig();
		config.baseUrl=this.baseUrl;
		return config;
	}
}
