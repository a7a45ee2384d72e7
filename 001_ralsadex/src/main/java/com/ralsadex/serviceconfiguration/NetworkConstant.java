/*
 * Holds the service configuration endpoint address and the status code for a successful response.
 */
package com.ralsadex.serviceconfiguration;

public class NetworkConstant {

    public static final String SERVICECONFIGURATION = "https://api.launcher.example/launcher-api/api/kvp";
    /**
     * 请求成功状态码
     */
    public static final String SUCCESS_STATUS = "0";
}
